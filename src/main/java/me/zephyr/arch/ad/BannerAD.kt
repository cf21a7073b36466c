/*
 * Holds a banner ad view, its activity and a set of nullable event callbacks, typed by the aliases
 * below, and releases them all when an observed lifecycle reaches ON_DESTROY.
 */
package me.zephyr.arch.ad

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qq.e.ads.banner2.UnifiedBannerView

typealias onLoaded = () -> Unit
typealias onSelected = (AdFailure) -> Unit
typealias onClose = () -> Unit
typealias onClick = () -> Unit
typealias onExposure = () -> Unit
typealias onLeftApp = () -> Unit
typealias onError = () -> Unit
typealias onRefresh = () -> Unit

class BannerAD : LifecycleObserver {
    lateinit var adContainer: ViewGroup
    private var bannerView: UnifiedBannerView? = null

    private var activity: FragmentActivity? = null

    private var onLoaded: onLoaded? = null
    private var onSelected: onSelected? = null
    private var onClosed: onClose? = null
    private var onClicked: onClick? = null
    private var onExposed: onExposure? = null
    private var onLeftApp: onLeftApp? = null
    private var onFailed: onError? = null
    private var onRefresh: onRefresh? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // adContainer is lateinit, so removeAllViews would throw if it were never assigned; this
        // block runs only while activity is non-null.
        activity?.let {
            adContainer.removeAllViews()
            bannerView?.destroy()
        }
        // References are cleared whether or not the block above ran, so no callback keeps the
        // activity reachable after destroy.
        bannerView = null
        activity = null
        onLoaded = null
        onSelected = null
        onClosed = null
        onClicked = null
        onExposed = null
        onLeftApp = null
        onFailed = null
        onRefresh = null
    }
}
