package com.github.landatro.logger

import android.util.Log

/** The app's log, under one tag. */
object Logger {
    const val TAG = "gknotes"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun i(message: String) {
        Log.i(TAG, message)
    }
}
