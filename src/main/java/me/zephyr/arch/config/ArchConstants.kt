package me.zephyr.arch.config

import me.zephyr.arch.R

object ArchConstants {
    /** The view that a StatusManager covers with its states, unless it is given another. */
    val STATE_VIEW_ID = R.id.arch_state_view
}
