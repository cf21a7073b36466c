package me.zephyr.arch.host.lifecycle

import android.os.Bundle
import me.zephyr.arch.app.ArchFragment

/** Told once the fragment's view is ready. */
interface FragmentCallback {
    fun onFragmentReady(fragment: ArchFragment, arguments: Bundle?)
}

/** Tells its callbacks when the fragment's view is ready; isAttached from then until it goes. */
class FragmentLifecycleHub {
    private val callbacks = mutableListOf<FragmentCallback>()

    var isAttached = false
        private set

    fun addCallback(callback: FragmentCallback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: FragmentCallback) {
        callbacks.remove(callback)
    }

    internal fun dispatchReady(fragment: ArchFragment) {
        isAttached = true
        callbacks.toList().forEach { it.onFragmentReady(fragment, fragment.arguments) }
    }

    internal fun dispatchGone() {
        isAttached = false
    }
}
