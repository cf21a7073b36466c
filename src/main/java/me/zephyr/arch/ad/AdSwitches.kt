package me.zephyr.arch.ad

/** The app's ad settings. */
object AdSwitches {

    object AdConfig {
        /** Ads are shown only while this is on. */
        @Volatile
        var adEnabled = true

        /** The ad network's position id of the splash ad; none means no splash ad. */
        @Volatile
        var splashPositionId: String? = "gknotes_splash"

        fun isAdEnabled() = adEnabled

        fun splashPosId() = splashPositionId
    }
}
