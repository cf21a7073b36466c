package com.github.landatro.social.weibo

import com.github.landatro.logger.Logger
import com.github.landatro.social.SocialConfig
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import me.zephyr.arch.app.AppHolder

object WeiboConfig {
    private const val SCOPE = "all"
    private var api: IWBAPI? = null

    /** The Weibo API, registered with the app's key on first use; null without a key or when it fails. */
    @Synchronized
    fun get(): IWBAPI? {
        api?.let { return it }
        val appKey = SocialConfig.weiboAppKey ?: return null
        val context = AppHolder.application()
        return try {
            WBAPIFactory.createWBAPI(context).also {
                it.registerApp(context, AuthInfo(context, appKey, SocialConfig.weiboRedirectUrl, SCOPE))
                api = it
            }
        } catch (e: Exception) {
            Logger.i("weibo not registered: $e")
            null
        } catch (e: LinkageError) {
            // The SDK's native library is missing on this device
            Logger.i("weibo not registered: $e")
            null
        }
    }
}
