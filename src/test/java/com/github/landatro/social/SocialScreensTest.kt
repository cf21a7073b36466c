/*
 * Drives the QQ, WeChat and Weibo login and share screens through their SDK callbacks and reads
 * what each one broadcasts. Each screen reports through a broadcast with SocialResult.ACTION,
 * carrying platform, type, code and sub code extras. results() returns every such broadcast sent
 * so far, so counts grow through a test and last() is the newest. started() runs a screen's own
 * start helper and builds the screen from the recorded intent, so the extras the helper sets reach
 * it.
 */
package com.github.landatro.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.github.landatro.social.qq.QqAuthToken
import com.github.landatro.social.qq.TxAuthActivity
import com.github.landatro.social.qq.TxShareActivity
import com.github.landatro.social.wechat.WxEventHandleActivity
import com.github.landatro.social.weibo.WbAuthActivity
import com.github.landatro.social.weibo.WbShareActivity
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.UiError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialScreensTest {
    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun results() = shadowOf(app).broadcastIntents.filter { it.action == SocialResult.ACTION }

    /** The screen as its starter starts it. */
    private fun <T : Activity> started(type: Class<T>, start: () -> Unit): T {
        start()
        // Fails unless the start helper started exactly this screen.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun assertResult(result: Intent, platform: String, type: String, code: Int, subCode: Int = 0) {
        assertEquals(platform, result.getStringExtra(SocialResult.EXTRA_PLATFORM))
        assertEquals(type, result.getStringExtra(SocialResult.EXTRA_TYPE))
        // -1 as the default makes a missing extra fail unless -1 is expected.
        assertEquals(code, result.getIntExtra(SocialResult.EXTRA_CODE, -1))
        assertEquals(subCode, result.getIntExtra(SocialResult.EXTRA_SUB_CODE, -1))
    }

    @Test
    fun qqLoginGivesOneTokenOrFailureOrCancel() {
        val login = started(TxAuthActivity::class.java) { TxAuthActivity.start(app) }
        login.onComplete(JSONObject("""{"ret":0,"openid":"OPEN1","access_token":"AT1","expires_in":7200}"""))
        // A second completion still leaves a single token broadcast holding the first token, so
        // the screen reports only once.
        login.onComplete(JSONObject("""{"ret":0,"openid":"OPEN2","access_token":"AT2","expires_in":7200}"""))
        assertTrue(login.isFinishing)
        val token = results().single().getSerializableExtra(SocialResult.EXTRA_TOKEN) as QqAuthToken
        assertEquals("OPEN1", token.openid)
        assertEquals("AT1", token.accessToken)
        assertEquals(7200L, token.expiresIn)

        started(TxAuthActivity::class.java) { TxAuthActivity.start(app) }
            .onComplete(JSONObject("""{"ret":100030,"msg":"用户未授权"}"""))
        assertResult(results().last(), "qq", SocialResult.TYPE_AUTH, 201, 100030)
        assertEquals("用户未授权", results().last().getStringExtra(SocialResult.EXTRA_MESSAGE))
        // An SDK error also gives 201, with its error code as the sub code; cancel gives 202 with
        // sub code 0.
        started(TxAuthActivity::class.java) { TxAuthActivity.start(app) }.onError(UiError(-6, null, null))
        assertResult(results().last(), "qq", SocialResult.TYPE_AUTH, 201, -6)
        started(TxAuthActivity::class.java) { TxAuthActivity.start(app) }.onCancel()
        assertResult(results().last(), "qq", SocialResult.TYPE_AUTH, 202)
    }

    @Test
    fun qqWebPageShareNeedsATitleAndSucceedsWhenQqCompletes() {
        val untitled = started(TxShareActivity::class.java) {
            // With an empty title, the screen finishes at once and reports share code 3.
            TxShareActivity.start(app, null, "https://api.studyapp.example/s/1", "", null)
        }
        assertTrue(untitled.isFinishing)
        assertResult(results().single(), "qq", SocialResult.TYPE_SHARE, 3)

        val share = started(TxShareActivity::class.java) {
            TxShareActivity.start(app, "qzone", "https://api.studyapp.example/s/1", "今日一练", "一起备考")
        }
        // A titled share broadcasts nothing until the SDK completes.
        assertEquals(1, results().size)
        share.onComplete(null)
        assertResult(results().last(), "qq", SocialResult.TYPE_SHARE, 0)
        assertTrue(share.isFinishing)
    }

    @Test
    fun weChatResponsesReachTheirHelpersAndARequestJustCloses() {
        // Built without an intent; the responses are fed straight to the callback.
        val auth = Robolectric.buildActivity(WxEventHandleActivity::class.java).setup().get()
        auth.onResp(SendAuth.Resp().apply { errCode = 0; code = "WXCODE" })
        assertTrue(auth.isFinishing)
        assertResult(results().single(), "wechat", SocialResult.TYPE_AUTH, 0)
        // A successful auth response carries its code in the EXTRA_EXTRA extra.
        assertEquals("WXCODE", results().single().getStringExtra(SocialResult.EXTRA_EXTRA))

        val share = Robolectric.buildActivity(WxEventHandleActivity::class.java).setup().get()
        share.onResp(SendMessageToWX.Resp().apply { errCode = -2 })
        assertTrue(share.isFinishing)
        // A share response with errCode -2 maps to code 3 and keeps -2 as the sub code.
        assertResult(results().last(), "wechat", SocialResult.TYPE_SHARE, 3, -2)

        val request = Robolectric.buildActivity(WxEventHandleActivity::class.java).setup().get()
        // A request only closes the screen and broadcasts nothing, so the count stays at two.
        request.onReq(SendAuth.Req())
        assertTrue(request.isFinishing)
        assertEquals(2, results().size)
    }

    @Test
    fun weiboLoginTokenOrErrorReachesTheStarterAndShareWithoutUrlFails() {
        val login = started(WbAuthActivity::class.java) { WbAuthActivity.start(app) }
        // Builds an SDK token from a bundle of uid, token and expiry strings.
        login.onComplete(Oauth2AccessToken.parseAccessToken(Bundle().apply {
            putString("uid", "WB1")
            putString("access_token", "WBAT")
            putString("expires_in", "3600")
        }))
        val token = results().single().getSerializableExtra(SocialResult.EXTRA_TOKEN) as AuthToken
        assertEquals("WB1", token.uid)
        assertEquals("WBAT", token.accessToken)

        started(WbAuthActivity::class.java) { WbAuthActivity.start(app) }
            .onError(com.sina.weibo.sdk.common.UiError(21327, "token expired", null))
        assertResult(results().last(), "weibo", SocialResult.TYPE_AUTH, 302, 21327)

        // With an empty URL, the share screen finishes at once with code 3 and no token extra.
        val share = started(WbShareActivity::class.java) { WbShareActivity.start(app, "", "今日一练", null, null) }
        assertTrue(share.isFinishing)
        assertResult(results().last(), "weibo", SocialResult.TYPE_SHARE, 3)
        assertNull(results().last().getSerializableExtra(SocialResult.EXTRA_TOKEN))
    }
}
