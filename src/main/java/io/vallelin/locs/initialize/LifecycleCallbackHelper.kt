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

    private var startedCount = 0

    /**
     * Created, started and resumed set true, and the other callbacks set false. Stopped, destroyed
     * and saved instance state set false only once no started activity remains; otherwise the last
     * callback wins.
     */
    val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            setNotInForeground()
        }

        override fun onActivityResumed(activity: Activity) {
            setInForeground()
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            setInForeground()
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (startedCount == 0) setNotInForeground()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (startedCount == 0) setNotInForeground()
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount = maxOf(0, startedCount - 1)
            if (startedCount == 0) setNotInForeground()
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
