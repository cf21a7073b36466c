package me.zephyr.arch.app

/**
 * The framework's app-wide state. initialize() runs once the user has agreed to the terms; nothing
 * that needs the agreement starts before it.
 */
object AppManager {
    val components = ComponentRegistry()

    @Volatile
    var isInitialized = false
        private set

    fun initialize() {
        isInitialized = true
    }
}
