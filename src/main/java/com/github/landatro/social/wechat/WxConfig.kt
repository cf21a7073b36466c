package com.github.landatro.social.wechat

import com.github.landatro.social.SocialConfig

object WxConfig {
    /** The app's WeChat app id. */
    fun get(): String? = SocialConfig.wxAppId
}
