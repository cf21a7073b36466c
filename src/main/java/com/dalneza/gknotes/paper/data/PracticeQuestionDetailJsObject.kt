/*
 * Gives page JavaScript one Question as JSON and reports whether an account is signed in. If none
 * is, it posts onAuthenticate to the main thread. The callback is cleared on the fragment's
 * ON_DESTROY, so later calls do nothing.
 */
package com.dalneza.gknotes.paper.data

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.dalneza.base.router.account.AccountService
import com.dalneza.gknotes.paper.entity.Question

class PracticeQuestionDetailJsObject(f: Fragment, val question: Question) :
    LifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())

    var onAuthenticate: (() -> Unit)? = null

    init {
        f.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        onAuthenticate = null
    }

    @JavascriptInterface
    fun getData(): String {
        // The copy sets subQuestions to null, and Gson omits null fields by default, so they are
        // left out of the JSON.
        return Gson().toJson(question.copy(subQuestions = null))
    }

    @JavascriptInterface
    fun isAuthenticated(): Boolean {
        val service = AccountService.service
        val authenticated = service?.getAccountInfo() != null
        if (!authenticated) {
            // JavascriptInterface methods run off the main thread, so the callback is posted to
            // the main looper.
            handler.post {
                onAuthenticate?.invoke()
            }
        }
        return authenticated
    }

}
