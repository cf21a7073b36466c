/*
 * Shows each dialog over a plain Activity and checks its texts and button behaviour.
 * EvaluationDialog is rebuilt for each button because every click is expected to dismiss it, and
 * the callbacks record their order in one list. UpgradeDialog must stay shown after its button and
 * cannot be cancelled. The two LoadingDialog classes are each checked through their own message
 * view.
 */
package com.dalneza.gknotes.parts

import android.app.Activity
import android.widget.TextView
import com.dalneza.base.view.LoadingDialog
import com.dalneza.gknotes.main.R
import com.dalneza.gknotes.main.widget.EvaluationDialog
import com.dalneza.gknotes.main.widget.UpgradeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun evaluationDialogShowsItsTextAndEachButtonRunsItsCallback() {
        val ran = mutableListOf<String>()
        // The buttons are matched in order to the three callbacks, so the cancel button is
        // expected to run the first one, which records "positive".
        for (button in listOf(R.id.cancelBtn, R.id.neutralBtn, R.id.negativeBtn)) {
            val dialog = EvaluationDialog(activity, "用得还顺手吗？")
            dialog.showWithCallbacks({ ran += "positive" }, { ran += "neutral" }, { ran += "negative" })
            assertEquals("用得还顺手吗？", dialog.findViewById<TextView>(R.id.descTv).text.toString())
            dialog.findViewById<TextView>(button).performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf("positive", "neutral", "negative"), ran)

        // With a null text and null callbacks, the dialog falls back to the evaluation_desc
        // string.
        val plain = EvaluationDialog(activity, null).apply { showWithCallbacks(null, null, null) }
        assertEquals(activity.getString(R.string.evaluation_desc), plain.findViewById<TextView>(R.id.descTv).text.toString())
    }

    @Test
    fun upgradeDialogShowsItsTextsAndStaysAfterItsButton() {
        var upgrades = 0
        // The empty description is expected to be replaced by a default text.
        val dialog = UpgradeDialog(activity, "发现 1.4.0", "", "马上更新")
        dialog.showWithCallback { upgrades++ }
        assertEquals("发现 1.4.0", dialog.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("新版本修复了已知问题，请升级后使用。", dialog.findViewById<TextView>(R.id.descTv).text.toString())
        assertEquals("马上更新", dialog.findViewById<TextView>(R.id.positiveBtn).text.toString())
        dialog.findViewById<TextView>(R.id.positiveBtn).performClick()
        assertEquals(1, upgrades)
        // The dialog stays open after the click and cannot be cancelled.
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun bothLoadingDialogsShowTheirMessage() {
        val base = LoadingDialog(activity)
        base.showWithMessage(R.string.paper_load_failed)
        // The two loading dialogs put their message in views with different ids from different
        // modules.
        assertEquals("加载失败，请稍后重试", base.findViewById<TextView>(com.dalneza.gknotes.base.R.id.tv_title)!!.text.toString())

        val arch = me.zephyr.arch.dialog.LoadingDialog(activity)
        arch.showWithMessage("正在提交")
        assertEquals("正在提交", arch.findViewById<TextView>(me.zephyr.arch.R.id.message)!!.text.toString())
    }
}
