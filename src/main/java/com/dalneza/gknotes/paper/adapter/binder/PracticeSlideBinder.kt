/*
 * Shows a PracticeSlide row as a Banner that pages through SlideQuestion slides, with playback
 * tied to the host fragment's lifecycle. The binder observes that lifecycle from construction and
 * starts or stops only the banner it last stored on ON_START and ON_STOP. Creating or binding a
 * holder replaces that stored banner. Binding builds the slide list, installs a new
 * SlideBannerAdapter and starts playback, and recycling stops the recycled holder's banner.
 */
package com.dalneza.gknotes.paper.adapter.binder

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.landatro.brvah.multitype.ItemViewBinder
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.adapter.SlideBannerAdapter
import com.dalneza.gknotes.paper.entity.PracticeSlide
import com.dalneza.gknotes.paper.entity.SlideQuestion
import me.zephyr.arch.host.FragmentHost

/**
 * 对应 布局： [R.layout.item_practice_slide]
 */
class PracticeSlideBinder(private val fragment: FragmentHost) :
    ItemViewBinder<PracticeSlide, BaseViewHolder>(R.layout.item_practice_slide), LifecycleObserver {

    /**
     * Only the banner of the most recently bound holder is kept, so lifecycle start/stop act on
     * that one alone.
     */
    private var banner: Banner<*, *>? = null

    init {
        // Registered in the constructor, so the host's ON_START and ON_STOP reach start and stop
        // for as long as its lifecycle keeps this binder.
        fragment.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        banner?.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        banner?.stop()
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): BaseViewHolder {
        val holder = super.onCreateViewHolder(context, parent)
        // Stored at creation as well, so a lifecycle start before the first bind already has a
        // banner to act on.
        banner = holder.getView(R.id.banner)
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, item: PracticeSlide, position: Int, count: Int) {
        val list = item.items
            ?.asSequence()
            ?.filter {
                // Items without uid are dropped, which keeps uid!! below from throwing. A null
                // items list yields no slides.
                it.uid != null
            }
            ?.filterNotNull()
            ?.map {
                // Arguments follow SlideQuestion's constructor order, so an item with uid 7
                // becomes a slide whose first field is 7.
                SlideQuestion(it.uid!!, it.title, it.content, it.score, it.typeName, it.answer, it.analysis)
            }
            ?.toList() ?: emptyList()
        // Holders are reused, so binding makes this holder's banner the one that lifecycle events
        // control.
        banner = holder.getView(R.id.banner)
        (banner as Banner<Any, BannerAdapter<Any, *>>?)?.setAdapter(
            SlideBannerAdapter(fragment, list) as BannerAdapter<Any, *>
        )
        // Playback starts on every bind, whether or not the host is currently started.
        start()
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Acts on this holder's own view rather than the stored field, which may already point to
        // another holder's banner.
        holder.getView<Banner<*, *>>(R.id.banner).stop()
    }

}
