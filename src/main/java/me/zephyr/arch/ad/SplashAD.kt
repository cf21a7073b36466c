/*
 * Fetches a splash ad and, once it has loaded, shows it in adContainer, forwarding SDK events to
 * nullable callbacks. adContainer is lateinit and must be assigned before the load completes, or
 * the show call throws. Request ids read from the SDK's extra info are logged and stored in
 * requestIds. onDestroy clears the activity, callbacks and ids but does not call anything on
 * splashAd.
 */
package me.zephyr.arch.ad

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qq.e.ads.splash.SplashADListener
import com.github.landatro.logger.Logger
import com.qq.e.comm.util.AdError

typealias onAdError = (AdFailure) -> Unit
typealias onAdDismissed = () -> Unit
typealias onAdPresent = () -> Unit
typealias onAdClicked = () -> Unit
typealias onAdExposure = () -> Unit
typealias onAdTick = (Long) -> Unit

class SplashAD(activity: FragmentActivity?) : LifecycleObserver {
    private var activity: FragmentActivity?
    private val posId = AdSwitches.AdConfig.splashPosId()
    /**
     * Passed to the SDK as the fetch timeout; this class never changes it from 0.
     */
    private var fetchTimeout = 0
    private var splashAd: com.qq.e.ads.splash.SplashAD? = null

    lateinit var adContainer: ViewGroup

    var onError: onAdError? = null
    var onDismissed: onAdDismissed? = null
    var onPresent: onAdPresent? = null
    var onClicked: onAdClicked? = null
    var onExposure: onAdExposure? = null
    var onTick: onAdTick? = null

    /**
     * Both onADLoaded and onADPresent append here, so one shown ad can add two ids, and either may
     * be "null".
     */
    private val requestIds = mutableListOf<String>()

    init {
        // The activity is stored before registering, so onDestroy can clear it.
        this.activity = activity
        activity?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity = null
        onError = null
        onDismissed = null
        onPresent = null
        onClicked = null
        onExposure = null
        onTick = null
        requestIds.clear()
    }


    fun fetchAndShow() {
        if (AdSwitches.AdConfig.isAdEnabled()) {
            // A null activity, for example after destroy, is passed to the SDK as is.
            splashAd =
                com.qq.e.ads.splash.SplashAD(
                    activity,
                    posId,
                    object : SplashADListener {
                        override fun onADExposure() {
                            onExposure?.invoke()
                        }

                        override fun onADDismissed() {
                            onDismissed?.invoke()
                        }

                        override fun onADPresent() {
                            onPresent?.invoke()
                            val reqId = traceId()
                            Logger.i("Splash---requestId:$reqId")
                            requestIds.add(reqId)
                        }

                        override fun onADLoaded(startTime: Long) {
                            val reqId = traceId()
                            Logger.i("Splash---requestId2222:$reqId")
                            requestIds.add(reqId)
                            // The fetch is asynchronous, so the ad is shown once it has loaded.
                            splashAd?.showAd(adContainer)
                        }

                        override fun onNoAD(error: AdError?) {
                            // A missing error becomes code 0 with a null message.
                            onError?.invoke(AdFailure(error?.errorCode ?: 0, error?.errorMsg))
                        }

                        override fun onADClicked() {
                            onClicked?.invoke()
                        }

                        override fun onADTick(ms: Long) {
                            onTick?.invoke(ms)
                        }
                    },
                    fetchTimeout
                )
            // Fetches; onADLoaded then shows the ad into adContainer.
            splashAd?.fetchAdOnly()
        } else {
            // When ads are disabled no SDK object is built and callers get code -1.
            onError?.invoke(AdFailure(-1, "ad disable!"))
        }
    }

    // "null" when no splash ad or extra info is available
    private fun traceId(): String {
        // Whatever value is stored under request_id is turned into text with toString, so
        // non-string values come back in their string form.
        return splashAd?.extraInfo?.getValue("request_id").toString()
    }


}
