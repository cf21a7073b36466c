package com.github.landatro.social.qq

import com.github.landatro.social.SocialConfig

object QqConfig {
    /** The app's QQ app id. */
    fun get(): String? = SocialConfig.qqAppId
}
