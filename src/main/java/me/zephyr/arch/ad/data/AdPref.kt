package me.zephyr.arch.ad.data

import com.chibatching.kotpref.KotprefModel

// The name argument is not used; the preference name is always NAME.
class AdPref(name: String) : KotprefModel() {

    override val kotprefName: String = NAME
    /**
     * Always returns UNSET_VALUE, which is -1, whatever the instance holds.
     */
    fun getUnsetValue(): Int = UNSET_VALUE

    fun setLimit(limit: Int) {
    }

    companion object {
        private const val NAME = "ad_pref"
        const val UNSET_VALUE = -1
    }
}
