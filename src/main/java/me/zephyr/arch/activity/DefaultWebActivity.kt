/*
 * Shows either a web address or an inline HTML string in a routed screen. ARouter fills url, title
 * and content from the route extras, and the toolbar title starts from that title. The web view is
 * then handed to DefaultWebViewManager, and its title and page events are wired to the status
 * manager. If both content and url are set, both loads are issued, content first.
 */
package me.zephyr.arch.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import me.zephyr.arch.R
import me.zephyr.arch.app.toolbar
import me.zephyr.arch.widget.state.StatusManager
import me.zephyr.arch.widget.webview.DefaultWebView
import me.zephyr.arch.widget.webview.DefaultWebViewManager

@Route(path = "/arch_core/web_page")
class DefaultWebActivity : BaseActivity() {
    @JvmField
    @Autowired(name = "arch_core_url")
    var url: String? = null

    @JvmField
    @Autowired(name = "arch_core_title")
    var title: String? = null

    @JvmField
    @Autowired(name = "arch_core_content")
    var content: String? = null

    private val statusManager = StatusManager(activity = this)

    override fun getLayoutId(): Int {
        return R.layout.activity_default_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected fields stay null until this call, so every read of title, content and url
        // must come after it.
        ARouter.getInstance().inject(this)

        setTitle(title ?: "")
        toolbar()?.setNavigationIcon(R.drawable.ic_navigation)

        val webView = findViewById<DefaultWebView>(R.id.web_view)
        DefaultWebViewManager.create(webView, this)
        // Titles reported by the page replace the routed title, and a null title keeps whatever
        // title is already shown.
        webView.onReceivedTitle = { receiveTitle ->
            if (receiveTitle != null) {
                setTitle(receiveTitle)
            }
        }
        webView.onPageStarted = { _, _ -> statusManager.showLoading() }
        webView.onPageFinished = { statusManager.showContent() }
        if (content != null) {
            webView.loadData(content!!, null, null)
        }
        if (url != null) {
            // Loading is shown before the load starts rather than waiting for onPageStarted; the
            // inline-content path gets no such early indicator.
            statusManager.showLoading()
            webView.loadUrl(url!!)
        }
    }
}
