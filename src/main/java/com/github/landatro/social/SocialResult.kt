package com.github.landatro.social

import android.content.Context
import android.content.Intent

/**
 * How the login and share screens hand their result to whoever started them: one broadcast inside
 * the app. Code 0 is success, with the token of a login; any other is an error or a cancel, with
 * the platform's sub code and a message.
 */
object SocialResult {
    const val ACTION = "com.github.landatro.social.RESULT"
    const val EXTRA_PLATFORM = "platform"
    const val EXTRA_TYPE = "type"
    const val EXTRA_CODE = "code"
    const val EXTRA_SUB_CODE = "sub_code"
    const val EXTRA_MESSAGE = "message"
    const val EXTRA_TOKEN = "token"
    const val EXTRA_EXTRA = "extra"

    const val TYPE_AUTH = "auth"
    const val TYPE_SHARE = "share"

    fun send(
        context: Context, platform: String, type: String, code: Int = 0, subCode: Int = 0,
        message: String? = null, token: AuthToken? = null, extra: String? = null
    ) {
        context.sendBroadcast(Intent(ACTION).setPackage(context.packageName)
            .putExtra(EXTRA_PLATFORM, platform)
            .putExtra(EXTRA_TYPE, type)
            .putExtra(EXTRA_CODE, code)
            .putExtra(EXTRA_SUB_CODE, subCode)
            .putExtra(EXTRA_MESSAGE, message)
            .putExtra(EXTRA_TOKEN, token)
            .putExtra(EXTRA_EXTRA, extra))
    }
}
