package com.dalneza.gknotes.paper.adapter.binder

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.landatro.brvah.multitype.ItemViewBinder
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.adapter.SlideBannerAdapter
import com.dalneza.gknotes.paper.entity.SlideGroup
import me.zephyr.arch.app.ArchFragment
import me.zephyr.arch.host.FragmentHost
import me.zephyr.arch.host.component.VisibilityComponent
import me.zephyr.arch.host.component.VisibilityListener

/**
 * 对应 布局： [R.layout.item_slides]
 */
class SlidesBinder(private val fragment: FragmentHost) :
    ItemViewBinder<SlideGroup, BaseViewHolder>(R.layout.item_slides), LifecycleObserver {

    private var banner: Banner<*, *>? = null

    init {
        fragment.lifecycle.addObserver(this)

        // The host must be an ArchFragment, or these casts throw. If the host is not yet visible,
        // a listener starts the banner on each onVisible and stops it on each onInvisible.
        if (fragment.isSupportVisible()) {
            startBanner()
        } else {
            // 当前 fragment 对于用户不可见时，监听它的可见性，在可见后开启 Banner
            val visibilityModel =
                (fragment as ArchFragment).hubs().find(VisibilityComponent::class.java)
            // With no VisibilityComponent, no listener is added and nothing here starts the banner
            // later.
            visibilityModel?.addListener(object : VisibilityListener {
                override fun onVisible(fragment: ArchFragment) {
                    startBanner()
                }

                override fun onInvisible(fragment: ArchFragment) {
                    stopBanner()
                }
            })
        }

        // A visible host gets the same listener, so visibility drives playback along with binding
        // and recycling.
        if (fragment.isSupportVisible()) {
            // fragment 隐藏时关闭 Banner
            val visibilityModel =
                (fragment as ArchFragment).hubs().find(VisibilityComponent::class.java)
            visibilityModel?.addListener(object : VisibilityListener {
                override fun onVisible(fragment: ArchFragment) {
                    startBanner()
                }

                override fun onInvisible(fragment: ArchFragment) {
                    stopBanner()
                }
            })
        } else {
            stopBanner()
        }
    }

    fun startBanner() {
        banner?.start()
    }

    fun stopBanner() {
        banner?.stop()
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): BaseViewHolder {
        val holder = super.onCreateViewHolder(context, parent)
        banner = holder.getView(R.id.banner)
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, item: SlideGroup, position: Int, count: Int) {
        banner = holder.getView(R.id.banner)
        (banner as Banner<Any, BannerAdapter<Any, *>>?)?.setAdapter(
            SlideBannerAdapter(fragment, item.items) as BannerAdapter<Any, *>
        )

        // A hidden host does not start playback here; the onVisible listener handles it.
        if (fragment.isSupportVisible()) {
            startBanner()
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // The recycled holder's banner always stops playing.
        holder.getView<Banner<*, *>>(R.id.banner).stop()
    }

}
