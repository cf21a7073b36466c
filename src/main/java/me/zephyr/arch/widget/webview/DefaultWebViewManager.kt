package me.zephyr.arch.widget.webview

import androidx.lifecycle.LifecycleOwner

object DefaultWebViewManager {

    /** Ties the web view to the owner: it pauses, resumes and is destroyed with it. */
    fun create(webView: DefaultWebView, owner: LifecycleOwner): DefaultWebView {
        owner.lifecycle.addObserver(WebViewLifecycleObserver(webView))
        return webView
    }
}
