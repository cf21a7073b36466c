/*
 * Keeps a pool of native express ads for one lifecycle owner. initAdManager builds the SDK loader,
 * and its listener wraps each loaded view in a NativeAdItem, indexes it in adViewMap and queues it
 * in availableAdList. fetchAds moves items from the available queue to the used one and asks
 * loadAds for more when the queue runs short. The loading flag allows only one request in flight.
 * adManager and adPref are lateinit, so initAdManager must run before loadAds or fetchAds;
 * onDestroy destroys every item and clears all three collections.
 */
package me.zephyr.arch.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import me.zephyr.arch.ad.data.AdPref

class NativeAD(private var owner: LifecycleOwner?) : LifecycleObserver {
    private lateinit var adPref: AdPref
    private lateinit var adManager: NativeExpressAD

    private var defaultCount = 5
    private var adWidth = ViewGroup.LayoutParams.MATCH_PARENT
    private var adHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    private var adPosId: String? = null

    /**
     * Ads not yet handed out; fetchAds takes from the head, so ads leave in load order.
     */
    private val availableAdList = LinkedList<NativeAdItem>()
    /**
     * Ads already handed out; kept only so onDestroy can destroy them.
     */
    private val usedAdList = LinkedList<NativeAdItem>()
    /**
     * Maps SDK views back to their items so click and close events can report the item.
     */
    private val adViewMap = linkedMapOf<NativeExpressADView, NativeAdItem>()

    /**
     * Set in loadAds and reset by onADLoaded or onNoAD.
     */
    private val loading = AtomicBoolean(false)

    var extra: Any? = null

    var onAdLoaded: (() -> Unit)? = null
    var onAdClosed: ((NativeAdItem) -> Unit)? = null
    var onAdClicked: ((NativeAdItem) -> Unit)? = null

    init {
        owner?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // With owner null, context() returns null from here on.
        this.owner = null
        availableAdList.forEach { it.destroy() }
        usedAdList.forEach { it.destroy() }
        availableAdList.clear()
        usedAdList.clear()
        adViewMap.clear()
        onAdClicked = null
        onAdClosed = null
        onAdLoaded = null
    }

    fun initAdManager() {
        // The position id depends on extra, so extra must be assigned before this call.
        adPosId = AdSwitches.AdConfig.nativePosId(extra)
        val adSize = ADSize(adWidth, adHeight)
        adManager = NativeExpressAD(context(), adSize, adPosId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(adViewList: MutableList<NativeExpressADView>) {
                    loading.set(false)
                    // Each new item starts with the height currently stored in adPref.
                    val tempList = adViewList.map {
                        NativeAdItem(it, adPref.getUnsetValue())
                    }
                    tempList.forEach { adViewMap[it.adView] = it }
                    availableAdList.addAll(tempList)
                    onAdLoaded?.invoke()
                }

                override fun onNoAD(adError: AdError) {
                    loading.set(false)
                }

                override fun onADExposure(adView: NativeExpressADView) {
                }

                override fun onADClicked(adView: NativeExpressADView) {
                    adViewMap[adView]?.let {
                        onAdClicked?.invoke(it)
                    }
                }

                override fun onADLeftApplication(adView: NativeExpressADView) {
                }

                override fun onADClosed(adView: NativeExpressADView) {
                    adViewMap[adView]?.let {
                        onAdClosed?.invoke(it)
                    }
                }

                override fun onRenderSuccess(adView: NativeExpressADView) {
                    // remember the rendered height once it is known
                    if (adPref.getUnsetValue() <= 0) {
                        adView.viewTreeObserver.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                if (adView.height > 100) {
                                    adPref.setLimit(adView.height)
                                    adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                }
                            }
                        })
                    }
                }

                override fun onRenderFail(adView: NativeExpressADView) {
                }

            })
        adManager.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(true)
                .build()
        )
        // adPref is assigned after the listener that reads it, which works because the listener is
        // only called after a load, and loading needs this method to have returned.
        adPref = AdPref(adPosId)
    }

    /**
     * Returns silently when ads are disabled, count is zero or less, or a request is already
     * running; the default count is 5.
     */
    fun loadAds(count: Int = defaultCount) {
        if (!AdSwitches.AdConfig.isAdEnabled()) return
        if (count <= 0) return
        if (loading.compareAndSet(false, true)) {
            adManager.loadAD(count)
        }
    }

    /**
     * Example: with 3 available and count 5, all 3 are returned, resultCount ends at 2, and if
     * loadMore is set a default load of 5 starts. With 6 available and count 2, 2 are returned and
     * no load starts; with exactly 2 available and count 2, the queue empties and a load starts.
     */
    fun fetchAds(count: Int, loadMore: Boolean): List<NativeAdItem>? {
        if (!AdSwitches.AdConfig.isAdEnabled()) return null
        if (count <= 0) return null
        if (availableAdList.isEmpty()) {
            if (loadMore) {
                loadAds()
            }
            return null
        }
        var resultCount = count
        val result = arrayListOf<NativeAdItem>()
        val iterator = availableAdList.iterator()
        while (resultCount > 0 && iterator.hasNext()) {
            result.add(iterator.next().also { item ->
                usedAdList.add(item)
                iterator.remove()
                resultCount--
            })
        }
        if (loadMore && (resultCount > 0 || availableAdList.isEmpty())) {
            loadAds()
        }
        // Callers get null, never an empty list.
        return if (result.isEmpty()) null else result
    }

    /**
     * An Activity owner is its own context, a Fragment owner gives its activity (null when
     * detached), and anything else gives null.
     */
    private fun context(): Context? {
        return when (owner) {
            is Activity -> owner as Activity
            is Fragment -> (owner as Fragment).activity
            else -> null
        }
    }
}
