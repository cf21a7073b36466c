package me.zephyr.arch.host.component

import me.zephyr.arch.app.ArchFragment

/** Told when the fragment becomes visible to the user and when it stops being so. */
interface VisibilityListener {
    fun onVisible(fragment: ArchFragment)
    fun onInvisible(fragment: ArchFragment)
}

/** The fragment's visibility listeners. */
class VisibilityComponent {
    private val listeners = mutableListOf<VisibilityListener>()

    fun addListener(listener: VisibilityListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: VisibilityListener) {
        listeners.remove(listener)
    }

    internal fun dispatch(fragment: ArchFragment, visible: Boolean) {
        listeners.toList().forEach { if (visible) it.onVisible(fragment) else it.onInvisible(fragment) }
    }
}
