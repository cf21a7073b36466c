/*
 * Wraps a Kotlin function as a Runnable; each run invokes it once.
 */
package me.zephyr.arch.app.internal

internal class ActionRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }

}
