package me.zephyr.arch.app.internal

/** A module that hooks into the framework's screens; registered in AppManager.components. */
interface InternalModule {
    fun splashLifecycle(): SplashLifecycle?
}

/** Hooks run in order while the splash screen is created. */
interface SplashLifecycle {
    fun beforeSplash()
    fun onSplash()
    fun afterSplash()
}
