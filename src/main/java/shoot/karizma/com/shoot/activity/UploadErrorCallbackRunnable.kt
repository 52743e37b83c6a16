/*
 * Handles a failed comment save by removing the placeholder row on the UI thread. The removal and
 * notify steps match RemoveLoadingMessageRunnable.
 */
package shoot.karizma.com.shoot.activity

internal class UploadErrorCallbackRunnable(private val saveCallback: UploadPictureSaveCallback) : Runnable {

    override fun run() {

        saveCallback.runnable.callback.activity.runOnUiThread {


            val index = saveCallback.runnable.callback.activity.comments.indexOf(saveCallback.runnable.callback.messageLoadingModel)
            if (index > -1 && index < saveCallback.runnable.callback.activity.comments.size) {
                // The row is removed only after the bounds check. The notify calls then run only
                // when an adapter exists, because until then the list has no view to update.
                saveCallback.runnable.callback.activity.comments.removeAt(index)
                if (saveCallback.runnable.callback.activity.adapter != null) {
                    saveCallback.runnable.callback.activity.adapter!!.notifyItemRemoved(index)
                    if (saveCallback.runnable.callback.activity.comments.size > index) {
                        // This refreshes the rows after the removed one, so their positions stay
                        // correct.
                        saveCallback.runnable.callback.activity.adapter!!.notifyItemRangeChanged(index, saveCallback.runnable.callback.activity.comments.size - index)
                    }

                }


            }
        }
    }
}
