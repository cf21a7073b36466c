/*
 * Stand-in for the ad network's SDK (com.qq.e): see com.qq.e.ads.splash.SplashAD.
 */
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String?)
