/*
 * Runs a QQ login inside a translucent activity and reports the outcome through QqResultSender.
 * onCreate builds a Tencent client from QqConfig.get() and calls login with this activity as the
 * IUiListener. The SDK result comes back through onActivityResult, which passes it on to
 * onComplete, onError or onCancel. Each outcome ends in one of the finishWith helpers, which send
 * either a token or an error code and then finish. The resumePending flag lets the first onResume
 * pass and closes the activity on any later one.
 */
package com.github.landatro.social.qq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.github.landatro.social.AuthToken
import com.github.landatro.social.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONException
import org.json.JSONObject

class TxAuthActivity : Activity(), IUiListener {

    companion object {

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, such as an application
         * or service context, because starting an activity from those contexts requires a new
         * task.
         */
        fun start(context: Context) {
            val intent = Intent(context, TxAuthActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var resumePending = false
    private var tencent: Tencent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The translucent status and navigation flags exist only from KitKat on, so older devices
        // skip them; they are applied before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        super.onCreate(savedInstanceState)

        // Set before login starts, so the onResume that follows creation is consumed rather than
        // treated as the user coming back to this activity.
        resumePending = true

        tencent = Tencent.createInstance(QqConfig.get(), applicationContext)

        startLogin()
    }

    override fun onResume() {
        super.onResume()
        // The first resume after onCreate only clears the flag. Any later resume finishes the
        // activity, so it does not stay open after the login screen has been left.
        if (resumePending) {
            resumePending = false
        } else {
            finish()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code is handed to Tencent.onActivityResultData, which dispatches the
        // result to this activity's IUiListener methods.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onWarning(code: Int) {
        // Ignore
    }

    override fun onComplete(response: Any?) {
        // Once a finishWith helper has run, isFinishing is true, so a late or repeated callback
        // sends no second result.
        if (isFinishing) {
            return
        }
        if (response == null) {
            finishWithError(201, 0, getString(R.string.social_qq_auth_fail))
            return
        }

        // A response that is not a JSONObject becomes null here and is reported like a null or
        // empty response: code 201, sub code 0 and the generic failure text.
        val jsonObject: JSONObject? = when (response) {
            is JSONObject -> response
            else -> null
        }
        if (jsonObject == null) {
            finishWithError(201, 0, getString(R.string.social_qq_auth_fail))
            return
        }
        if (jsonObject.length() == 0) {
            finishWithError(201, 0, getString(R.string.social_qq_auth_fail))
            return
        }

        try {
            val token = parseToken(jsonObject)
            finishWithToken(token)
        } catch (e: QqAuthException) {
            finishWithException(e)
        }
    }

    override fun onError(uiError: UiError) {
        if (isFinishing) {
            return
        }
        val msg: String = uiError.errorMessage ?: getString(R.string.social_qq_auth_fail)
        finishWithError(201, uiError.errorCode, msg)
    }

    override fun onCancel() {
        if (isFinishing) {
            return
        }
        finishWithError(202, 0, getString(R.string.social_qq_auth_cancel))
    }

    /**
     * A null client reports failure 201 instead of attempting login.
     */
    private fun startLogin() {
        val client = tencent
        if (client != null) {
            client.login(this, "get_simple_userinfo", this)
        } else {
            finishWithError(201, 0, getString(R.string.social_qq_auth_fail))
        }
    }

    private fun finishWithToken(token: AuthToken) {
        QqResultSender.send(this, token)
        finish()
    }

    private fun finishWithError(code: Int, subCode: Int, msg: String?) {
        QqResultSender.send(this, code, subCode, msg)
        finish()
    }

    private fun finishWithException(e: QqAuthException) {
        QqResultSender.send(this, e.code, e.subCode, e.message)
        finish()
    }

    /**
     * A non-zero ret becomes a QqAuthException with ret as the sub code and the server's msg, or
     * the generic text when msg is empty. When ret is 0, openid, access_token and expires_in are
     * all required. A missing or mistyped one throws JSONException, which is rewrapped as code 201
     * with sub code 0.
     */
    private fun parseToken(obj: JSONObject): AuthToken {
        try {
            val ret = obj.optInt("ret")
            if (ret != 0) {
                val msg = obj.optString("msg").ifEmpty { getString(R.string.social_qq_auth_fail) }
                throw QqAuthException(201, ret, msg, null)
            } else {
                val openid = obj.getString("openid")
                val accessToken = obj.getString("access_token")
                val expiresIn = obj.getLong("expires_in")
                // -1 marks an absent expires_time, and the expiry is then computed from now. For
                // example, expires_in 3600 gives currentTimeMillis() plus 3,600,000 ms, which
                // stays in Long arithmetic because expiresIn is a Long.
                var expiresTime = obj.optLong("expires_time", -1)
                if (expiresTime == -1L) {
                    expiresTime = System.currentTimeMillis() + 1000 * expiresIn
                }

                return QqAuthToken(
                        openid, accessToken, expiresIn, expiresTime
                )
            }
        } catch (e: JSONException) {
            throw QqAuthException(201, 0, getString(R.string.social_qq_auth_fail), null)
        }
    }
}
