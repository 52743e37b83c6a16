/*
 * Sets up a full-display dimmed window, gives three text views one asset font, and wires a close
 * icon and an enter button. The enter handler compares the typed text with the companion model
 * and, on a match, passes that model on through ChatActivity's companion field before starting it.
 * Activities share data here only through these static fields, so the field must be set before
 * startActivity is called.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.ChatModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

/**
 * Dimmed pop-up asking for a protected chat's password; chatModel must be set before the activity
 * starts. The right password opens ChatActivity on that chat.
 */
class PasswordPopUpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val displayMetrics = DisplayMetrics()
        // The window is sized in raw pixels to the whole default display, so the dim covers the
        // full screen.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Same dimmed full-screen window as NotMemberPopUpActivity.
        window.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is set on the next
        // line.
        window.attributes.dimAmount = 0.7f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setContentView(R.layout.activity_password_pop_up)

        val font = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        val etPassword = findViewById<EditText>(R.id.et_chat_password)
        val tvEnter = findViewById<TextView>(R.id.tv_enter_chat_password)
        findViewById<TextView>(R.id.tv_chat_password).typeface = font
        etPassword.typeface = font
        tvEnter.typeface = font

        findViewById<ImageView>(R.id.iv_close_popup_password).setOnClickListener {
            finish()
        }

        // The password is kept in clear on the Chat row, so it is checked here.
        tvEnter.setOnClickListener {
            // The comparison is exact string equality. A null model always lands in the error
            // branch, and an empty field matches only an empty stored password.
            if (chatModel != null && etPassword.text.toString() == chatModel!!.password) {
                ChatActivity.chatModel = chatModel
                startActivity(Intent(this, ChatActivity::class.java))
                finish()
            } else {
                etPassword.error = getString(R.string.wrong_chat_password)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    companion object {
        var chatModel: ChatModel? = null
    }
}
