package me.zephyr.arch.activity

/** A screen that hosts one target, named by its route path or by its fragment class. */
interface TargetProvider {
    val targetPath: String?
    val targetClass: String?

    fun matchesTarget(other: TargetProvider): Boolean

    fun matchesTarget(path: String?, target: String?): Boolean
}
