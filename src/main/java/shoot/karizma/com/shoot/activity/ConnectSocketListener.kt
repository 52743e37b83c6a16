package shoot.karizma.com.shoot.activity

import com.github.nkzawa.emitter.Emitter

// Hands each live score payload of the socket to SocketCallRunnable on the main thread.
class ConnectSocketListener(private val activity: MatchDetailsActivity) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        activity.mHandler.post(SocketCallRunnable(activity, args))
    }
}
