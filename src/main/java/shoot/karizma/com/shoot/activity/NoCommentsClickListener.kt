/*
 * Retries loading a chat when the no-comments panel of ChatActivity is tapped: that panel gives
 * way to the loading one, and the comment list is emptied before any fetch. When
 * ChatActivity.isnotif is false, getMessages and setlivequery run at once. When it is set, the
 * ChatModel for chatid is fetched first, stored in the static chatModel and its name shown in the
 * header before loading starts. A failed or empty fetch brings the no-comments panel back.
 */
package shoot.karizma.com.shoot.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.ChatModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

internal class NoCommentsClickListener(private val activity: ChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // with(activity) makes findViewById, comments and the loading calls resolve on the
        // activity.
        with(activity) {
        findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setVisibility(View.GONE);
        findViewById<LinearLayout>(R.id.ll_loading_comments_chat).setVisibility(View.VISIBLE);
        comments.clear();
        if(!ChatActivity.isnotif){
            getMessages();
            setlivequery();
        }else{
            val query:ParseQuery<ChatModel> = ParseQuery.getQuery(ChatModel::class.java);
            query.whereEqualTo("objectId",ChatActivity.chatid);
            // include asks the server to return these pointed-to fields along with the chat in the
            // same query, so name is ready for the header.
            query.include("name");
            query.include("subName");
            query.include("avatar");
            query.include("type");
            query.getFirstInBackground(object: GetCallback<ChatModel> {
                override fun done(`object`: ChatModel?, e: ParseException?) {
                    if(e==null){
                        if(`object`!=null){
                            ChatActivity.chatModel = `object`;
                            ChatActivity.chatModel?.let{
                                findViewById<TextView>(R.id.tv_chat_header).setText(UtilsGenerale.getlanguage(it.name));
                            }
                            getMessages();
                            setlivequery();
                        }else{
                            findViewById<RecyclerView>(R.id.rv_comments_chat).setVisibility(View.GONE);
                            findViewById<ScrollView>(R.id.sv_body_chat).setVisibility(View.GONE);
                            findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setVisibility(View.VISIBLE);
                            findViewById<LinearLayout>(R.id.ll_loading_comments_chat).setVisibility(View.GONE);
                        }
                    }else{
                        findViewById<RecyclerView>(R.id.rv_comments_chat).setVisibility(View.GONE);
                        findViewById<ScrollView>(R.id.sv_body_chat).setVisibility(View.GONE);
                        findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setVisibility(View.VISIBLE);
                        findViewById<LinearLayout>(R.id.ll_loading_comments_chat).setVisibility(View.GONE);
                    }
                }

            })
        }
        }
    }


}
