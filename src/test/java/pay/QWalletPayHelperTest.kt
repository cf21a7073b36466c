/*
 * Tests QWalletPayHelper against the QQ pay stub. startPay is checked step by step: first each
 * missing argument in turn, then an uninstalled QQ, then params that fail the check, then a full
 * success. The installed flag is a static switch in the stub, which tearDown resets. The second
 * test feeds plain, failed, paid and extra-only intents to isQWalletIntent and tryHandlePayIntent.
 */
package pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QWalletPayHelperTest {
    /**
     * One Robolectric activity, built with each test instance, is the context for every helper
     * call.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The order matters: the loop expects startPay to report the first missing name in exactly
     * this order.
     */
    private val required = listOf("appId", "callbackScheme", "bargainorId", "tokenId", "nonce", "sig", "serialNumber")

    /**
     * Each given name maps to a placeholder such as "appId-value". With no names the map is empty.
     */
    private fun args(vararg names: String): MutableMap<String, Any?> =
        names.associateWith<String, Any?> { "$it-value" }.toMutableMap()

    @After
    fun tearDown() {
        // The stub keeps the flag in a static field, so it is reset here so that no later test
        // starts with QQ installed.
        OpenApiFactory.setMobileQQInstalledForTest(false)
    }

    @Test
    fun startPayChecksArgumentsInOrderThenQqThenParamsThenPays() {
        for (i in required.indices) {
            // For i = 2 the map holds only appId and callbackScheme, so the expected error names
            // bargainorId.
            val result = QWalletPayHelper.startPay(activity, args(*required.take(i).toTypedArray()))
            assertEquals(QWalletPayHelper.PayResult.Err("ARG", "缺少 ${required[i]}"), result)
        }
        val complete = args(*required.toTypedArray()).apply { put("timeStamp", 1_700_000_000) }
        // The stub treats QQ as not installed until a test says otherwise, so even a full argument
        // set stops at NO_QQ.
        assertEquals("NO_QQ", (QWalletPayHelper.startPay(activity, complete) as QWalletPayHelper.PayResult.Err).code)

        OpenApiFactory.setMobileQQInstalledForTest(true)
        val unsigned = complete.toMutableMap().apply { remove("timeStamp") }
        // Without timeStamp the stub's checkParams fails, because it needs a time stamp above
        // zero.
        assertEquals("PARAM", (QWalletPayHelper.startPay(activity, unsigned) as QWalletPayHelper.PayResult.Err).code)
        // The stub's execApi does nothing, so this PaySuccess is reported by startPay itself once
        // it has handed the request over.
        assertEquals(QWalletPayHelper.PayResult.PaySuccess, QWalletPayHelper.startPay(activity, complete))
    }

    @Test
    fun recognisesAndHandlesWalletIntents() {
        val plain = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.studyapp.example/"))
        val failed = Intent(Intent.ACTION_VIEW, Uri.parse("qwallet100://pay?_mqqpay_baseresp_retcode=-1"))
        val paid = Intent(Intent.ACTION_VIEW, Uri.parse("qwallet100://pay?_mqqpay_baseresp_retcode=0&_mqqpay_payresp_paytime=1"))
        // This intent has no data URI; it counts as a wallet intent through this extra alone.
        val extra = Intent().putExtra("com_tencent_mobileqq_open_pay", "com.tencent.mobileqq.open.pay")

        assertFalse(QWalletPayHelper.isQWalletIntent(plain))
        assertFalse(QWalletPayHelper.isQWalletIntent(null))
        assertTrue(QWalletPayHelper.isQWalletIntent(paid))
        assertTrue(QWalletPayHelper.isQWalletIntent(extra))

        assertFalse(QWalletPayHelper.tryHandlePayIntent(activity, plain))
        // Handled means that a wallet answer was read, whether it reports failure (-1) or a
        // payment. A plain https link is not handled, and neither is a qwallet URI with no
        // retcode.
        assertTrue(QWalletPayHelper.tryHandlePayIntent(activity, failed))
        assertTrue(QWalletPayHelper.tryHandlePayIntent(activity, paid))
        assertFalse(QWalletPayHelper.tryHandlePayIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse("qwallet100://pay"))))
    }
}
