/*
 * On each ON_RESUME, notifies and drops the inherited callback; with none set, nothing happens.
 */
package me.zephyr.arch.boot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

internal class WaitReadyAction : SequencePageAction() {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        clearCallback()
    }
}
