package io.vallelin.locs.work.workers.init

import android.content.Context

import io.vallelin.locs.initialize.AndroidValleLinHelper
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import io.vallelin.pl.init.PlcedInitializationHelper
import timber.log.Timber

/**
 * INIT enables the SDK (initialize both enables and initializes), runs the work events of the
 * unconstrained worker at once (the first location is stored before anything is sent) and
 * schedules the periodic work; DEACTIVATE cancels all of the SDK's work and deactivates the panel
 * SDK (pl).
 */
class InitWork(val context: Context, val androidValleLinHelper: AndroidValleLinHelper) {

    fun doWork(initWorkEvent: InitWorkEvent) {
        Timber.i("doWork, $initWorkEvent")
        when (initWorkEvent) {
            InitWorkEvent.INIT -> {
                InitializationUtils.enableSDK(context)
                androidValleLinHelper.runWorkEvents(ConstraintWorkerEvent.NO_CONSTRAINTS)
                androidValleLinHelper.schedulePeriodicWork()
            }
            InitWorkEvent.DEACTIVATE -> {
                androidValleLinHelper.cancelAllWork()
                PlcedInitializationHelper.deactivate(context)
            }
        }
    }
}
