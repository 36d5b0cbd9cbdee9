/*
 * Started-service route for SDK tasks where JobScheduler is not used. onStartCommand reads the
 * execution type from the intent extras. It passes that type, with a callback wrapping the extras,
 * to the shared TaskExecutorImpl on SdkVoyager. onDestroy clears the shared pending task queue.
 * Binding only ensures a LocalBinder exists on SdkVoyager and always returns null.
 */
package com.welnevo.sdk.data.task

import android.app.Service
import android.content.Intent
import android.os.BadParcelableException
import android.os.Bundle
import android.os.IBinder
import com.welnevo.BinderType
import com.welnevo.ExecutionType
import com.welnevo.LocalBinder
import com.welnevo.PendingTaskQueue
import com.welnevo.SdkVoyager
import com.welnevo.TaskBundles

/**
 * Runs the SDK task named by the execution type in the start intent's extras.
 */
class TaskSdkService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        val extras = intent.extras
        val binderTypeName = extras?.getString("BINDER_TYPE")
        // valueOf throws for a name that is not a BinderType.
        val binderType = if ((extras != null && binderTypeName != null)) BinderType.valueOf(binderTypeName) else null
        if (binderType == null) return null

        try {
            val voyager = SdkVoyager
            if (voyager.localBinder == null) {
                voyager.localBinder = LocalBinder()
            }
        } catch (ignored: Throwable) {
        }
        // Null is returned on every path, so no client ever gets a binder.
        return null
    }

    override fun onDestroy() {
        val sdkVoyager = SdkVoyager

        if (sdkVoyager.pendingTaskQueue == null) {
            sdkVoyager.pendingTaskQueue = PendingTaskQueue()
        }
        var ptq = sdkVoyager.pendingTaskQueue
        // Queued tasks are cleared, so none outlive the service.
        ptq!!.tasks.clear()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The service is starting, due to a call to startService()
        super.onStartCommand(intent, flags, startId)

        val sdkVoyager = SdkVoyager
        sdkVoyager.initialize(applicationContext)

        try {
            // Reading the extras can throw BadParcelableException, which is caught below and leads
            // to START_NOT_STICKY.
            val bundle: Bundle? = intent?.extras
            if (bundle != null) {
                TaskBundles.prepare(bundle)
                val executionType = bundle.getString("EXECUTION_TYPE")?.let{
                    ExecutionType.valueOf(it)
                }
                val callback = TaskExecutorImpl.ExtrasCallback(bundle)
                if (sdkVoyager.taskExecutor == null) {
                    sdkVoyager.taskExecutor = TaskExecutorImpl(sdkVoyager)
                }
                val executor = sdkVoyager.taskExecutor

                executor!!.execute(
                    executionType,
                    callback
                )
                // With extras present, START_STICKY lets the system restart the service after it
                // is killed; missing extras or a bad parcel give START_NOT_STICKY.
                return Service.START_STICKY
            }
        } catch (ignored: BadParcelableException) {
        }
        return Service.START_NOT_STICKY
    }
}
