/*
 * Page action base holding a callback; clearCallback notifies onCleared, then drops it.
 */
package me.zephyr.arch.boot

abstract class SequencePageAction: PageAction {
    internal var callback: Callback? = null

    internal fun clearCallback() {
        callback?.onCleared()
        callback = null
    }
}
