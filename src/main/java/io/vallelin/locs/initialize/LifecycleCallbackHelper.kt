package io.vallelin.locs.initialize

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal object LifecycleCallbackHelper {

    /**
     * Null until the first callback arrives, meaning the state is unknown. Volatile so reads on
     * other threads see the latest write.
     */
    @Volatile
    var inForeground: Boolean? = null

    /**
     * Created, started and resumed set true, and the other callbacks set false. The last callback
     * wins, with no count of visible activities.
     */
    val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            setNotInForeground()
        }

        override fun onActivityResumed(activity: Activity) {
            setInForeground()
        }

        override fun onActivityStarted(activity: Activity) {
            setInForeground()
        }

        override fun onActivityDestroyed(activity: Activity) {
            setNotInForeground()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            setNotInForeground()
        }

        override fun onActivityStopped(activity: Activity) {
            setNotInForeground()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setInForeground()
        }
    }

    fun setInForeground() {
        inForeground = true
    }

    fun setNotInForeground() {
        inForeground = false
    }
}
