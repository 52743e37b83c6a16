/*
 * WebChromeClient subclass that adds nothing and keeps all default behavior.
 */
package shoot.karizma.com.shoot.activity

import android.webkit.WebChromeClient

class NewsWebChromeClient : WebChromeClient()
