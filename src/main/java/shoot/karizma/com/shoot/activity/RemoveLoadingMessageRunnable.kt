/*
 * Removes the upload placeholder row from the chat list after a failed file upload and updates the
 * adapter to match.
 */
package shoot.karizma.com.shoot.activity

internal class RemoveLoadingMessageRunnable(private val showErrorRunnable: ShowUploadErrorRunnable) : Runnable {

    override fun run() {
        // indexOf matches the placeholder by equality and returns -1 when it is already gone, so
        // the removal is skipped.
        val index = showErrorRunnable.runnable.callback.activity.comments.indexOf(showErrorRunnable.runnable.callback.messageLoadingModel)
        if (index > -1 && index < showErrorRunnable.runnable.callback.activity.comments.size) {
            showErrorRunnable.runnable.callback.activity.comments.removeAt(index)
            if (showErrorRunnable.runnable.callback.activity.adapter != null) {
                showErrorRunnable.runnable.callback.activity.adapter!!.notifyItemRemoved(index)
                if (showErrorRunnable.runnable.callback.activity.comments.size > index) {
                    // This rebinds the rows that shifted up. With 5 items and index 2, the size
                    // becomes 4 and rows 2 to 3 are refreshed.
                    showErrorRunnable.runnable.callback.activity.adapter!!.notifyItemRangeChanged(index, showErrorRunnable.runnable.callback.activity.comments.size - index)
                }

            }


        }
    }
}
