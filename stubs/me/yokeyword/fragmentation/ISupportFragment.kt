/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation): see ISupportActivity.
 */
package me.yokeyword.fragmentation

/** A fragment that can be started on a support stack. */
interface ISupportFragment {
    companion object {
        /** Launch mode: a fragment of the same class on top of the stack is not started again. */
        const val SINGLETOP = 1
    }
}
