/*
 * Picks the first screen the app opens into, waiting for both a Lottie splash animation and a
 * Parse session lookup to finish before routing. Each of the two tasks sets its own flag, getend
 * or animend, and then checks the other one, so whichever finishes second does the routing. Online
 * with a valid session, checkVersion fetches the remote config and either sends the user to
 * UpgradeActivity or applies the user routing. In every other case the user routing runs at once:
 * blocked users go to BlockedUserActivity, authenticated users to MainActivity, and everyone else
 * to WelcomeSlidersActivity.
 */
package shoot.karizma.com.shoot.activity

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.parse.GetCallback
import com.parse.ParseConfig
import com.parse.ParseException
import com.parse.ParseSession
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

/**
 * The Lottie view is expected to play its animation once and reach onAnimationEnd; routing that
 * depends on animend has no other trigger.
 */
class SplashScreen : AppCompatActivity() {

    /**
     * Bound to the main looper, so the runnable posted in getSession runs on the UI thread after
     * onCreate returns, not inline during it.
     */
    var mainHandler1: Handler = Handler(Looper.getMainLooper())
    var mContext: Context? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * Together with ex, holds the outcome of ParseSession.getCurrentSessionInBackground, so that
     * onAnimationEnd can act on it when the session lookup finished first.
     */
    var s: ParseSession? = null
    var ex: ParseException? = null
    /**
     * Becomes true once getSession has finished its work on every branch: after the session
     * callback, or right away when offline or without a detector.
     */
    var getend: Boolean = false
    /**
     * Set by onAnimationEnd; the session callback and offline branches in getSession route only
     * when it is already true.
     */
    var animend: Boolean = false


