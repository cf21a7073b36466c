package com.github.landatro.social.wechat

import android.app.Activity
import com.github.landatro.social.SocialResult
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/** Hands a WeChat share's answer to its starter (success, else 3 with WeChat's code), and closes. */
object WxShareResultHelper {

    fun handleResp(activity: Activity, resp: SendMessageToWX.Resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SocialResult.send(activity, WxAuthResultHelper.PLATFORM, SocialResult.TYPE_SHARE)
        } else {
            SocialResult.send(activity, WxAuthResultHelper.PLATFORM, SocialResult.TYPE_SHARE, 3, resp.errCode, resp.errStr)
        }
        activity.finish()
    }
}
