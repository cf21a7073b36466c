package com.github.landatro.utils.activity

import android.app.Activity

object ActivityStatus {

    /** True when the activity is finishing or destroyed, so no UI work should start on it. */
    fun isInvalid(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed
}
