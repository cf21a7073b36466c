/*
 * Stand-in for QQ wallet's pay SDK (com.tencent.mobileqq.openpay), which no registry serves: a plain
 * billing stand-in. It answers unpaid: QQ counts as not installed until a test sets it, and nothing
 * is ever paid.
 */
package com.tencent.mobileqq.openpay.api;

import android.os.Bundle;

/** Told of QQ's answer to a pay request. */
public interface IOpenApiListener {
    void onOpenResponse(Bundle response);
}
