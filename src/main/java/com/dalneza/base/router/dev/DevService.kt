/*
 * Declares developer-mode hooks for error logging, an HTTP client, and proxy, dev and
 * test-environment flags, resolved through ARouter at the dev route.
 */
package com.dalneza.base.router.dev

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import okhttp3.OkHttpClient

interface DevService : IProvider {
    fun logError(msg: String, exception: Exception)

    fun getHttpClient(context: Context): OkHttpClient

    fun isProxyEnabled(): Boolean

    fun isDevEnabled(): Boolean

    fun isTestEnvironment(): Boolean

    companion object ServiceLocator {
        /**
         * Resolved on every access; null unless the route yields a DevService.
         */
        val service: DevService?
            get() = ARouter.getInstance().build("/dev/router").navigation() as? DevService
    }
}
