/*
 * Sends a text message typed into the chat input. A click builds a CommentsModel from the input,
 * attaches any pending quote and hides the quote preview. It then inserts the message at index 0
 * of the activity's shared comments list, flagged as not yet loaded, so it shows at once. The save
 * runs in the background. On success the same row is replaced with a loaded copy and a quote
 * notification may be sent; on failure the pending row is removed on the main thread and an error
 * toast appears. Empty input does nothing.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.parse.ParseUser
import com.parse.SaveCallback
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Holds the ChatActivity whose views, comments list, adapter and quote state every click reads and
 * changes.
 */
internal class SendClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        with(activity) {

        val msg = findViewById<EditText>(R.id.et_msg_chat).getText().toString();
        // An empty string stops here, so no blank message is saved, but whitespace-only text still
        // passes.
        if(!msg.isEmpty()){
            findViewById<EditText>(R.id.et_msg_chat).setText("");

            val comment = CommentsModel();
            comment.comment = msg;


            // The message is tied to the chat held statically on ChatActivity, so that value must
            // be set before a send.
            comment.chat = ChatActivity.chatModel;

            comment.sender = (ParseUser.getCurrentUser() as UserModel);
            comment.type = "text";
            comment.url = "";

            // The flag is copied before it is cleared below, because the save callback runs later
            // and must still know whether this message quoted another one.
            val quoting = hasQuote;
            if(hasQuote){
                hasQuote = false;
                // quotedComment must be non-null whenever hasQuote is true, or this cast throws.
                comment.quote = (quotedComment as CommentsModel);

                if(ParseUser.getCurrentUser()!=null){
                    // addUnique keeps the sender's object id at most once in the quoted message's
                    // quotes array, so quoting the same message twice adds no duplicate; this save
                    // is not awaited.
                    quotedComment!!.addUnique("quotes",ParseUser.getCurrentUser().getObjectId());
                    quotedComment!!.saveInBackground();
                }

            }

            comment.thumbnail = "";
            comment.duration = "";
            comment.likes = ArrayList();
            comment.dislikes = ArrayList();
            // All quote preview views are hidden on every send, whether or not a quote was
            // attached.
            findViewById<LinearLayout>(R.id.ll_quote_chat).setVisibility(View.GONE);
            findViewById<CardView>(R.id.cv_quote_chat).setVisibility(View.GONE);
            findViewById<TextView>(R.id.tv_comment_text_quote_chat).setVisibility(View.GONE);
            findViewById<ImageView>(R.id.iv_msg_img_quote_chat).setVisibility(View.GONE);
            findViewById<CircleImageView>(R.id.iv_play_quote_chat).setVisibility(View.GONE);
            findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_chat).setVisibility(View.GONE);
            findViewById<TextView>(R.id.tv_comment_owner_name_quote_chat).setVisibility(View.GONE);



            // When the list is empty the empty-state panel is showing, so the list views are made
            // visible before the first row goes in.
            if(comments.size==0){
                findViewById<RecyclerView>(R.id.rv_comments_chat).setVisibility(View.VISIBLE);
                findViewById<ScrollView>(R.id.sv_body_chat).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setVisibility(View.GONE);
                findViewById<LinearLayout>(R.id.ll_loading_comments_chat).setVisibility(View.GONE);
            }

            val messageLoadingModel:MessageLoadingModel? = MessageLoadingModel(comment,false);
            // New messages go to index 0. The reference is kept so the failure path can find this
            // exact row with indexOf later.
            comments.add(0, messageLoadingModel!!);

            if(adapter!=null){
                adapter!!.notifyItemInserted(0);
                findViewById<ScrollView>(R.id.sv_body_chat).post(Runnable { findViewById<ScrollView>(R.id.sv_body_chat).fullScroll(ScrollView.FOCUS_DOWN) })
            }



            comment.saveInBackground(SaveCallback {
                e ->
                if(e==null){
                    // Only a position of 0 or more is used to replace the pending row with a
                    // loaded copy; a negative result leaves the list unchanged.
                    val pos: Int = UtilsGenerale.checkExistCommentLoaded(comments,comment);
                    if(pos>-1){
                        comments.set(pos,MessageLoadingModel(comment,true));
                        if(adapter!=null){
                            // The position is also passed as the payload argument, so a bound view
                            // can update in place.
                            adapter!!.notifyItemChanged(pos,pos);
                        }
                    }
                    // The quote notification happens only after a successful save.
                    if(quoting){
                        sendQuoteNotif();
                    }
                    // The sending indicator is hidden only on success; the failure path leaves it
                    // as it is.
                    findViewById<LinearLayout>(R.id.ll_sending_chat).setVisibility(View.GONE);
                }else{



                    if(mContext!=null){
                        // The handler posts to the main looper and the body also uses
                        // runOnUiThread, so the list edit runs on the UI thread whatever thread
                        // the callback came from.
                        val mainLooper:Looper? = mContext!!.getMainLooper();
                        val handler:Handler? = Handler(mainLooper);



                        // Drop the unsent message from the list on the UI thread
                        handler!!.post {
                            runOnUiThread {
                            // The lookup uses the kept row reference; if that row is gone, indexOf
                            // gives -1 and nothing changes.
                            val pos: Int = comments.indexOf(messageLoadingModel);
                            if(pos>-1&&pos<comments.size){
                            comments.removeAt(pos);
                            if(adapter!=null){
                            adapter!!.notifyItemRemoved(pos);

                            if(comments.size>pos){
                            // Example: removing pos 2 from a list that now has 5 rows rebinds rows
                            // 2 to 4, a range of 3, so their positions refresh.
                            adapter!!.notifyItemRangeChanged(pos,comments.size-pos);
                            }
                            }
                            }
                        }

                    }

                }




                    // Shown at once on every failed save, while the row removal above is only
                    // queued.
                    Toast.makeText(mContext,R.string.error,Toast.LENGTH_LONG).show()
                }
            })

        }
        }
    }
}
