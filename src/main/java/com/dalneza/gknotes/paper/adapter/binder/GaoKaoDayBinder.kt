/*
 * Binds the exam countdown row. On each bind it reads the exam time from the account service
 * through the router, falls back to a default day when that is missing or unparsable, and writes
 * either the days passed or the time remaining into a MarqueeView. The marqueeView field holds the
 * last bound view and is shared with the callbacks. Visibility listeners on the host start and
 * pause it, and the host's ON_DESTROY resets it.
 */
package com.dalneza.gknotes.paper.adapter.binder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.landatro.brvah.multitype.ItemViewBinder
import com.dalneza.base.router.account.AccountService
import com.dalneza.base.view.MarqueeView
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.entity.CountdownItem
import me.zephyr.arch.app.ArchFragment
import me.zephyr.arch.host.FragmentHost
import me.zephyr.arch.host.component.VisibilityComponent
import me.zephyr.arch.host.component.VisibilityListener
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 距高考
 */
class GaoKaoDayBinder(private val fragment: FragmentHost)
    : ItemViewBinder<CountdownItem, BaseViewHolder>(R.layout.item_gaokao_day),
    LifecycleObserver {

    /**
     * Only the most recently bound marquee is kept; earlier rows are not tracked.
     */
    private var marqueeView: MarqueeView? = null
    /**
     * Pattern for the profile exam time string; text that does not match makes parse throw, and
     * that is caught during binding.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    init {
        // Registers for the host's lifecycle so that destroy() runs on ON_DESTROY.
        fragment.lifecycle.addObserver(this)
        if (fragment.isSupportVisible()) {
            marqueeView?.start()
        } else {
            // The host must be an ArchFragment here, or the cast throws; without a
            // VisibilityComponent no listener is added.
            val component = (fragment as ArchFragment).hubs().find(VisibilityComponent::class.java)
            component?.addListener(object : VisibilityListener {
                override fun onVisible(fragment: ArchFragment) {
                    // Stays registered, so every return to the host starts the marquee again.
                    marqueeView?.start()
                }

                override fun onInvisible(fragment: ArchFragment) {
                    marqueeView?.pause()
                }

            })
        }

        if (fragment.isSupportVisible()) {
            val component = (fragment as ArchFragment).hubs().find(VisibilityComponent::class.java)
            component?.addListener(object : VisibilityListener {
                override fun onVisible(fragment: ArchFragment) {
                    marqueeView?.start()
                }

                override fun onInvisible(fragment: ArchFragment) {
                    // Stays registered, so every switch away pauses the marquee again.
                    marqueeView?.pause()
                }

            })
        } else {
            marqueeView?.pause()
        }
    }

    /**
     * Resets the last bound marquee when the host fragment is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        marqueeView?.reset()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, item: CountdownItem, position: Int, count: Int) {
        // The cast is soft, so a missing service gives a null exam date and the default day is
        // used.
        val accountService = ARouter.getInstance().build("/account/router/account_info").navigation() as? AccountService
        val examDate = accountService?.getProfileExamTime()?.let {
            try {
                dateFormat.parse(it)
            } catch (e: Exception) {
                null
            }
        }

        val calendar = Calendar.getInstance()
        val current = calendar.timeInMillis
        // Default exam day in the current year; its millis are compared with now to pick this year
        // or the next.
        calendar.set(calendar.get(Calendar.YEAR), Calendar.JUNE, 7, 0, 0, 0)
        val defaultExam = calendar.timeInMillis
        if (examDate != null) {
            calendar.time = examDate
        } else {
            // Before this year's default moment the countdown targets this year; at or after it,
            // yearDelta is 1 and it targets next year.
            val yearDelta = if (current < defaultExam) 0 else 1
            calendar.set(calendar.get(Calendar.YEAR) + yearDelta, Calendar.JUNE, 7, 0, 0, 0)
        }

        val gaoKaoTime = calendar.timeInMillis
        val year = calendar.get(Calendar.YEAR)

        // Only a profile exam date can lie in the past, since the default always lands on or after
        // now; the text then shows whole days elapsed.
        val content: String = if (gaoKaoTime < current) {
            val days = (current - gaoKaoTime) / 1000 / 60 / 60 / 24
            holder.itemView.context.getString(R.string.gaokao_days_passed, year, days)
        } else {
            val futureMillis = gaoKaoTime - current
            val days = futureMillis / 1000 / 60 / 60 / 24
            // Splits the remainder by subtraction. For example, 2 days 5 h 30 min ahead gives days
            // 2, hours 5 and minutes 30.
            val remainMillis = futureMillis - (days * 24 * 60 * 60 * 1000)
            val hours = remainMillis / 1000 / 60 / 60
            val remainMinutesMillis = remainMillis - (hours * 60 * 60 * 1000)
            val minutes = remainMinutesMillis / 1000 / 60
            // The detailed format is chosen by item.days, not by the days just computed.
            if (item.days < 7) {
                holder.itemView.context.getString(R.string.gaokao_countdown_detail, year, days.toInt(), hours.toInt(), minutes.toInt())
            } else {
                holder.itemView.context.getString(R.string.gaokao_countdown, year, days.toInt())
            }
        }
        val marqueeView = holder.getView<MarqueeView>(R.id.marqueeView)
        marqueeView.setText(content)
        // Starts scrolling at once only while the host is visible; otherwise the visibility
        // listener starts it later.
        if (fragment.isSupportVisible()) {
            marqueeView.start()
        }
        this.marqueeView = marqueeView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
    }
}
