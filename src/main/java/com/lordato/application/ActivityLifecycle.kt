/*
 * Logs the start, resume, pause and stop of each activity it is registered for, tagging each entry
 * with the callback name and the activity's class name relative to its package.
 */
package com.lordato.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lordato.utils.Log

class ActivityLifecycle: Application.ActivityLifecycleCallbacks {
    /**
     * Creation, state saving and destruction are left as empty overrides, since the callbacks
     * interface still requires them.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        Log.i("Tracking onActivityStarted",activity.localClassName)
    }

    override fun onActivityResumed(activity: Activity) {
        Log.i("Tracking onActivityResumed",activity.localClassName)
    }

    override fun onActivityPaused(activity: Activity) {
        Log.i("Tracking onActivityPaused",activity.localClassName)
    }

    override fun onActivityStopped(activity: Activity) {
        Log.i("Tracking onActivityStopped",activity.localClassName)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
