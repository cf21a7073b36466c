package me.zephyr.arch.app

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import me.zephyr.arch.R

/** The screen's toolbar (R.id.toolbar), which BaseActivity makes its action bar; null without one. */
fun Activity.toolbar(): Toolbar? = findViewById(R.id.toolbar)
