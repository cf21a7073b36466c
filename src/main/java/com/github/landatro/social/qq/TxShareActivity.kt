/*
 * Shares a web page, text or image to QQ from a translucent activity and reports success or
 * failure through QqShareHelper. onCreate creates a Tencent client, copies the share parameters
 * from the launching intent into fields and calls dispatchShare, which picks a share method by
 * shareType. Each share method validates its fields and hands them to QqShareHelper with this
 * activity as the listener. The SDK result returns via onActivityResult to onComplete, onCancel or
 * onError. Every error is reported with code 3, and resumePending closes the activity on any
 * resume after the first.
 */
package com.github.landatro.social.qq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.github.landatro.social.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

class TxShareActivity : Activity(), IUiListener {

    companion object {

        /**
         * Always requests a web-page share (type 1). Scene may be null, in which case onCreate
         * keeps the default "session".
         */
        fun start(context: Context, scene: String?, url: String, title: String, description: String?) {
            val intent = Intent(context, TxShareActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("type", 1)
            intent.putExtra("scene", scene)
            intent.putExtra("target_url", url)
            intent.putExtra("title", title)
            intent.putExtra("description", description)
            context.startActivity(intent)
        }
    }

    private var resumePending = false
    private var tencent: Tencent? = null

    private var targetUrl: String? = null
    private var title: String? = null
    private var description: String? = null
    private var textContent: String? = null
    private var imageLocalPath: String? = null
    private var imageLocalUri: Uri? = null

    // 1 = web page, 2 = text, 3 = image
    private var shareType = 1
    /**
     * Used when the intent carries no scene extra. It is passed to QqShareHelper for web-page and
     * image shares but not for text.
     */
    private var scene: String? = "session"

    override fun onCreate(state: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        super.onCreate(state)

        resumePending = true

        tencent = Tencent.createInstance(QqConfig.get(), applicationContext)
        if (intent != null) {
            // Missing extras fall back as follows: type to 1, scene to its current value, and the
            // rest to null, which the share methods then reject as invalid or empty.
            shareType = intent.getIntExtra("type", 1)
            scene = intent.getStringExtra("scene") ?: scene
            targetUrl = intent.getStringExtra("target_url")
            title = intent.getStringExtra("title")
            description = intent.getStringExtra("description")
            textContent = intent.getStringExtra("text_content")
            imageLocalPath = intent.getStringExtra("image_local_path")
            imageLocalUri = intent.getParcelableExtra("image_local_uri")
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
        // Only this request code is handed to Tencent.onActivityResultData, which calls back into
        // onComplete, onCancel or onError.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onWarning(code: Int) {
        // Ignore
    }

    /**
     * Any completion counts as success; the response content is not inspected.
     */
    override fun onComplete(response: Any?) {
        finishWithSuccess()
    }

    override fun onCancel() {
        finishWithError(3, 0, getString(R.string.social_qq_share_cancel))
    }

    /**
     * A null UiError still reports an error, with sub code 0 and the generic share-failure text.
     */
    override fun onError(e: UiError?) {
        val errorCode = e?.errorCode ?: 0
        val errorMsg = e?.errorMessage ?: getString(R.string.social_qq_share_fail)
        finishWithError(3, errorCode, errorMsg)
    }

    private fun dispatchShare() {
        // Type values outside 1 to 3 end the activity with the unsupported-type message.
        when (shareType) {
            1 -> shareWebPage()
            2 -> shareText()
            3 -> shareImage()

            else -> finishWithError(3, 0, getString(R.string.social_qq_share_unsupported_type))
        }
    }

    private fun shareWebPage() {
        val url = targetUrl
        // The URL and the title must both be non-empty; description may be null and is passed on
        // as it is.
        if (url.isNullOrEmpty()) {
            finishWithError(3, 0, getString(R.string.social_qq_share_invalid_web_params))
            return
        }
        val title = title
        if (title.isNullOrEmpty()) {
            finishWithError(3, 0, getString(R.string.social_qq_share_invalid_web_params))
            return
        }
        val client = tencent
        if (client != null) {
            QqShareHelper.sendWebPage(
                this,
                client,
                this,
                scene,
                url,
                title,
                description
            )
        } else {
            // Without a Tencent client no share is attempted, and the generic failure is reported.
            finishWithError(3, 0, getString(R.string.social_qq_share_fail))
        }
    }

    private fun shareText() {
        val content = textContent
        // Null or empty text is rejected before the client is checked.
        if (content.isNullOrEmpty()) {
            finishWithError(3, 0, getString(R.string.social_qq_share_empty_content))
            return
        }
        val client = tencent
        if (client != null) {
            QqShareHelper.sendText(this, client, this, content)
        } else {
            finishWithError(3, 0, getString(R.string.social_qq_share_fail))
        }
    }

    private fun shareImage() {
        // An image needs at least one of a non-empty local path or a Uri. Both values are passed
        // to QqShareHelper as they are.
        if ((imageLocalPath.isNullOrEmpty() && imageLocalUri == null)) {
            finishWithError(3, 0, getString(R.string.social_qq_share_empty_content))
            return
        }
        val client = tencent
        if (client != null) {
            QqShareHelper.sendImage(
                this,
                client,
                this,
                scene,
                imageLocalPath,
                imageLocalUri
            )
        } else {
            finishWithError(3, 0, getString(R.string.social_qq_share_fail))
        }
    }

    private fun finishWithSuccess() {
        QqShareHelper.sendSuccess(this)
        finish()
    }

    private fun finishWithError(code: Int, subCode: Int, msg: String?) {
        QqShareHelper.sendError(this, code, subCode, msg)
        finish()
    }
}
