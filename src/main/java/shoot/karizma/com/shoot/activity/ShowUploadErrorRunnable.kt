/*
 * Moves the placeholder removal onto the activity's UI thread.
 */
package shoot.karizma.com.shoot.activity

internal class ShowUploadErrorRunnable(val runnable: UploadPictureCommentRunnable) : Runnable {

    override fun run() {
        // When called from the main looper, runOnUiThread runs the removal at once rather than
        // queueing it.
        runnable.callback.activity.runOnUiThread(RemoveLoadingMessageRunnable(this))
    }
}
