/*
 * Callback that EditTextBackEvent invokes with itself and its text on back.
 */
package shoot.karizma.com.shoot.utils

interface EditTextImeBackListener {
    fun onImeBack(ctrl: EditTextBackEvent?, text: String?)
}
