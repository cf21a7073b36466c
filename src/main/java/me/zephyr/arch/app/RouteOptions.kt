package me.zephyr.arch.app

import android.os.Bundle

/**
 * Extras and animations for one navigation, and the action to run once it has arrived. No
 * animation is custom until one is set or applyDefaults() is called.
 */
class RouteOptions {
    private val extras = Bundle()
    private var enterAnim = 0
    private var exitAnim = 0
    private var popEnterAnim = 0
    private var popExitAnim = 0
    private var onArrived: (() -> Unit)? = null

    fun putExtra(extra: Pair<String, String?>) {
        extras.putString(extra.first, extra.second)
    }

    /** A copy of the extras, or null when none was put. */
    fun buildExtras(): Bundle? = if (extras.isEmpty) null else Bundle(extras)

    /** The framework's fade in and out, both ways. */
    fun applyDefaults() {
        enterAnim = android.R.anim.fade_in
        exitAnim = android.R.anim.fade_out
        popEnterAnim = android.R.anim.fade_in
        popExitAnim = android.R.anim.fade_out
    }

    fun enterAnim() = enterAnim

    fun exitAnim() = exitAnim

    fun popEnterAnim() = popEnterAnim

    fun popExitAnim() = popExitAnim

    fun hasCustomAnim() = enterAnim != 0 || exitAnim != 0 || popEnterAnim != 0 || popExitAnim != 0

    fun onArrived(action: () -> Unit) {
        onArrived = action
    }

    /** The navigation arrived: the arrival action runs, once. */
    fun onSuccess() {
        val action = onArrived
        onArrived = null
        action?.invoke()
    }

    /** The navigation was lost: the arrival action is dropped. */
    fun onFailure() {
        onArrived = null
    }
}
