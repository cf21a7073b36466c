/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation): see ISupportActivity.
 */
package me.yokeyword.fragmentation

import androidx.fragment.app.Fragment

open class SupportFragment : Fragment(), ISupportFragment
