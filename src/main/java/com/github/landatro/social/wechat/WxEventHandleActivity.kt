/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the current intent to an IWXAPI
 * built from WxConfig.get(), and handleIntent calls back onReq or onResp. Auth responses go to
 * WxAuthResultHelper and message-send responses to WxShareResultHelper. Other response types are
 * ignored, and requests just finish the activity.
 */
package com.github.landatro.social.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxEventHandleActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        api = WXAPIFactory.createWXAPI(this, WxConfig.get(), true)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns the newest one before it is
        // handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        when (resp) {
            is SendAuth.Resp -> {
                WxAuthResultHelper.handleResp(this, resp)
            }
            is SendMessageToWX.Resp -> {
                WxShareResultHelper.handleResp(this, resp)
            }
            else -> {}
        }
    }
}
