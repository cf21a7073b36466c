package me.zephyr.arch.ad

/** Why an ad was not shown: the ad network's code and message. */
data class AdFailure(val code: Int, val message: String?)
