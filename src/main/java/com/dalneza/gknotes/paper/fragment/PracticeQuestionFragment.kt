/*
 * Loads one question by the "uid" argument, then builds a bridge for it, registers that bridge on
 * the web view and opens the question's exercise URL. The bridge exists only once the data has
 * arrived, so the page never runs without it. A failed load shows only a toast.
 */
package com.dalneza.gknotes.paper.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dalneza.base.load
import com.dalneza.base.observeResult
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.data.PracticeQuestionDetailJsObject
import com.dalneza.gknotes.paper.data.repository.PaperRepository
import com.dalneza.gknotes.paper.entity.Question
import me.zephyr.arch.app.ArchFragment
import me.zephyr.arch.widget.toast.ToastHelper
import me.zephyr.arch.widget.webview.DefaultWebView
import me.zephyr.arch.widget.webview.DefaultWebViewManager

/** The question of the "uid" argument, shown in its exercise page with the question bridge. */
class PracticeQuestionFragment : ArchFragment() {
    private val question = MutableLiveData<Result<Question>>()

    override fun getLayoutId() = R.layout.fragment_paper_web

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = DefaultWebViewManager.create(view.findViewById(R.id.web_view), viewLifecycleOwner)
        val uid = requireArguments().getString("uid")!!
        // Observed before the load starts and bound to the view's lifecycle, so a destroyed web
        // view never gets the result.
        question.observeResult(viewLifecycleOwner, success = { show(webView, it) }, error = {
            ToastHelper.show(text = getString(R.string.paper_load_failed))
        })
        question.load { PaperRepository().question(uid) }
    }

    private fun show(webView: DefaultWebView, question: Question) {
        val bridge = PracticeQuestionDetailJsObject(this, question)
        // Whatever makes the bridge call onAuthenticate, this screen answers only with the
        // login-required toast.
        bridge.onAuthenticate = {
            ToastHelper.show(text = getString(R.string.paper_login_required))
        }
        webView.addJavascriptInterface(bridge, JS_NAME)
        webView.loadUrl(question.getExerciseUrl())
    }

    companion object {
        /**
         * The JavaScript name under which both paper pages reach their bridge.
         */
        const val JS_NAME = "android"
    }
}
