package com.github.landatro.utils.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The app's live activities, oldest first; the Application registers it for their callbacks. */
object ActivityStack : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    /** Closes the app: every activity finishes, the newest first. */
    fun exit() {
        activities.asReversed().toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
