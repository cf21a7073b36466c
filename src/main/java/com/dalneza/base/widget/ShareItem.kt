package com.dalneza.base.widget

/** A share target: its title (a string resource), icon, platform and the platform's mode. */
data class ShareItem(val text: Int, val iconRes: Int, val platform: String, val mode: String?)
