package com.dalneza.gknotes.paper.adapter.binder

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.landatro.brvah.multitype.d_2
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.adapter.SlideBannerAdapter
import com.dalneza.gknotes.paper.entity.SlideGroup
import me.zephyr.arch.app.ArchFragment
import me.zephyr.arch.base.FragmentHost
import me.zephyr.arch.base.visibility.VisibilityListener
import me.zephyr.arch.base.visibility.VisibilityModel

/**
 * 对应 布局： [R.layout.item_slides]
 */
class SlidesBinder(private val fragment: FragmentHost) :
    d_2<SlideGroup, BaseViewHolder>(R.layout.item_slides), LifecycleObserver {

    private var banner: Banner<*, *>? = null

    init {
        fragment.lifecycle.addObserver(this)

        // The host must be an ArchFragment, or these casts throw. If the host is not yet visible,
        // a one-shot listener starts the banner on the first onShown.
        if (fragment.isVisibleToUser) {
            startBanner()
        } else {
            // 当前 fragment 对于用户不可见时，监听它的可见性，在可见后开启 Banner
            val visibilityModel =
                (fragment as ArchFragment).viewModelProvider.get(VisibilityModel::class.java)
            // With no VisibilityModel, no listener is added and nothing here starts the banner
            // later.
            visibilityModel?.addListener(object : VisibilityListener {
                override fun onShown(fragment: ArchFragment) {
                    // The listener removes itself first, so it fires once only.
                    visibilityModel.removeListener(this)
                    startBanner()
                }

                override fun onHidden(fragment: ArchFragment) {
                    // Do nothing.
                }
            })
        }

        // A visible host gets a one-shot listener that stops the banner on the first onHidden.
        // After that, visibility no longer drives playback; bind and d still do.
        if (fragment.isVisibleToUser) {
            // fragment 隐藏时关闭 Banner
            val visibilityModel =
                (fragment as ArchFragment).viewModelProvider.get(VisibilityModel::class.java)
            visibilityModel?.addListener(object : VisibilityListener {
                override fun onShown(fragment: ArchFragment) {
                    // Do nothing
                }

                override fun onHidden(fragment: ArchFragment) {
                    visibilityModel.removeListener(this)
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

    override fun a(context: Context, parent: ViewGroup): BaseViewHolder {
        val holder = super.a(context, parent)
        banner = holder.getView(R.id.banner)
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(holder: BaseViewHolder, item: SlideGroup, i: Int, i1: Int) {
        (banner as Banner<Any, BannerAdapter<Any, *>>?)?.setAdapter(
            SlideBannerAdapter(fragment, item.items) as BannerAdapter<Any, *>
        )

        // A hidden host does not start playback here; the onShown listener handles it.
        if (fragment.isVisibleToUser) {
            startBanner()
        }
    }

    override fun d(holder: BaseViewHolder) {
        super.d(holder)
        // Playback always stops when d runs.
        stopBanner()
    }

}
