package com.github.landatro.social

import com.github.landatro.social.R
import me.zephyr.arch.app.AppHolder

/** The platforms' app ids and keys: one setting, the string resources in values/social.xml. */
internal object SocialConfig {

    fun value(resId: Int): String? = AppHolder.application().getString(resId).takeIf { it.isNotEmpty() }

    val qqAppId get() = value(R.string.social_qq_app_id)
    val wxAppId get() = value(R.string.social_wx_app_id)
    val weiboAppKey get() = value(R.string.social_weibo_app_key)
    val weiboRedirectUrl get() = value(R.string.social_weibo_redirect_url)
}
