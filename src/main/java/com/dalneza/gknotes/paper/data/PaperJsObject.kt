package com.dalneza.gknotes.paper.data

import android.webkit.JavascriptInterface
import com.github.landatro.b.a_2

/**
 * js => android
 */
class PaperJsObject {

    /**
     * Read on every JS call; while unset, the page receives null.
     */
    var title: (() -> String)? = null
    var content: (() -> String)? = null

    @JavascriptInterface
    fun getName(): String? {
        a_2.a("js 调用了 android 代码 getName")
        return title?.invoke()
    }

    @JavascriptInterface
    fun getContent(): String? {
        a_2.a("js 调用了 android 代码 getContent")
        return content?.invoke()
    }

}
