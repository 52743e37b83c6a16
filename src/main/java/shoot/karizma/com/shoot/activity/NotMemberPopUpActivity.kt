/*
 * Shows a full-screen, dimmed pop-up that asks the user whether to apply to join a chat. Close and
 * No just finish the activity. Yes swaps the buttons for a spinner and, when a user is logged in
 * and the companion's `chatModel` is set, fetches that chat. It then adds the current user to its
 * `applicants` array and saves it. A successful save toasts and closes the pop-up; a failed fetch
 * or save, or a missing login, restores the buttons through showButtons.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.github.ybq.android.spinkit.SpinKitView
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.ChatModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class NotMemberPopUpActivity : AppCompatActivity() {

    var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this

        // Display size is read before setContentView so the window can be stretched to the full
        // screen.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        window.setLayout(width, height)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The 0.7 dim level only takes effect together with FLAG_DIM_BEHIND, which is added on the
        // next line.
        window.attributes.dimAmount = 0.7f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setContentView(R.layout.activity_not_member_pop_up)

        val font = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        val tvTitle = findViewById(R.id.tv_chat_member) as TextView
        tvTitle.typeface = font

        val tvNo = findViewById(R.id.tv_no_member) as TextView
        tvNo.typeface = font

        val tvYes = findViewById(R.id.tv_yes_member) as TextView
        tvYes.typeface = font

        val ivClose = findViewById(R.id.iv_close_popup_member) as ImageView
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        tvNo.setOnClickListener {
            finish()
        }

        // Hiding both buttons while the request runs keeps it from being sent twice; showButtons
        // undoes this on each failure path.
        tvYes.setOnClickListener {
            val tvNo = findViewById(R.id.tv_no_member) as TextView
            tvNo.visibility = View.GONE

            val tvYes = findViewById(R.id.tv_yes_member) as TextView
            tvYes.visibility = View.GONE

            val spinkitMember = findViewById(R.id.spinkit_member) as SpinKitView
            spinkitMember.visibility = View.VISIBLE

            if (ParseUser.getCurrentUser() != null) {
                if (chatModel != null) {
                    // The chat is fetched from the server first, so the change is made to its
                    // current applicants list before saving.
                    chatModel!!.fetchInBackground(object : GetCallback<ChatModel> {
                        override fun done(chat: ChatModel?, e: ParseException?) {
                            if (e == null) {
                                // addUnique adds the user only if not already present, so applying
                                // again leaves a single entry.
                                chat!!.addUnique("applicants", ParseUser.getCurrentUser())
                                chat.saveInBackground(object : SaveCallback {
                                    override fun done(e: ParseException?) {
                                        if (e == null) {
                                            Toast.makeText(mContext, R.string.request_sent, Toast.LENGTH_LONG).show()
                                            finish()
                                        } else {
                                            showButtons()
                                        }
                                    }
                                })
                            } else {
                                showButtons()
                            }
                        }
                    })
                }
            } else {
                // Without a logged-in user nothing is sent; a toast asks the user to log in and
                // the buttons come back.
                Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_LONG).show()
                showButtons()
            }
        }
    }

    /**
     * Returns the pop-up to its first state: both answer buttons visible and the spinner hidden.
     */
    private fun showButtons() {
        (findViewById(R.id.tv_no_member) as TextView).visibility = View.VISIBLE
        (findViewById(R.id.tv_yes_member) as TextView).visibility = View.VISIBLE
        (findViewById(R.id.spinkit_member) as SpinKitView).visibility = View.GONE
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    /**
     * Static state shared by every instance; the Yes handler reads it, so it is set from outside
     * this class before the pop-up is used.
     */
    companion object {
        var chatModel: ChatModel?= null
    }
}
