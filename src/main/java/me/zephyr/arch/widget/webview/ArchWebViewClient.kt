/*
 * Keeps DefaultWebView's isFinished flag in step with page loads and forwards each start and
 * finish to its optional callbacks, passing null urls as empty strings.
 */
package me.zephyr.arch.widget.webview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/** Hands the page's start and finish to the DefaultWebView's callbacks. */
class ArchWebViewClient(private val webView: DefaultWebView) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webView.isFinished = false
        webView.onPageStarted?.invoke(url ?: "", favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webView.isFinished = true
        webView.onPageFinished?.invoke(url ?: "")
        // Each finished load restarts the height polling that HeightBridge answers.
        webView.restartHeightPolling()
    }
}
