/*
 * Checks the home list shown in MainActivity: a countdown row, a slide group and a practice slide
 * row, built from the profile's exam date and from data served by the server rule. Private
 * MarqueeView fields are read by reflection because the tests need the marquee's text and running
 * state. bannerPlaying() judges autoplay by idling past one loop. homeList() waits until both the
 * adapter and the laid-out children number three, so getChildAt(0), (1) and (2) then find the
 * countdown, the slides and the practice slides. The binder tests call the binders directly on
 * fresh holders, apart from the list.
 */
package com.dalneza.gknotes.paper

import android.os.SystemClock
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalneza.account.data.pref.AccountPref
import com.dalneza.base.view.MarqueeView
import com.dalneza.gknotes.ServerRule
import com.dalneza.gknotes.awaitUntil
import com.dalneza.gknotes.idleUntil
import com.dalneza.gknotes.main.activity.MainActivity
import com.dalneza.gknotes.main.fragment.MainFragment
import com.dalneza.gknotes.paper.activity.PracticeQuestionDetailActivity
import com.dalneza.gknotes.paper.adapter.binder.GaoKaoDayBinder
import com.dalneza.gknotes.paper.adapter.binder.PracticeSlideBinder
import com.dalneza.gknotes.paper.adapter.binder.SlidesBinder
import com.dalneza.gknotes.paper.data.PracticeQuestionDetailJsObject
import com.dalneza.gknotes.paper.entity.CountdownItem
import com.dalneza.gknotes.paper.entity.PracticeSlide
import com.dalneza.gknotes.paper.entity.SlideGroup
import com.dalneza.gknotes.paper.entity.SlideQuestion
import com.dalneza.gknotes.paper.fragment.PracticeQuestionFragment
import com.github.landatro.brvah.multitype.MultiTypeAdapter
import com.youth.banner.Banner
import me.zephyr.arch.widget.webview.DefaultWebView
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
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeListTest {

    @get:Rule
    val serverRule = ServerRule()

    @Before
    fun setUp() {
        // Clears account preferences, so each test starts with no exam date and no login.
        AccountPref.clear()
    }

    /**
     * Reads the private "text" field; getDeclaredField throws if the field is not there.
     */
    private fun marqueeText(view: MarqueeView): String =
        MarqueeView::class.java.getDeclaredField("text").apply { isAccessible = true }.get(view).toString()

    /**
     * Reads the private "running" flag the same way as the text.
     */
    private fun marqueeRunning(view: MarqueeView): Boolean =
        MarqueeView::class.java.getDeclaredField("running").apply { isAccessible = true }.getBoolean(view)

    /** Whether the banner turns to another page within a little more than its 3 s loop time. */
    private fun bannerPlaying(banner: Banner<*, *>): Boolean {
        // Compares the current item before and after idling, so an unchanged item counts as not
        // playing; the call also moves the clock forward by 3.5 s for the caller.
        val page = banner.currentItem
        idleUntil(SystemClock.uptimeMillis() + 3500)
        return banner.currentItem != page
    }

    /**
     * An existing activity can be passed in, so a test can keep its controller for pause and
     * resume.
     */
    private fun homeList(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Both counts are needed, because the adapter can hold three items before the RecyclerView
        // has laid out three child views.
        awaitUntil { list.adapter!!.itemCount == 3 && list.childCount == 3 }
        return list
    }

    @Test
    fun showsCountdownFromProfileSlidesAndPracticeSlidesFromTheServer() {
        // Set before launch, so the countdown row takes this date.
        AccountPref.profileExamTime = "2030-06-07"
        val list = homeList()
        val items = (list.adapter as MultiTypeAdapter).data

        assertTrue(items[0] is CountdownItem)
        // The uids come from the server rule's responses.
        assertEquals(listOf("q2001", "q2002"), (items[1] as SlideGroup).items.map { it.uid })
        assertEquals(listOf("q2003"), (items[2] as PracticeSlide).items!!.map { it.uid })
        assertTrue(marqueeText(list.getChildAt(0).findViewById(R.id.marqueeView)).startsWith("距离2030年高考还有 "))
        // Each banner's realCount matches its item count: two slides, one practice item.
        assertEquals(2, (list.getChildAt(1) as Banner<*, *>).realCount)
        assertEquals(1, (list.getChildAt(2) as Banner<*, *>).realCount)
    }

    @Test
    fun countdownAndSlidesPauseWhileTheHomeIsHiddenAndPlayAgainEachTimeItReturns() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = homeList(controller.get())
        val marquee = list.getChildAt(0).findViewById<MarqueeView>(R.id.marqueeView)
        val slides = list.getChildAt(1) as Banner<*, *>

        // Runs twice to show that resume restarts playback on every return, not just the first.
        repeat(2) {
            assertTrue(marqueeRunning(marquee))
            assertTrue(bannerPlaying(slides))
            // After pause both must stop; bannerPlaying() then idles 3.5 s and sees no page
            // change.
            controller.pause()
            assertFalse(marqueeRunning(marquee))
            assertFalse(bannerPlaying(slides))
            controller.resume()
        }
    }

    @Test
    fun eachSlideBinderFillsTheBannerOfTheHolderItBinds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
        val parent = FrameLayout(activity)
        val slides = SlidesBinder(fragment)
        val practice = PracticeSlideBinder(fragment)
        val question = SlideQuestion("q1", "题目", null, null, null, null, null)
        val item = PracticeSlide.Item("q1", "题目", null, null, null, null, null)
        // Two holders per binder, with only the first bound; the second shows that binding one
        // holder leaves the other's banner untouched.
        val slideHolders = List(2) { slides.onCreateViewHolder(activity, parent) }
        slides.onBindViewHolder(slideHolders[0], SlideGroup(listOf(question, question)), 0, 1)
        val practiceHolders = List(2) { practice.onCreateViewHolder(activity, parent) }
        practice.onBindViewHolder(practiceHolders[0], PracticeSlide(listOf(item, item)), 0, 1)

        for (holders in listOf(slideHolders, practiceHolders)) {
            assertEquals(2, holders[0].getView<Banner<*, *>>(R.id.banner).realCount)
            assertNull(holders[1].getView<Banner<*, *>>(R.id.banner).adapter)
        }
    }

    @Test
    fun countdownFallsBackToSeventhOfJuneAndCountsDaysSinceAPastExam() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
        val binder = GaoKaoDayBinder(fragment)
        val parent = FrameLayout(activity)
        // Builds a fresh holder on each call, swaps it in as the parent's only child, binds a
        // CountdownItem with the given days and returns the marquee text.
        fun text(days: Int): String {
            val holder: BaseViewHolder = binder.onCreateViewHolder(activity, parent)
            parent.removeAllViews()
            parent.addView(holder.itemView)
            binder.onBindViewHolder(holder, CountdownItem(days), 0, 1)
            return marqueeText(holder.getView(R.id.marqueeView))
        }
        val now = Calendar.getInstance()
        // This year's 7 June at midnight; the expected year is this year before that moment and
        // next year from then on, e.g. 2025 on 1 March 2025 but 2026 on 8 June 2025.
        val june7 = Calendar.getInstance().apply { set(now.get(Calendar.YEAR), Calendar.JUNE, 7, 0, 0, 0) }
        val year = if (now.before(june7)) now.get(Calendar.YEAR) else now.get(Calendar.YEAR) + 1

        // With no profile date, CountdownItem(100) shows days only, while CountdownItem(3) adds
        // hours and minutes.
        assertTrue(text(100).matches(Regex("距离${year}年高考还有 \\d+ 天")))
        assertTrue(text(3).matches(Regex("距离${year}年高考还有 \\d+ 天 \\d+ 小时 \\d+ 分钟")))
        // A profile date in the past switches the text to days elapsed since that exam.
        AccountPref.profileExamTime = "2020-06-07"
        assertTrue(text(100).matches(Regex("2020年高考已经过去 \\d+ 天")))
        // An unparseable date falls back to the same 7 June year as no date.
        AccountPref.profileExamTime = "not a date"
        assertTrue(text(100).startsWith("距离${year}年高考还有 "))
    }

    @Test
    fun tappingASlideOpensItsExercisePageWithTheBridgeAndPromptsAGuest() {
        val banner = homeList().getChildAt(1) as Banner<*, *>
        @Suppress("UNCHECKED_CAST")
        val adapter = banner.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates a page holder against the ViewPager2's inner RecyclerView and binds position 1,
        // which the test expects to carry q2001.
        val holder = adapter.createViewHolder(banner.viewPager2.getChildAt(0) as RecyclerView, 0)
        adapter.bindViewHolder(holder, 1)
        holder.itemView.performClick()

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PracticeQuestionDetailActivity::class.java.name, intent.component?.className)
        assertEquals("q2001", intent.getStringExtra("uid"))
        // Building the screen from the recorded intent lets the uid extra reach it.
        val question = Robolectric.buildActivity(PracticeQuestionDetailActivity::class.java, intent).setup().get()
        val webView = question.findViewById<DefaultWebView>(R.id.web_view)
        awaitUntil { shadowOf(webView).lastLoadedUrl == "file:///android_asset/exercise.html" }
        // The bridge registered under the fragment's JS name hands the page the question data and
        // the login state.
        val bridge = shadowOf(webView).getJavascriptInterface(PracticeQuestionFragment.JS_NAME) as PracticeQuestionDetailJsObject

        assertTrue(bridge.getData().contains("\"uid\":\"q2001\""))
        // With account preferences cleared the user is a guest, and a toast follows.
        assertEquals(false, bridge.isAuthenticated())
        awaitUntil { ShadowToast.getTextOfLatestToast() == "请先登录后再作答" }
    }

    @Test
    fun questionScreenWithoutUidCloses() {
        // Built without a uid extra, the screen finishes and adds no fragment.
        val activity = Robolectric.buildActivity(PracticeQuestionDetailActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }
}
