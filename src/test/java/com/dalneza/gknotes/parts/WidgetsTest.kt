/*
 * Exercises small shared widgets and classes inside a bare FragmentActivity: the share target
 * list, a countdown button, a pager that can block swiping, the marquee, a lifecycle-bound handler
 * and Question parceling. The controller is kept as a field so the handler test can drive the
 * activity to destroyed. Timed behaviour is stepped with idleUntil on the Robolectric clock, and
 * MarqueeView's private animator is reached by reflection.
 */
package com.dalneza.gknotes.parts

import android.animation.ValueAnimator
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalneza.base.view.MarqueeView
import com.dalneza.base.widget.ShareAdapter
import com.dalneza.gknotes.base.R
import com.dalneza.gknotes.idleUntil
import com.dalneza.gknotes.paper.entity.Question
import me.zephyr.arch.app.internal.LifecycleHandler
import me.zephyr.arch.utils.ActivityFocusHandler
import me.zephyr.arch.widget.view.CountdownView
import me.zephyr.arch.widget.viewpager.DeactivatableViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity: FragmentActivity = controller.get()

    @Test
    fun shareAdapterListsTheFiveTargetsInOrder() {
        val adapter = ShareAdapter()
        // The order matters, because position 4 below is expected to be the weibo entry, which has
        // no mode.
        assertEquals(listOf("wechat" to "session", "wechat" to "timeline", "qq" to "session", "qq" to "qzone", "weibo" to null),
                adapter.data.map { it.platform to it.mode })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 4)
        assertEquals("新浪微博", (holder as BaseViewHolder).getView<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun countdownViewCountsDownThenRestoresItsText() {
        // A total time of 2 shows "1 S" right after start and "0 S" a second later, and a second
        // after that the original text and the enabled state return.
        val view = CountdownView(activity).apply { text = "获取验证码"; setTotalTime(2) }
        activity.setContentView(view)
        view.startCountdown()
        // Runs the pending main-looper tasks without moving the clock, so the first tick comes
        // from work posted at start.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1 S", view.text.toString())
        assertFalse(view.isEnabled)
        idleUntil(SystemClock.uptimeMillis() + 1000)
        assertEquals("0 S", view.text.toString())
        idleUntil(SystemClock.uptimeMillis() + 1000)
        assertEquals("获取验证码", view.text.toString())
        assertTrue(view.isEnabled)
    }

    @Test
    fun deactivatableViewPagerTakesNoSwipeUntilEnabled() {
        val pager = DeactivatableViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, `object`: Any) = view === `object`
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                FrameLayout(container.context).also { container.addView(it) }
        }
        activity.setContentView(pager)
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        // With paging off, both touch and intercept return false, so the pager neither swipes nor
        // steals touches.
        assertFalse(pager.onTouchEvent(down))
        assertFalse(pager.onInterceptTouchEvent(down))
        pager.setPagingEnable(true)
        // After enabling, the same down event is consumed.
        assertTrue(pager.onTouchEvent(down))
    }

    @Test
    fun marqueePausesItsScrollWhileDetachedAndGoesOnWhenAttachedAgain() {
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val marquee = MarqueeView(activity)
        parent.addView(marquee)
        marquee.setText("距离高考还有 100 天")
        marquee.start()
        val animator = MarqueeView::class.java.getDeclaredField("animator").apply { isAccessible = true }
            .get(marquee) as ValueAnimator

        // Detaching pauses the animator without ending it; reattaching resumes it, and it is still
        // started.
        parent.removeView(marquee)
        assertTrue(animator.isPaused)
        parent.addView(marquee)
        assertFalse(animator.isPaused)
        assertTrue(animator.isStarted)
    }

    @Test
    fun lifecycleHandlerRunsPostedActionsButNoneAfterItsOwnerIsDestroyed() {
        val handler = LifecycleHandler(activity)
        activity.lifecycle.addObserver(ActivityFocusHandler())
        val ran = mutableListOf<Int>()
        // The first task is due in 100 ms and runs once the clock has moved that far.
        handler.postTask(true, 100) { ran += 1 }
        idleUntil(SystemClock.uptimeMillis() + 100)
        handler.postTask(true, 100) { ran += 2 }
        // The second task is still pending when the activity is destroyed, so it never runs and
        // the handler's runnables list ends up empty.
        controller.pause().stop().destroy()
        idleUntil(SystemClock.uptimeMillis() + 200)
        assertEquals(listOf(1), ran)
        assertTrue(handler.runnables.isEmpty())
    }

    @Test
    fun questionSurvivesAParcelRoundTrip() {
        // The sub question has null subQuestions, which the test expects to come back as an empty
        // list after the round trip.
        val sub = Question("q-sub", "q1", 2024, "数列", 1, 0, "全国", null, null, "小题", "B", null, null, null, null, 3,
                null, null, 0, 0, null)
        val question = Question("q1", null, 2024, "数列", 2, 1, "全国", 10.0, 0.5, "题干", "A", "解析", "方向", "易错", "技巧",
                42, listOf(Question.Option(1, "1", true, "A")), listOf(sub), 2, 5, listOf(Question.Point(7, "等差数列")))
        val parcel = Parcel.obtain()
        question.writeToParcel(parcel, 0)
        // Rewinds the parcel, so reading starts where writing began.
        parcel.setDataPosition(0)
        val restored = Question.CREATOR.createFromParcel(parcel)

        // Compared without subquestions, since the nested null-to-empty change would break
        // equality; the sub question is checked on its own next.
        assertEquals(question.copy(subQuestions = null), restored.copy(subQuestions = null))
        assertEquals(sub.copy(subQuestions = emptyList()), restored.subQuestions!!.single())
        assertTrue(restored.isCollected())
    }
}
