/*
 * Holds an interstitial ad, its activity and nullable event callbacks, and on ON_DESTROY destroys
 * the ad and drops every reference.
 */
package me.zephyr.arch.ad

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

typealias onInterstitialLoaded = () -> Unit
typealias onInterstitialFailed = (AdFailure) -> Unit
typealias onInterstitialClosed = () -> Unit
typealias onInterstitialClicked = () -> Unit
typealias onInterstitialExposure = () -> Unit
typealias onLeftInterstitial = () -> Unit
typealias onLoadFailed = () -> Unit

class InterstitialAD : LifecycleObserver {
    private var interstitialAd: UnifiedInterstitialAD? = null

    private var activity: FragmentActivity? = null

    private var onLoaded: onInterstitialLoaded? = null
    private var onSelected: onInterstitialFailed? = null
    private var onClosed: onInterstitialClosed? = null
    private var onClicked: onInterstitialClicked? = null
    private var onExposed: onInterstitialExposure? = null
    private var onFailed: onLoadFailed? = null
    private var onLeftApp: onLeftInterstitial? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The ad is destroyed before its reference is nulled; once nulled, a repeated destroy
        // event does nothing to the ad.
        interstitialAd?.destroy()
        interstitialAd = null
        activity = null
        onSelected = null
        onLoaded = null
        onClosed = null
        onClicked = null
        onExposed = null
        onFailed = null
        onLeftApp = null
    }
}
