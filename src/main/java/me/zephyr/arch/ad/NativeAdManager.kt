/*
 * Binds a NativeAD to a lifecycle owner. On ON_CREATE it initialises the loader and, if autoLoad
 * is set, requests adCount ads. An ad closed by the user is removed from the adapter when one is
 * set.
 */
package me.zephyr.arch.ad

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.github.landatro.brvah.multitype.MultiTypeAdapter

class NativeAdManager(
    owner: LifecycleOwner?,
    private val autoLoad: Boolean = true,
    private val adCount: Int = 5,
    private val extra: Any? = null
) : LifecycleObserver {
    private var adapter: MultiTypeAdapter? = null

    /**
     * Creation is deferred until first access, normally in onCreate. Since initAdManager runs only
     * there, fetching before the owner reaches ON_CREATE would reach an uninitialised loader.
     */
    private val adLazy = lazy {
        NativeAD(owner).also {
            it.extra = extra
            it.onAdClosed = { item -> adapter?.remove(item) }
        }
    }

    val nativeAd: NativeAD by adLazy

    init {
        owner?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        nativeAd.initAdManager()
        if (autoLoad) nativeAd.loadAds(adCount)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        adapter = null
    }

    fun pollAd(loadMore: Boolean): NativeAdItem? {
        // Takes at most one ad and returns null when none is available.
        return fetchAds(1, loadMore)?.get(0)
    }

    fun fetchAds(count: Int, loadMore: Boolean): List<NativeAdItem>? {
        return nativeAd.fetchAds(count, loadMore)
    }
}
