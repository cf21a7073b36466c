/*
 * Stand-in for QQ wallet's pay SDK (com.tencent.mobileqq.openpay): see api.IOpenApiListener.
 */
package com.tencent.mobileqq.openpay.constants;

public final class OpenConstants {
    public static final String API_NAME_PAY = "pay";

    private OpenConstants() {
    }
}
