/*
 * Stand-in for the ad network's SDK (com.qq.e), which no registry serves: a plain replacement that
 * lets the app's ad code run. With a position id it "loads" a placeholder on the main looper's next
 * turn, as a network fetch finishes later; once loaded it shows it in the container for three
 * seconds, ticking each second, then reports it dismissed; with none it reports that there is no ad.
 */
package com.qq.e.ads.splash

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.qq.e.comm.util.AdError

class SplashAD(
    private val activity: Activity?,
    private val posId: String?,
    private val listener: SplashADListener,
    @Suppress("UNUSED_PARAMETER") fetchTimeout: Int
) {
    private val handler = Handler(Looper.getMainLooper())
    private var loaded = false

    /** Details of the shown ad; null until one is loaded. */
    var extraInfo: Map<String, String>? = null
        private set

    fun fetchAdOnly() {
        if (activity == null || posId.isNullOrEmpty()) {
            listener.onNoAD(AdError(NO_AD, "no ad for this position"))
            return
        }
        handler.post {
            loaded = true
            extraInfo = mapOf("request_id" to "$posId-${System.currentTimeMillis()}")
            listener.onADLoaded(System.currentTimeMillis())
        }
    }

    fun showAd(container: ViewGroup) {
        if (!loaded) return
        val placeholder = TextView(container.context).apply {
            text = "AD"
            gravity = Gravity.CENTER
            textSize = 32f
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5))
        }
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener.onADPresent()
        listener.onADExposure()
        for (second in 1..SHOW_SECONDS) {
            handler.postDelayed({ listener.onADTick((SHOW_SECONDS - second) * 1000L) }, second * 1000L)
        }
        handler.postDelayed({
            container.removeView(placeholder)
            listener.onADDismissed()
        }, SHOW_SECONDS * 1000L)
    }

    private companion object {
        const val NO_AD = 5004
        const val SHOW_SECONDS = 3
    }
}
