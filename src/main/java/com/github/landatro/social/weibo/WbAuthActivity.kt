/*
 * Runs a Weibo authorization in a translucent activity and reports the result through
 * WeiboResultSender. onCreate calls authorize on the IWBAPI from WeiboConfig.get(), with this
 * activity as the WbAuthListener; if get() returns null, nothing is started. onActivityResult
 * passes results to authorizeCallback, which leads to onComplete, onError or onCancel, and then
 * the activity finishes. Failures use code 302 and cancellation uses 303.
 */
package com.github.landatro.social.weibo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.github.landatro.social.R
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError

class WbAuthActivity : Activity(), WbAuthListener {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, WbAuthActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var resumePending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        super.onCreate(savedInstanceState)

        resumePending = true

        WeiboConfig.get()?.authorize(this, this)
    }

    override fun onResume() {
        super.onResume()
        // The resume that follows onCreate only clears the flag. Any later resume finishes the
        // activity.
        if (resumePending) {
            resumePending = false
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity finishes after forwarding, whatever the request code or result.
        WeiboConfig.get()?.authorizeCallback(this, requestCode, resultCode, data)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        resumePending = false
    }

    override fun onComplete(token: Oauth2AccessToken?) {
        // Reporting is skipped once the activity is finishing, so no second result is sent.
        if (isFinishing) {
            return
        }
        if (token != null) {
            WeiboResultSender.send(this, token)
        } else {
            WeiboResultSender.send(this, 302, 0, getString(R.string.social_weibo_auth_fail))
        }
    }

    override fun onError(e: UiError?) {
        if (isFinishing) {
            return
        }
        // A null error and an empty message both fall back to the generic failure text.
        var errorMsg: String = e?.errorMessage ?: ""
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.social_weibo_auth_fail)
        }
        var errorCode = 0
        try {
            // The error code is converted through its string form. If that form is not a valid
            // integer, the exception is swallowed and the sub code stays 0.
            errorCode = e?.errorCode?.toString()?.toInt() ?: 0
        } catch (e: Exception) {
            // Ignore
        }
        WeiboResultSender.send(this, 302, errorCode, errorMsg)
    }

    override fun onCancel() {
        if (isFinishing) {
            return
        }
        WeiboResultSender.send(this, 303, 0, getString(R.string.social_weibo_auth_cancel))
    }
}
