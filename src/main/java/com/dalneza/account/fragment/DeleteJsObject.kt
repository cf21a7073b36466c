/*
 * Exposes deleteUser to WebView JavaScript. Each call logs and then runs the callback the host
 * assigned, and does nothing more when none is set.
 */
package com.dalneza.account.fragment

import android.webkit.JavascriptInterface
import com.github.landatro.logger.Logger

internal class DeleteJsObject {

    var deleteUser: (() -> Unit)? = null

    @JavascriptInterface
    fun deleteUser() {
        Logger.d("js 调用了 android 代码 deleteUser")
        deleteUser?.invoke()
    }
}
