package me.zephyr.arch.widget.state

/** Told when a state has been shown. */
fun interface StateCallback {
    fun onStateShown(state: String)
}
