/*
 * Stand-in for QQ wallet's pay SDK (com.tencent.mobileqq.openpay): see IOpenApiListener.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.constants.OpenConstants;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public final class OpenApiFactory {
    /** Whether QQ counts as installed; false unless a test sets it. */
    private static volatile boolean mobileQQInstalled = false;

    private OpenApiFactory() {
    }

    /** For tests only: lets QQ count as installed. */
    public static void setMobileQQInstalledForTest(boolean installed) {
        mobileQQInstalled = installed;
    }

    public static OpenApi getInstance(Context context, String appId) {
        return new OpenApi();
    }

    /** The pay API. */
    public static final class OpenApi {
        OpenApi() {
        }

        public boolean isMobileQQInstalled() {
            return mobileQQInstalled;
        }

        public boolean isMobileQQSupportApi(String apiName) {
            return mobileQQInstalled && OpenConstants.API_NAME_PAY.equals(apiName);
        }

        /** Would hand the request to QQ; there is no QQ here, so nothing starts. */
        public void execApi(PayApi api) {
        }

        /** Reads QQ's pay answer, the extras with a "_mqqpay_baseresp_retcode", for the listener. */
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_mqqpay_baseresp_retcode")) {
                return false;
            }
            listener.onOpenResponse(extras);
            return true;
        }
    }
}
