/*
 * Ties a WebView to a Lifecycle by forwarding resume and pause. On destroy, it blanks the page,
 * clears history, removes the view from its parent, destroys it and swaps out its clients.
 */
package me.zephyr.arch.widget.webview

import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class WebViewLifecycleObserver(private val webView: WebView) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        webView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        webView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        try {
            // An empty document replaces the current page, and any exception is swallowed so the
            // remaining teardown still runs.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        } catch (ignore: Exception) {
        }
        webView.clearHistory()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
        webView.webChromeClient = null
        webView.webViewClient = BlankWebViewClient()
    }

    private class BlankWebViewClient : WebViewClient()
}
