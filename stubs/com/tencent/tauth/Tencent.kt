/*
 * Stand-in for QQ's sign-in and share SDK (com.tencent.tauth), which no registry serves: a plain
 * replacement that lets the app's QQ screens run. Login and share start nothing, as no QQ is
 * installed here; onActivityResultData reads a result intent as QQ would send one back.
 */
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

class Tencent private constructor() {

    /** Starts QQ's login; here there is no QQ, so nothing starts. */
    fun login(activity: Activity, scope: String, listener: IUiListener): Int = 0

    /** Starts QQ's share to a chat; here there is no QQ, so nothing starts. */
    fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener) {}

    /** Starts QQ's share to Qzone; here there is no QQ, so nothing starts. */
    fun shareToQzone(activity: Activity, params: Bundle, listener: IUiListener) {}

    companion object {
        const val KEY_RESPONSE = "key_response"
        const val KEY_ERROR_CODE = "key_error_code"
        const val KEY_ERROR_MSG = "key_error_msg"
        const val KEY_ERROR_DETAIL = "key_error_detail"

        /** An instance for the app id; null without one. */
        @JvmStatic
        fun createInstance(appId: String?, context: Context): Tencent? =
            if (appId.isNullOrEmpty()) null else Tencent()

        /**
         * Reads QQ's result: no data or a cancelled result is a cancel, a non-zero KEY_ERROR_CODE
         * an error, else KEY_RESPONSE, a JSON object, completes. False when there is no listener.
         */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean {
            if (listener == null) return false
            val errorCode = data?.getIntExtra(KEY_ERROR_CODE, 0) ?: 0
            when {
                data == null || resultCode == Activity.RESULT_CANCELED -> listener.onCancel()
                errorCode != 0 -> listener.onError(UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG),
                        data.getStringExtra(KEY_ERROR_DETAIL)))
                else -> try {
                    listener.onComplete(JSONObject(data.getStringExtra(KEY_RESPONSE) ?: "{}"))
                } catch (e: JSONException) {
                    listener.onError(UiError(-4, e.message, data.getStringExtra(KEY_RESPONSE)))
                }
            }
            return true
        }
    }
}
