/*
 * A WebView set up identically by every constructor: JavaScript and DOM storage are on, file and
 * mixed-content access are off, zoom works without on-screen controls, custom clients are
 * installed, and a bridge is registered as WEBHEIGHT. Callers assign the nullable callbacks, which
 * are cleared on detach. restartHeightPolling makes HeightReporter ask the page for its size up to
 * five times, a second apart, while attached.
 */
package me.zephyr.arch.widget.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.RequiresApi

@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
class DefaultWebView : WebView {

    var onPageStarted: ((String, Bitmap?) -> Unit)? = null
    var onPageFinished: (String.() -> Unit)? = null
    var onReceivedTitle: ((String?) -> Unit)? = null
    var onContentHeightChanged: ((Int, Int) -> Unit)? = null
    var jsConfirmAction: ((String, String, JsResult) -> Boolean)? = null
    var isFinished = false
        internal set
    internal var attachedToWindow = false
    private val handler = Handler()
    /**
     * This is the number of size requests left in the current polling round. restartHeightPolling
     * resets it to 5 and each HeightReporter run decrements it.
     */
    private var countdown = 5

    constructor(context: Context) : super(context) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        configure()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
        : super(context, attrs, defStyleAttr, defStyleRes) {
        configure()
    }

    @Suppress("DEPRECATION")
    private fun configure() = with(settings) {
        javaScriptEnabled = true
        allowContentAccess = true
        databaseEnabled = true
        domStorageEnabled = true
        savePassword = false
        saveFormData = false

        // These remove any interfaces registered under these names before the WEBHEIGHT bridge is
        // added.
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")

        allowFileAccess = false
        @Suppress("DEPRECATION")
        allowFileAccessFromFileURLs = false
        allowUniversalAccessFromFileURLs = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        defaultTextEncodingName = "UTF-8"

        useWideViewPort = true
        loadWithOverviewMode = true
        builtInZoomControls = true
        setSupportZoom(true)
        displayZoomControls = false

        webViewClient = ArchWebViewClient(this@DefaultWebView)
        webChromeClient = ArchWebChromeClient(this@DefaultWebView)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, the renderer's priority is bound to this view's and waived
            // while the view is not visible.
            setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
        }

        addJavascriptInterface(HeightBridge(this@DefaultWebView), "WEBHEIGHT")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
        // A pending poll is dropped so loadUrl is not called on a detached view. The callbacks are
        // nulled so the view stops holding the host's lambdas.
        handler.removeCallbacks(heightReporter)
        onPageStarted = null
        onPageFinished = null
        onReceivedTitle = null
        onContentHeightChanged = null
        jsConfirmAction = null
    }

    fun restartHeightPolling() {
        countdown = 5
        // This starts a fresh round of five requests, the first running on the handler's next turn
        // rather than inline.
        handler.post(heightReporter)
    }

    private val heightReporter = HeightReporter(this)

    // Asks the page for its size through the WEBHEIGHT bridge, once a second while attached
    class HeightReporter(private val webView: DefaultWebView) : Runnable {
        override fun run() {
            webView.loadUrl("javascript:WEBHEIGHT.resize(document.body.clientWidth, document.body.scrollHeight)")
            // Starting from 5, runs occur at 0, 1, 2, 3 and 4 seconds. After the fifth run the
            // countdown is 0 and nothing is reposted, and detaching ends the chain earlier.
            webView.countdown--
            if (webView.countdown > 0 && webView.attachedToWindow) {
                webView.handler.postDelayed(this, 1000L)
            }
        }
    }

    companion object

}
