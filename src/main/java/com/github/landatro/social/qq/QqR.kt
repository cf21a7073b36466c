package com.github.landatro.social.qq

import com.github.landatro.social.R

/** The QQ screens' resources. */
object QqR {
    object StringRes {
        val social_qq_auth_fail = R.string.social_qq_auth_fail
        val social_qq_auth_cancel = R.string.social_qq_auth_cancel
        val social_qq_share_cancel = R.string.social_qq_share_cancel
        val social_qq_share_fail = R.string.social_qq_share_fail
        val social_qq_share_unsupported_type = R.string.social_qq_share_unsupported_type
        val social_qq_share_invalid_web_params = R.string.social_qq_share_invalid_web_params
        val social_qq_share_empty_content = R.string.social_qq_share_empty_content
    }
}
