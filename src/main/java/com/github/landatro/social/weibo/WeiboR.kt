package com.github.landatro.social.weibo

import com.github.landatro.social.R

/** The Weibo screens' resources. */
object WeiboR {
    object WeiboStrings {
        val social_weibo_auth_fail = R.string.social_weibo_auth_fail
        val social_weibo_auth_cancel = R.string.social_weibo_auth_cancel
        val social_weibo_share_cancel = R.string.social_weibo_share_cancel
        val social_weibo_share_fail = R.string.social_weibo_share_fail
        val social_weibo_share_invalid_params = R.string.social_weibo_share_invalid_params
        val social_weibo_share_empty_image = R.string.social_weibo_share_empty_image
    }
}
