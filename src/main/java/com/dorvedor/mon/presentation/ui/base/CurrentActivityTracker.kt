/*
 * Registered as activity lifecycle callbacks, it holds the activity most recently started or
 * resumed. The reference is cleared when that same activity is destroyed, so between destruction
 * and the next start it is null.
 */
package com.dorvedor.mon.presentation.ui.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

class CurrentActivityTracker : Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps a newer current activity when an older one in the back stack is
        // destroyed.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }
}
