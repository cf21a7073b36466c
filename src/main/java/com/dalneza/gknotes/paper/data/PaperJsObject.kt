/*
 * Lets page JavaScript read title and content text from Kotlin through two lambdas. Each call is
 * logged and returns null while its lambda is unset.
 */
package com.dalneza.gknotes.paper.data

import android.webkit.JavascriptInterface
import com.github.landatro.logger.Logger

/**
 * js => android
 */
class PaperJsObject {

    var title: (() -> String)? = null
    var content: (() -> String)? = null

    @JavascriptInterface
    fun getName(): String? {
        Logger.d("js 调用了 android 代码 getName")
        return title?.invoke()
    }

    @JavascriptInterface
    fun getContent(): String? {
        Logger.d("js 调用了 android 代码 getContent")
        return content?.invoke()
    }

}
