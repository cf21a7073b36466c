package me.zephyr.arch.app

import android.app.Application

/** The running Application, set once by it at start. */
object AppHolder {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun application(): Application = app
}
