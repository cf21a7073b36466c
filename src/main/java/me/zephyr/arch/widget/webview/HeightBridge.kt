package me.zephyr.arch.widget.webview

import android.webkit.JavascriptInterface

/** The page's side of height polling: WEBHEIGHT.resize(width, height) reaches onContentHeightChanged. */
class HeightBridge(private val webView: DefaultWebView) {

    /** Called on the bridge's thread; the callback runs on the view's. */
    @JavascriptInterface
    fun resize(width: Float, height: Float) {
        webView.post {
            webView.onContentHeightChanged?.invoke(width.toInt(), height.toInt())
        }
    }
}
