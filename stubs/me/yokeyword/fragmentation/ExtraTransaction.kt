/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation): see ISupportActivity.
 */
package me.yokeyword.fragmentation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * One fragment operation on a FragmentManager, with an optional tag and custom animations. A
 * fragment without a tag is added under its class name.
 */
class ExtraTransaction(
    private val fragmentManager: FragmentManager,
    private val activityContainerId: Int = android.R.id.content
) {
    private var tag: String? = null
    private var enter = 0
    private var exit = 0
    private var popEnter = 0
    private var popExit = 0

    fun setTag(tag: String): ExtraTransaction {
        this.tag = tag
        return this
    }

    fun setCustomAnimations(enter: Int, exit: Int, popEnter: Int, popExit: Int): ExtraTransaction {
        this.enter = enter
        this.exit = exit
        this.popEnter = popEnter
        this.popExit = popExit
        return this
    }

    /** Puts the fragment into the container as the root of its stack. */
    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment, addToBackStack: Boolean, allowAnimation: Boolean) {
        val fragment = toFragment as Fragment
        val name = tag ?: fragment.javaClass.name
        val transaction = fragmentManager.beginTransaction()
        if (allowAnimation) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit)
        }
        transaction.add(containerId, fragment, name)
        if (addToBackStack) {
            transaction.addToBackStack(name)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Starts the fragment on top of the current one, in the same container (the activity's
     * content when it has none), so that back returns to it. With SINGLETOP a top fragment of the
     * same class stays and nothing is started.
     */
    fun start(toFragment: ISupportFragment, launchMode: Int) {
        val fragment = toFragment as Fragment
        val top = topFragment()
        if (launchMode == ISupportFragment.SINGLETOP && top?.javaClass == fragment.javaClass) {
            return
        }
        val name = tag ?: fragment.javaClass.name
        val transaction = fragmentManager.beginTransaction()
            .setCustomAnimations(enter, exit, popEnter, popExit)
            .add(top?.id ?: activityContainerId, fragment, name)
        if (top != null) {
            transaction.hide(top)
        }
        transaction.addToBackStack(name).commitAllowingStateLoss()
    }

    private fun topFragment(): Fragment? =
        fragmentManager.fragments.lastOrNull { it is ISupportFragment && !it.isHidden }
}
