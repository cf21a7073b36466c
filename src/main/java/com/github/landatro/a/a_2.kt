package com.github.landatro.a

/** Turns a preference key into the key that is stored; keys are stored as they are. */
object a_2 {
    fun a(key: String): String = key
}
