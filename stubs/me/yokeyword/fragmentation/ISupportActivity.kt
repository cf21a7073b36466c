/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
 * a small working replacement over FragmentManager, with only the members that the app calls.
 */
package me.yokeyword.fragmentation

/** An activity that hosts a stack of support fragments. */
interface ISupportActivity {
    fun extraTransaction(): ExtraTransaction
}
