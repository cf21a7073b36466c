/*
 * Shares a web page, text or image to Weibo from a translucent activity and reports the outcome
 * through WeiboMessageFactory. onCreate takes the IWBAPI from WeiboConfig.get(), copies the share
 * parameters from the launching intent and calls dispatchShare, which selects a method by
 * shareType. Each method checks its inputs, wraps an object built by WeiboMessageFactory in a
 * WeiboMultiMessage and calls shareMessage. The result returns via onActivityResult and
 * doResultIntent to onComplete, onCancel or onError. All errors use code 3 with a null extra, and
 * resumePending closes the activity on any resume after the first.
 */
package com.github.landatro.social.weibo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.github.landatro.social.R
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.share.WbShareCallback

class WbShareActivity : Activity(), WbShareCallback {

    companion object {

        /**
         * Always requests a web-page share (type 1); thumbnailRes may be null.
         */
        fun start(context: Context, url: String, title: String,
                  description: String?, thumbnailRes: Int?) {

            val intent = Intent(context, WbShareActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("type", 1)
            intent.putExtra("action_url", url)
            intent.putExtra("title", title)
            intent.putExtra("description", description)
            intent.putExtra("thumbnail_res", thumbnailRes)

            context.startActivity(intent)
        }
    }

    private var resumePending = false
    private var weiboApi: IWBAPI? = null

    private var actionUrl: String? = null
    private var title: String? = null
    private var description: String? = null
    private var thumbnailRes: Int? = null
    private var textContent: String? = null
    private var imageLocalPath: String? = null
    private var imageLocalUri: Uri? = null

    // 1 = web page, 2 = text, 3 = image
    private var shareType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        super.onCreate(savedInstanceState)

        resumePending = true

        weiboApi = WeiboConfig.get()

        // Without an intent, every field keeps its initial value: type 1 and null content, so the
        // web-page check fails.
        intent?.run {
            shareType = getIntExtra("type", 1)
            actionUrl = getStringExtra("action_url")
            title = getStringExtra("title")
            description = getStringExtra("description")
            // Read with a default of 0, so thumbnailRes is 0 rather than null when the extra is
            // absent or null, and that 0 is what reaches createWebPage.
            thumbnailRes = getIntExtra("thumbnail_res", 0)
            textContent = getStringExtra("text_content")
            imageLocalPath = getStringExtra("image_local_path")
            imageLocalUri = getParcelableExtra("image_local_uri")
        }

        dispatchShare()
    }

    override fun onResume() {
        super.onResume()
        // The resume right after onCreate only clears the flag. Any later resume finishes the
        // activity.
        if (resumePending) {
            resumePending = false
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // doResultIntent hands the share result to the callbacks, whose finishWith helpers already
        // call finish. The isFinishing check below then finishes only when no callback did.
        weiboApi?.doResultIntent(data, this)

        if (!isFinishing) {
            finish()
        }
    }

    override fun onComplete() {
        finishWithSuccess()
    }

    override fun onCancel() {
        finishWithError(3, 0, getString(R.string.social_weibo_share_cancel), null)
    }

    override fun onError(error: UiError?) {
        // A null UiError still reports failure, with sub code 0 and the generic failure text.
        val errorCode = error?.errorCode ?: 0
        val errorMessage = error?.errorMessage ?: getString(R.string.social_weibo_share_fail)

        finishWithError(3, errorCode, errorMessage, null)
    }

    private fun dispatchShare() {
        // Type values other than 1 to 3 report the invalid-parameters message.
        when (shareType) {
            1 -> shareWebPage()
            2 -> shareText()
            3 -> shareImage()

            else -> finishWithError(3, 0, getString(R.string.social_weibo_share_invalid_params), null)
        }
    }

    private fun shareWebPage() {
        val targetUrl = actionUrl
        // The URL and the title must both be non-empty before a message is built; description and
        // thumbnailRes are passed as they are.
        if (targetUrl.isNullOrEmpty()) {
            finishWithError(3, 0, getString(R.string.social_weibo_share_invalid_params), null)
            return
        }

        val title = title
        if (title.isNullOrEmpty()) {
            finishWithError(3, 0, getString(R.string.social_weibo_share_invalid_params), null)
            return
        }

        val api = weiboApi
        if (api != null) {
            val message = WeiboMultiMessage().apply {
                mediaObject = WeiboMessageFactory.createWebPage(
                    this@WbShareActivity,
                    targetUrl,
                    title,
                    description,
                    thumbnailRes
                )
            }

            // After shareMessage the activity stays open until onActivityResult or a later resume
            // finishes it.
            api.shareMessage(this, message, false)

        } else {
            // Without an IWBAPI nothing is shared, and the generic failure is reported.
            finishWithError(3, 0, getString(R.string.social_weibo_share_fail), null)
        }
    }

    private fun shareText() {
        val targetText = textContent
        // Empty text is reported with the invalid-parameters message, not with the empty-image
        // one.
        if (targetText.isNullOrEmpty()) {
            finishWithError(3, 0, getString(R.string.social_weibo_share_invalid_params), null)
            return
        }

        val api = weiboApi
        if (api != null) {
            val message = WeiboMultiMessage().apply {
                textObject = WeiboMessageFactory.createText(targetText)
            }

            api.shareMessage(this, message, false)

        } else {
            finishWithError(3, 0, getString(R.string.social_weibo_share_fail), null)
        }
    }

    private fun shareImage() {
        // An image needs a non-empty local path or a Uri. Both values are handed to createImage as
        // they are.
        if ((imageLocalPath.isNullOrEmpty() && imageLocalUri == null)) {
            finishWithError(3, 0, getString(R.string.social_weibo_share_empty_image), null)
            return
        }

        val api = weiboApi
        if (api != null) {
            val message = WeiboMultiMessage().apply {
                imageObject = WeiboMessageFactory.createImage(
                    this@WbShareActivity,
                    imageLocalPath,
                    imageLocalUri
                )
            }

            api.shareMessage(this, message, false)

        } else {
            finishWithError(3, 0, getString(R.string.social_weibo_share_fail), null)
        }
    }

    private fun finishWithSuccess() {
        WeiboMessageFactory.sendSuccess(this)
        finish()
    }

    /**
     * Every call shown passes null for extra, and it is forwarded to sendError unchanged.
     */
    private fun finishWithError(code: Int, subCode: Int, msg: String, extra: String?) {
        WeiboMessageFactory.sendError(this, code, subCode, msg, extra)
        finish()
    }
}
