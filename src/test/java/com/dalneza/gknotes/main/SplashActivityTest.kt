/*
 * Drives the splash screen with Robolectric through its first-launch and later-launch paths,
 * checking both timing and stored state. Before launch(), each test resets the consent and
 * first-run flags, switches ads on, and sets a placeholder channel and an empty Center. launch()
 * records the clock before building the activity, and agreementDialog() measures its delay from
 * that mark, so launch() must run first. Each deadline is pinned by asserting nothing happened one
 * millisecond before the expected instant and that it happened at that instant.
 */
package com.dalneza.gknotes.main

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalneza.base.center.Center
import com.dalneza.base.center.CenterHolder
import com.dalneza.gknotes.ServerRule
import com.dalneza.gknotes.awaitUntil
import com.dalneza.gknotes.idleUntil
import com.dalneza.gknotes.main.activity.MainActivity
import com.dalneza.gknotes.main.activity.SplashActivity
import com.dalneza.gknotes.main.center.ChannelCenter
import com.dalneza.gknotes.main.data.ChannelConfig
import com.dalneza.gknotes.main.data.ChannelStore
import com.dalneza.gknotes.main.data.MainPref
import com.dalneza.gknotes.main.widget.UserAgreementDialog
import com.github.landatro.logger.Logger
import me.zephyr.arch.activity.DefaultWebActivity
import me.zephyr.arch.ad.AdSwitches
import me.zephyr.arch.app.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Before
    fun setUp() {
        // Resets the shared state the splash reads: the stored consent and first-run values, the
        // ad switch, the current channel and the Center, so no test sees another's leftovers.
        MainPref.clear()
        AdSwitches.AdConfig.adEnabled = true
        ChannelStore.update(ChannelConfig.Channel("none", null))
        // An empty Center lets the agree test detect the moment a ChannelCenter replaces it.
        CenterHolder.setCenter(object : Center {})
    }

    /**
     * Consumes the next recorded activity start, so a null means nothing was started since the
     * previous call.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun launch(): SplashActivity {
        // Taken before setup() runs, so any delay the activity schedules while it is created
        // counts from no earlier than this mark.
        launchedAt = SystemClock.uptimeMillis()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /**
     * Shared by launch() and agreementDialog(); it stays zero until launch() runs.
     */
    private var launchedAt = 0L

    /**
     * Expects the dialog exactly 800 ms after launch: none at 799 ms, a UserAgreementDialog at 800
     * ms; the cast fails if some other dialog is the latest.
     */
    private fun agreementDialog(): UserAgreementDialog {
        idleUntil(launchedAt + 799)
        assertNull(ShadowDialog.getLatestDialog())
        idleUntil(launchedAt + 800)
        return ShadowDialog.getLatestDialog() as UserAgreementDialog
    }

    @Test
    fun firstLaunchAgreeStoresConsentLoadsChannelAndOpensMainAfterTwoSeconds() {
        val splash = launch()
        val dialog = agreementDialog()
        // The user can only leave the dialog by choosing one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable)

        // Main's two-second delay counts from this click, not from launch.
        val agreedAt = SystemClock.uptimeMillis()
        dialog.findViewById<View>(R.id.agreeBtn).performClick()

        assertTrue(MainPref.userAgreeProtocol)
        assertFalse(MainPref.firstRun)
        assertTrue(AppManager.isInitialized)
        // Channel loading finishes asynchronously; the wait ends once the Center has become a
        // ChannelCenter, after which the channel set in setUp is expected to be replaced.
        awaitUntil { CenterHolder.center() is ChannelCenter }
        assertEquals("official", ChannelStore.channel?.id)
        idleUntil(agreedAt + 1999)
        assertNull(nextStarted())
        idleUntil(agreedAt + 2000)
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchDisagreeStoresRefusalAndClosesApp() {
        val splash = launch()
        agreementDialog().findViewById<View>(R.id.disagreeTv).performClick()

        assertFalse(MainPref.userAgreeProtocol)
        // The key must exist, so false here is a written refusal rather than a key that was never
        // stored.
        assertTrue(MainPref.preferences.contains("userAgreeProtocol"))
        assertTrue(splash.isFinishing)
        // Idling five seconds past launch shows that no screen is started later either.
        idleUntil(launchedAt + 5000)
        assertNull(nextStarted())
    }

    @Test
    fun consentLinksTrackTheClickAndOpenTheirPagesInTheWebScreen() {
        launch()
        val text = agreementDialog().findViewById<TextView>(R.id.descTv)
        val spanned = text.text as Spanned
        // Sorting by span start makes the URL list below follow the links' order in the text.
        val links = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).sortedBy { spanned.getSpanStart(it) }

        val urls = links.map {
            it.onClick(text)
            val page = nextStarted()
            assertEquals(DefaultWebActivity::class.java.name, page.component?.className)
            // Each link starts the web screen with its page address in the arch_core_url extra.
            page.getStringExtra("arch_core_url")
        }

        assertEquals(listOf("https://api.studyapp.example/page/protocol/", "https://api.studyapp.example/page/privacy/",
                "https://api.studyapp.example/page/privacy/?child=1"), urls)
        // Stats are read back from log lines under the logger tag: three links give one protocol
        // click and two privacy clicks, so both privacy links report the same event.
        val events = ShadowLog.getLogsForTag(Logger.TAG).map { it.msg }
        assertEquals(1, events.count { it == "stat: user_protocol_click" })
        assertEquals(2, events.count { it == "stat: privacy_policy_click" })
    }

    @Test
    fun laterLaunchShowsSplashAdThenMainHalfASecondAfterItCloses() {
        // Consent already given and first run past, so the dialog is skipped and the ad path runs.
        MainPref.userAgreeProtocol = true
        MainPref.firstRun = false
        val splash = launch()
        val adContainer = splash.findViewById<FrameLayout>(R.id.adContainer)

        // The ad view is in the container and the logo is hidden while it shows.
        assertEquals(1, adContainer.childCount)
        assertEquals(View.INVISIBLE, splash.findViewById<ImageView>(R.id.logoIv).visibility)
        assertNull(ShadowDialog.getLatestDialog())
        // The ad loads a moment after the launch and closes three seconds after it shows.
        idleUntil(launchedAt + 2999)
        assertEquals(1, adContainer.childCount)
        // Steps one millisecond at a time until the ad view leaves the container; the 3100 ms
        // bound ends the loop if the ad never closes, and the next assertion then fails.
        while (adContainer.childCount > 0 && SystemClock.uptimeMillis() < launchedAt + 3100) {
            idleUntil(SystemClock.uptimeMillis() + 1)
        }
        assertEquals(0, adContainer.childCount)
        // Main's half-second delay counts from the moment the ad closed.
        val closedAt = SystemClock.uptimeMillis()
        idleUntil(closedAt + 499)
        assertNull(nextStarted())
        idleUntil(closedAt + 500)
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun laterLaunchWithAdsOffTakesTheCachedChannelAndOpensMainAfterTwoSeconds() {
        MainPref.userAgreeProtocol = true
        MainPref.firstRun = false
        AdSwitches.AdConfig.adEnabled = false
        // A cached channel file plus a stopped server means the channel can only come from the
        // file.
        File(RuntimeEnvironment.getApplication().filesDir, "channel_config.json")
            .writeText("""{"channel":"huawei","name":"华为"}""")
        serverRule.server.stop()
        val splash = launch()

        // The cached channel is already in place when launch returns, before any idling.
        assertEquals("huawei", ChannelStore.channel?.id)

        // With ads off the container stays empty, the logo stays visible, and Main follows two
        // seconds after launch.
        assertEquals(0, splash.findViewById<FrameLayout>(R.id.adContainer).childCount)
        assertEquals(View.VISIBLE, splash.findViewById<ImageView>(R.id.logoIv).visibility)
        idleUntil(launchedAt + 1999)
        assertNull(nextStarted())
        idleUntil(launchedAt + 2000)
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
    }
}
