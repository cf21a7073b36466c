package me.zephyr.arch.widget.webview

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Hands the page's title and its confirm dialogs to the DefaultWebView's callbacks. */
class ArchWebChromeClient(private val webView: DefaultWebView) : WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        webView.onReceivedTitle?.invoke(title)
    }

    /** The confirm goes to jsConfirmAction when one is set, else the platform shows it. */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        val action = webView.jsConfirmAction ?: return super.onJsConfirm(view, url, message, result)
        return action(url ?: "", message ?: "", result)
    }
}
