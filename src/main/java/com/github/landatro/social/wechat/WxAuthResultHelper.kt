/*
 * Turns a SendAuth.Resp into one SocialResult auth message under the "wechat" platform name, which
 * WxShareResultHelper also uses, and then finishes the activity that received the response.
 */
package com.github.landatro.social.wechat

import android.app.Activity
import com.github.landatro.social.SocialResult
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/** Hands a WeChat login's answer to its starter (the auth code, 101 failed, 102 cancelled), and closes. */
object WxAuthResultHelper {
    const val PLATFORM = "wechat"

    fun handleResp(activity: Activity, resp: SendAuth.Resp) {
        when (resp.errCode) {
            // Success carries no failure code, and the auth code goes as the extra.
            BaseResp.ErrCode.ERR_OK -> SocialResult.send(activity, PLATFORM, SocialResult.TYPE_AUTH, extra = resp.code)
            BaseResp.ErrCode.ERR_USER_CANCEL ->
                SocialResult.send(activity, PLATFORM, SocialResult.TYPE_AUTH, 102, resp.errCode, resp.errStr)
            else -> SocialResult.send(activity, PLATFORM, SocialResult.TYPE_AUTH, 101, resp.errCode, resp.errStr)
        }
        // Runs after the send on every branch, so the receiving activity never stays open.
        activity.finish()
    }
}
