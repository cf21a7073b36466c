/*
 * Turns a QQ login's outcome into the shared social result broadcast, typed auth under the qq
 * platform.
 */
package com.github.landatro.social.qq

import android.content.Context
import com.github.landatro.social.AuthToken
import com.github.landatro.social.SocialResult

/** Hands a QQ login's result to its starter. */
object QqResultSender {
    const val PLATFORM = "qq"

    fun send(context: Context, token: AuthToken) {
        SocialResult.send(context, PLATFORM, SocialResult.TYPE_AUTH, token = token)
    }

    /**
     * The code is passed on as given, and a code of 0 is read as success.
     */
    fun send(context: Context, code: Int, subCode: Int, msg: String?) {
        SocialResult.send(context, PLATFORM, SocialResult.TYPE_AUTH, code, subCode, msg)
    }
}
