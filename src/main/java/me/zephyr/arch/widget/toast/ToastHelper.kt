/*
 * Shows a toast, short by default and using the application context, so callers need no activity.
 */
package me.zephyr.arch.widget.toast

import android.content.Context
import android.widget.Toast
import me.zephyr.arch.app.AppHolder

object ToastHelper {

    fun show(context: Context = AppHolder.application(), text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, text, duration).show()
    }
}
