/*
 * Each send method fills a Bundle with the keys the Tencent share call reads and passes it, with
 * the caller's listener, to share. The scene picks between Qzone and a chat. sendSuccess and
 * sendError broadcast a share result under the qq platform.
 */
package com.github.landatro.social.qq

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.github.landatro.social.SocialResult
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

/** Hands QQ shares to QQ, to a chat or to Qzone by the scene, and their results to the starter. */
object QqShareHelper {
    const val SCENE_QZONE = "qzone"

    fun sendWebPage(activity: Activity, client: Tencent, listener: IUiListener, scene: String?,
                    url: String, title: String, description: String?) {
        share(activity, client, listener, scene, Bundle().apply {
            putString("req_type", "web_page")
            putString("target_url", url)
            putString("title", title)
            putString("summary", description)
        })
    }

    fun sendText(activity: Activity, client: Tencent, listener: IUiListener, content: String) {
        // Text always goes to a chat, because the scene here is null and Qzone is never picked.
        share(activity, client, listener, null, Bundle().apply {
            putString("req_type", "text")
            putString("summary", content)
        })
    }

    fun sendImage(activity: Activity, client: Tencent, listener: IUiListener, scene: String?, path: String?, uri: Uri?) {
        share(activity, client, listener, scene, Bundle().apply {
            putString("req_type", "image")
            putString("image_local_path", path)
            putParcelable("image_local_uri", uri)
        })
    }

    private fun share(activity: Activity, client: Tencent, listener: IUiListener, scene: String?, params: Bundle) {
        // Any scene other than qzone, null included, goes to a QQ chat.
        if (scene == SCENE_QZONE) client.shareToQzone(activity, params, listener) else client.shareToQQ(activity, params, listener)
    }

    fun sendSuccess(context: Context) {
        // The code defaults to 0, which SocialResult reads as success.
        SocialResult.send(context, QqResultSender.PLATFORM, SocialResult.TYPE_SHARE)
    }

    fun sendError(context: Context, code: Int, subCode: Int, msg: String?) {
        SocialResult.send(context, QqResultSender.PLATFORM, SocialResult.TYPE_SHARE, code, subCode, msg)
    }
}
