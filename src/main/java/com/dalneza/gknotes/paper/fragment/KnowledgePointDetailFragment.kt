/*
 * Loads one knowledge point by its uid and shows it in a page from the app's assets, which reads
 * the name and content through a JavaScript bridge. The bridge is registered before any page
 * loads, and the page loads only once the data has arrived, so it can read the data as soon as it
 * runs. A failed load shows only a toast.
 */
package com.dalneza.gknotes.paper.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalneza.base.load
import com.dalneza.base.observeResult
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.data.PaperJsObject
import com.dalneza.gknotes.paper.data.repository.PaperRepository
import com.dalneza.gknotes.paper.entity.KnowledgePoint
import me.zephyr.arch.app.ArchFragment
import me.zephyr.arch.widget.toast.ToastHelper
import me.zephyr.arch.widget.webview.DefaultWebViewManager

/** The knowledge point of the "uid" argument, in a page that reads it through PaperJsObject. */
@Route(path = "/paper/knowledge/detail")
class KnowledgePointDetailFragment : ArchFragment() {
    private val point = MutableLiveData<Result<KnowledgePoint>>()

    override fun getLayoutId() = R.layout.fragment_paper_web

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = DefaultWebViewManager.create(view.findViewById(R.id.web_view), viewLifecycleOwner)
        val bridge = PaperJsObject()
        // Registered under the same name as the question page's bridge, so both pages call into
        // the app the same way.
        webView.addJavascriptInterface(bridge, PracticeQuestionFragment.JS_NAME)
        val uid = requireArguments().getString("uid")!!
        point.observeResult(viewLifecycleOwner, success = {
            bridge.title = { it.name ?: "" }
            bridge.content = { it.content ?: "" }
            webView.loadUrl("file:///android_asset/knowledge_point.html")
        }, error = {
            ToastHelper.show(text = getString(R.string.paper_load_failed))
        })
        point.load { PaperRepository().knowledgePoint(uid) }
    }
}
