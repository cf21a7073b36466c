/*
 * Drives MainActivity under Robolectric with ServerRule's local server. The root MainFragment
 * loads once and is not duplicated on recreation. Back opens an ExitDialog instead of finishing,
 * and its confirm button finishes the activity. Its other button logs a stat and opens the market
 * page, or shows a toast when no activity can take that intent.
 */
package com.dalneza.gknotes.main

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dalneza.gknotes.ServerRule
import com.dalneza.gknotes.awaitUntil
import com.dalneza.gknotes.main.activity.MainActivity
import com.dalneza.gknotes.main.fragment.MainFragment
import com.dalneza.gknotes.main.widget.ExitDialog
import com.github.landatro.logger.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * Stats are detected through Logger's log lines of the form "stat: event".
     */
    private fun statLogged(event: String) =
        ShadowLog.getLogsForTag(Logger.TAG).any { it.msg == "stat: $event" }

    @Test
    fun loadsHomeRootFragmentOnceAlsoAfterRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = controller.get().supportFragmentManager.findFragmentByTag("arch_root_fragment_/main/main_f")
        assertTrue(root is MainFragment)
        assertEquals(R.id.arch_fragment_container, root!!.id)
        // awaitUntil runs the main looper and polls for up to five seconds until the app_start
        // stat appears.
        awaitUntil { statLogged("app_start") }

        controller.recreate()

        val fragments = controller.get().supportFragmentManager.fragments
        // Recreation restores the saved fragment, so loading the root again would have left two.
        assertEquals(1, fragments.count { it is MainFragment })
    }

    private fun exitDialog(): Pair<MainActivity, ExitDialog> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        // Back at the root is handled by the activity, which stays open and shows the dialog.
        assertFalse(activity.isFinishing)
        // The cast fails the test if the latest dialog is not an ExitDialog.
        return activity to ShadowDialog.getLatestDialog() as ExitDialog
    }

    @Test
    fun backShowsExitDialogWhoseConfirmExitsTheApp() {
        val (activity, dialog) = exitDialog()
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitDialogOtherButtonLogsAndOpensMarketOrToastsWithoutOne() {
        val (activity, dialog) = exitDialog()
        dialog.findViewById<View>(R.id.cancelBtn).performClick()
        assertTrue(statLogged("exit_dialog"))
        val market = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals(Uri.parse("market://details?id=com.dalneza.gknotes"), market.data)
        assertFalse(activity.isFinishing)

        // With checkActivities on, a startActivity that nothing resolves throws
        // ActivityNotFoundException as it would on a device, so the second tap takes the no-market
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val (_, second) = exitDialog()
        second.findViewById<View>(R.id.cancelBtn).performClick()
        // No activity was started, and the toast is shown instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast())
    }
}
