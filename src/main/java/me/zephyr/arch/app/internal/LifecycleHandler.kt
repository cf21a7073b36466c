/*
 * Posts delayed actions on the main looper, optionally bound to a lifecycle owner. A bound action
 * is wrapped in an ActionRunnable, then in a LifecycleRunnable that observes the owner and is
 * stored in runnables under the ActionRunnable. After the action runs, or on ON_DESTROY, the
 * wrapper unregisters itself and drops its entry. ON_DESTROY also unposts it, and run skips the
 * action once the owner is destroyed.
 */
package me.zephyr.arch.app.internal

import android.os.Handler
import android.os.Looper
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlin.math.max

class LifecycleHandler(private val owner: LifecycleOwner?) {
    val handler: Handler = Handler(Looper.getMainLooper())
    val runnables: ArrayMap<Runnable, LifecycleRunnable> = ArrayMap()

    /**
     * A null owner falls back to the plain path even when lifecycleAware is true. Negative delays
     * are clamped, so -50 posts with 0.
     */
    fun postTask(lifecycleAware: Boolean, delayMillis: Long, action: () -> Unit) {
        if (lifecycleAware && owner != null) {
            val runnable = ActionRunnable(action)
            val lifecycleRunnable = LifecycleRunnable(owner, this, runnable)
            runnables[runnable] = lifecycleRunnable
            owner.lifecycle.addObserver(lifecycleRunnable)
            handler.postDelayed(lifecycleRunnable, max(0L, delayMillis))
        } else {
            handler.postDelayed(action, max(0L, delayMillis))
        }
    }

    class LifecycleRunnable(
        private val lifecycleOwner: LifecycleOwner,
        private val handler: LifecycleHandler,
        private val action: Runnable
    ) : LifecycleObserver, Runnable {

        override fun run() {
            if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                return
            }
            action.run()
            // Removed after the action runs, so the observer is still registered while the action
            // executes.
            lifecycleOwner.lifecycle.removeObserver(this)
            handler.runnables.remove(action)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            lifecycleOwner.lifecycle.removeObserver(this)
            handler.handler.removeCallbacks(this)
            handler.runnables.remove(action)
        }

    }

}
