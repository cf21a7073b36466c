/*
 * Stand-in for the ad network's SDK (com.qq.e), which no registry serves: a plain replacement that
 * lets the app's ad code run. It shows no real ads.
 */
package com.qq.e.ads.splash

import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(error: AdError?)
    fun onADPresent()
    fun onADClicked()
    fun onADTick(ms: Long)
    fun onADExposure()
    fun onADLoaded(startTime: Long)
}
