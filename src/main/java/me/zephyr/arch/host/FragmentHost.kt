package me.zephyr.arch.host

import androidx.lifecycle.LifecycleOwner

/** A fragment that hosts parts: they follow its lifecycle and its visibility to the user. */
interface FragmentHost : LifecycleOwner {
    fun isSupportVisible(): Boolean
}
