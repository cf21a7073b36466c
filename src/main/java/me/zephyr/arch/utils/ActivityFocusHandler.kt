/*
 * Cancels a pending handler callback, either on request or when the observed lifecycle reaches
 * ON_DESTROY, so the runnable cannot fire after its owner is gone.
 */
package me.zephyr.arch.utils

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean

class ActivityFocusHandler : LifecycleObserver {
    private lateinit var callback: Runnable
    private val pending = AtomicBoolean(false)
    private lateinit var handler: Handler
    fun cancelHide() {
        // compareAndSet clears the pending flag atomically, so only the first caller removes the
        // callback; when nothing is pending, the handler is not touched.
        if (pending.compareAndSet(true, false)) {
            handler.removeCallbacks(callback)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelHide()
    }
}
