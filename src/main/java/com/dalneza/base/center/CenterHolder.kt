package com.dalneza.base.center

/** Behaviour that depends on where the app was installed from. */
interface Center

/** The app's current center; none until a non-default one is set. */
object CenterHolder {
    @Volatile
    private var current: Center? = null

    fun setCenter(center: Center) {
        current = center
    }

    fun center(): Center? = current
}
