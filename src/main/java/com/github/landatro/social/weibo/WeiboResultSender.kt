/*
 * Reports Weibo login outcomes as SocialResult auth messages under the "weibo" platform name,
 * which WeiboMessageFactory also uses for shares.
 */
package com.github.landatro.social.weibo

import android.content.Context
import com.github.landatro.social.AuthToken
import com.github.landatro.social.SocialResult
import com.sina.weibo.sdk.auth.Oauth2AccessToken

/** Hands a Weibo login's result to its starter. */
object WeiboResultSender {
    const val PLATFORM = "weibo"

    /**
     * On success the SDK token becomes an AuthToken of uid, access token and expiry time.
     */
    fun send(context: Context, token: Oauth2AccessToken) {
        SocialResult.send(context, PLATFORM, SocialResult.TYPE_AUTH,
                token = AuthToken(token.uid, token.accessToken, token.expiresTime))
    }

    /**
     * On failure the caller supplies the codes, and msg may be null.
     */
    fun send(context: Context, code: Int, subCode: Int, msg: String?) {
        SocialResult.send(context, PLATFORM, SocialResult.TYPE_AUTH, code, subCode, msg)
    }
}
