/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation): see ISupportActivity.
 */
package me.yokeyword.fragmentation

import androidx.fragment.app.FragmentManager

object SupportHelper {

    /** The fragment added under the tag, or null when there is none or it is of another type. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : ISupportFragment> findFragment(fragmentManager: FragmentManager, tag: String): T? {
        return fragmentManager.findFragmentByTag(tag) as? T
    }
}