    /**
     * The animation listener is registered before getSession is called, so whichever side finishes
     * first only sets its flag and leaves the routing to the other.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        mContext = this
        connectionDetector = ConnectionDetector(mContext!!)


        val animation = findViewById(R.id.lt_splash) as LottieAnimationView

        animation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            // Second half of the handshake: it routes only if getend is already true, otherwise it
            // just records animend and waits for getSession.
            override fun onAnimationEnd(animation: Animator?) {

                animend = true

                // The branches below repeat the decisions getSession makes, because either side
                // may be the one that runs last.
                if (getend) {
                    if (connectionDetector != null) {
                        // Online path: it uses the session result stored in s and ex and does not
                        // fetch it again.
                        if (connectionDetector!!.isConnectingToInternet) {
                            // A lookup error, for example an invalid session token, goes straight
                            // to WelcomeSlidersActivity, and a null session does the same, so
                            // checkVersion runs only with a session and no error.
                            if (ex == null) {
                                if (s != null) {
                                    checkVersion()
                                } else {
                                    val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(i)
                                    finish()
                                }
                            } else {
                                val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                startActivity(i)
                                finish()
                            }
                        } else {
                            // without internet check if user is null
                            if (ParseUser.getCurrentUser() != null) {
                                // Offline path decides from the locally cached ParseUser alone;
                                // isBlocked is read only when the user object has that key, and a
                                // user without it is treated as not blocked.
                                if (ParseUser.getCurrentUser().isAuthenticated) {
                                    if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                    {
                                        if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                            val i = Intent(mContext, BlockedUserActivity::class.java)
                                            startActivity(i)
                                        } else {
                                            val i = Intent(mContext, MainActivity::class.java)
                                            startActivity(i)
                                        }
                                    } else {
                                        val i = Intent(mContext, MainActivity::class.java)
                                        startActivity(i)
                                    }
                                } else {
                                    // go to login activity
                                    val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(i)
                                }
                            } else {
                                // go to login activity
                                val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                startActivity(i)
                            }
                            // finish runs once after whichever startActivity ran, so the splash is
                            // removed from the back stack on every offline outcome.
                            finish()
                        }
                    } else {
                        // no connection detector. check if user is null
                        if (ParseUser.getCurrentUser() != null) {
                            if (ParseUser.getCurrentUser().isAuthenticated) {
                                if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                {
                                    if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                        val i = Intent(mContext, BlockedUserActivity::class.java)
                                        startActivity(i)
                                    } else {
                                        val i = Intent(mContext, MainActivity::class.java)
                                        startActivity(i)
                                    }
                                } else {
                                    val i = Intent(mContext, MainActivity::class.java)
                                    startActivity(i)
                                }
                            } else {
                                // go to login activity
                                val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                startActivity(i)
                            }
                        } else {
                            // go to login activity
                            val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                            startActivity(i)
                        }
                        finish()
                    }


                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })


        // Starts the session side of the handshake; the animation side starts on its own from the
        // layout.
        getSession()

    }


    /**
     * Caches the current user in ShootApplication, then either starts an async session lookup
     * (online) or marks getend at once (offline or no detector). Each branch routes immediately
     * only when animend is already true.
     */
    fun getSession() {

        mainHandler1.post(object : Runnable {
            override fun run() {

                // The cast assumes Parse returns the current user as a UserModel; any other
                // ParseUser type throws ClassCastException here.
                if (ParseUser.getCurrentUser() != null) {
                    val u = ParseUser.getCurrentUser() as UserModel
                    ShootApplication.setUserModel(u)
                }

                if (connectionDetector != null) {
                    if (connectionDetector!!.isConnectingToInternet) {

                        // The callback stores session and e before checking animend, so that
                        // onAnimationEnd can read them if the animation is still playing.
                        ParseSession.getCurrentSessionInBackground(GetCallback { session, e ->
                            s = session
                            ex = e
                            // getend is set inside the callback rather than before the call, so
                            // the animation side cannot route while the lookup is still pending.
                            getend = true

                            if (animend) {

                                // An error or a null session sends the user to
                                // WelcomeSlidersActivity, and only a found session goes on to the
                                // version gate.
                                if (e == null) {
                                    if (session != null) {

                                        checkVersion()
                                    } else {
                                        val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                        startActivity(i)
                                        finish()
                                    }
                                } else {
                                    val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(i)
                                    finish()
                                }

                            }


                        })


                    } else {

                        // Nothing to wait for offline, so getend is set right away and the local
                        // routing runs if the animation has already ended.
                        getend = true

                        // Routing offline never calls checkVersion, so the version gate is skipped
                        // whenever there is no connection.
                        if (animend) {
                            // without internet check if user is null
                            if (ParseUser.getCurrentUser() != null) {
                                if (ParseUser.getCurrentUser().isAuthenticated) {
                                    if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                    {
                                        if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                            val i = Intent(mContext, BlockedUserActivity::class.java)
                                            startActivity(i)
                                        } else {
                                            val i = Intent(mContext, MainActivity::class.java)
                                            startActivity(i)
                                        }
                                    } else {
                                        val i = Intent(mContext, MainActivity::class.java)
                                        startActivity(i)
                                    }
                                } else {
                                    // go to login activity
                                    val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(i)
                                }
                            } else {
                                // go to login activity
                                val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                startActivity(i)
                            }
                            // Closes the splash after the offline routing so that Back does not
                            // return to it.
                            finish()
                        }

                    }
                } else {
                    // no connection detector. check if user is null

                    getend = true

                    // Same local routing, taken when no ConnectionDetector exists; getend was set
                    // just above so a later onAnimationEnd repeats this decision.
                    if (animend) {
                        if (ParseUser.getCurrentUser() != null) {
                            if (ParseUser.getCurrentUser().isAuthenticated) {
                                if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                {
                                    if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                        val i = Intent(mContext, BlockedUserActivity::class.java)
                                        startActivity(i)
                                    } else {
                                        val i = Intent(mContext, MainActivity::class.java)
                                        startActivity(i)
                                    }
                                } else {
                                    val i = Intent(mContext, MainActivity::class.java)
                                    startActivity(i)
                                }
                            } else {
                                // go to login activity
                                val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                startActivity(i)
                            }
                        } else {
                            // go to login activity
                            val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                            startActivity(i)
                        }
                        finish()
                    }


                }

            }
        })

    }


    /**
     * Every resource lookup in this activity goes through the wrapped context, built from the base
     * context and the language stored in ShootApplication.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.getLanguage()))
    }

    /**
     * Compares dot-separated versions part by part and returns negative, zero or positive. For
     * example "1.2" and "1.10" tie on 1, then compare 2 to 10 and give a negative result. A
     * missing part counts as "0", so "1.2" equals "1.2.0". A part that does not parse as an Int is
     * compared as text, so "2b" against "2a" is positive.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (k in 0 until maxOf(pa.size, pb.size)) {
            // Padding the shorter list with "0" keeps trailing zero parts from changing the
            // result.
            val sa = pa.getOrElse(k) { "0" }
            val sb = pb.getOrElse(k) { "0" }
            val x = sa.toIntOrNull()
            val y = sb.toIntOrNull()
            // Falls back to plain String.compareTo when either side is not an integer, so "10"
            // against "9a" compares as text and comes out negative.
            val c = if (x != null && y != null) x.compareTo(y) else sa.compareTo(sb)
            // The first unequal part decides the result; later parts are never looked at.
            if (c != 0) return c
        }
        return 0
    }


    /**
     * Version gate: compares the installed versionName with the "android_latest_version" config
     * value. Older installs go to UpgradeActivity, others get the user routing. With a current
     * user it refreshes that user from the server first, so the isBlocked check reads fetched
     * data.
     */
    fun checkVersion() {
        if (ParseUser.getCurrentUser() != null) {
            // The version check and routing run after the fetch completes, whatever its outcome;
            // the routing reads ParseUser.getCurrentUser() again rather than the callback's user.
            ParseUser.getCurrentUser().fetchInBackground(GetCallback<ParseUser> { user: ParseUser, e: ParseException? ->

                var versionName: String
                try {
                    // versionName comes from the installed package; if the lookup throws
                    // NameNotFoundException, "1.0" is compared instead.
                    versionName = packageManager.getPackageInfo(packageName, 0).versionName
                } catch (e1: PackageManager.NameNotFoundException) {
                    e1.printStackTrace()

                    versionName = "1.0"
                }

                // The gate reads the config fetched here, so a change to "android_latest_version"
                // takes effect on the next launch that reaches this point.
                ParseConfig.getInBackground { config, e ->
                    run {
                        if (e == null && config != null) {
                            // Despite the key name, this value acts as a minimum: installs equal
                            // to or newer than it pass.
                            val minimumRequiredVersion = config.getString("android_latest_version")

                            // The comparison is compareVersions, numeric per dot-separated part. A
                            // result of 0 or more means the installed version is at or after the
                            // configured one.
                            if (compareVersions(versionName, minimumRequiredVersion) >= 0) {
                                run {
                                    if (ParseUser.getCurrentUser() != null) {
                                        if (ParseUser.getCurrentUser().isAuthenticated) {
                                            if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                            {
                                                if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                                    val i = Intent(mContext, BlockedUserActivity::class.java)
                                                    startActivity(i)
                                                } else {
                                                    val i = Intent(mContext, MainActivity::class.java)
                                                    startActivity(i)
                                                }
                                            } else {
                                                val i = Intent(mContext, MainActivity::class.java)
                                                startActivity(i)
                                            }
                                        } else {
                                            // go to login activity
                                            val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                            startActivity(i)
                                        }
                                    } else {
                                        // go to login activity
                                        val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                        startActivity(i)
                                    }
                                }
                                // finishAffinity closes this activity and the ones below it with
                                // the same affinity, so Back from the next screen does not return
                                // to any of them.
                                finishAffinity()
                            } else {
                                // An installed version lower than the configured one, for example
                                // 1.2 against 1.3, leads only to UpgradeActivity and never to the
                                // user screens.
                                val i = Intent(mContext, UpgradeActivity::class.java)
                                startActivity(i)
                                finishAffinity()
                            }
                        } else {
                            // With no config object or a failed fetch, the version gate is skipped
                            // and the user is routed as if up to date.
                            run {
                                if (ParseUser.getCurrentUser() != null) {
                                    if (ParseUser.getCurrentUser().isAuthenticated) {
                                        if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                        {
                                            if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                                val i = Intent(mContext, BlockedUserActivity::class.java)
                                                startActivity(i)
                                            } else {
                                                val i = Intent(mContext, MainActivity::class.java)
                                                startActivity(i)
                                            }
                                        } else {
                                            val i = Intent(mContext, MainActivity::class.java)
                                            startActivity(i)
                                        }
                                    } else {
                                        // go to login activity
                                        val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                        startActivity(i)
                                    }
                                } else {
                                    // go to login activity
                                    val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(i)
                                }
                            }
                            // Runs after the fallback routing, the same as on the success path.
                            finishAffinity()
                        }
                    }
                }
            })

        } else {

            // No current user, so there is nothing to refresh; the same version lookup and config
            // gate run directly.
            var versionName: String
            try {
                versionName = packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()

                versionName = "1.0"
            }

            // Same decision as the branch above: pass, upgrade, or fall back to routing when the
            // config fetch fails.
            ParseConfig.getInBackground { config, e ->
                run {
                    if (e == null && config != null) {
                        val minimumRequiredVersion = config.getString("android_latest_version")

                        // Passing the gate still lands on WelcomeSlidersActivity when no user is
                        // current at the time the routing runs.
                        if (compareVersions(versionName, minimumRequiredVersion) >= 0) {
                            run {
                                if (ParseUser.getCurrentUser() != null) {
                                    if (ParseUser.getCurrentUser().isAuthenticated) {
                                        if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                        {
                                            if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                                val i = Intent(mContext, BlockedUserActivity::class.java)
                                                startActivity(i)
                                            } else {
                                                val i = Intent(mContext, MainActivity::class.java)
                                                startActivity(i)
                                            }
                                        } else {
                                            val i = Intent(mContext, MainActivity::class.java)
                                            startActivity(i)
                                        }
                                    } else {
                                        // go to login activity
                                        val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                        startActivity(i)
                                    }
                                } else {
                                    // go to login activity
                                    val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(i)
                                }
                            }
                            finishAffinity()
                        } else {
                            // The upgrade screen is shown even without a signed-in user, so the
                            // version requirement applies before login too.
                            val i = Intent(mContext, UpgradeActivity::class.java)
                            startActivity(i)
                            finishAffinity()
                        }
                    } else {
                        // If the config fetch fails here, the install is treated as up to date, as
                        // in the branch above.
                        run {
                            if (ParseUser.getCurrentUser() != null) {
                                if (ParseUser.getCurrentUser().isAuthenticated) {
                                    if (ParseUser.getCurrentUser().has("isBlocked")) // Check if User is Blocked
                                    {
                                        if (ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                            val i = Intent(mContext, BlockedUserActivity::class.java)
                                            startActivity(i)
                                        } else {
                                            val i = Intent(mContext, MainActivity::class.java)
                                            startActivity(i)
                                        }
                                    } else {
                                        val i = Intent(mContext, MainActivity::class.java)
                                        startActivity(i)
                                    }
                                } else {
                                    // go to login activity
                                    val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(i)
                                }
                            } else {
                                // go to login activity
                                val i = Intent(mContext, WelcomeSlidersActivity::class.java)
                                startActivity(i)
                            }
                        }
                        // Ends this branch the same way as the others, clearing the splash and the
                        // activities below it.
                        finishAffinity()
                    }
                }

            }

        }

    }


}
