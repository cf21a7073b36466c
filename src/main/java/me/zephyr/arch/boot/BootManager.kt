/*
 * Declares BootManager as a BootStep; it adds no members of its own.
 */
package me.zephyr.arch.boot

class BootManager : BootStep
