/*
 * Tracks whether the app seems to be in the foreground by flipping a shared flag on activity
 * lifecycle events. Created, started and resumed set it true; paused, save-state, stopped and
 * destroyed set it false. The flag changes only once the callbacks object has been registered with
 * an Application.
 */
package io.vallelin.locs.xdk.initialize

import android.app.Activity
import android.app.Application
import android.os.Bundle

object LifecycleCallbackHelper {

    val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setInForeground(); }

        override fun onActivityDestroyed(activity: Activity) { setNotInForeground(); }

        override fun onActivityPaused(activity: Activity) { setNotInForeground(); }

        override fun onActivityResumed(activity: Activity) { setInForeground(); }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) { setNotInForeground(); }

        override fun onActivityStarted(activity: Activity) { setInForeground(); }

        override fun onActivityStopped(activity: Activity) { setNotInForeground(); }
    }

    /**
     * Null until the first lifecycle event; volatile so that reads on other threads see the latest
     * write.
     */
    @Volatile
    var inForeground: Boolean? = null

    fun setInForeground() { inForeground = true }

    fun setNotInForeground() { inForeground = false }
}
