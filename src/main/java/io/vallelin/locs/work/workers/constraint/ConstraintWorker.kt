package io.vallelin.locs.work.workers.constraint

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import io.vallelin.locs.initialize.AndroidValleLinHelper
import io.vallelin.locs.utils.provideResultFailure
import io.vallelin.locs.utils.provideResultSuccess
import io.vallelin.locs.work.base.BaseWorker
import timber.log.Timber

/**
 * The periodic worker of a [ConstraintWorkerEvent]: runs the work events that wait for it.
 */
class ConstraintWorker(context: Context, params: WorkerParameters) : BaseWorker(context, params) {

    override fun doWorkForResult(): ListenableWorker.Result {
        val constraintWorkerEvent: ConstraintWorkerEvent? =
            try { workTypeAsString()?.let { ConstraintWorkerEvent.valueOf(it) } } catch (e: IllegalArgumentException) { null }

        return if (constraintWorkerEvent != null) {
            AndroidValleLinHelper(applicationContext, test = isTest()).runWorkEvents(constraintWorkerEvent)
            provideResultSuccess()
        } else {
            Timber.w("doWorkForResult, workTypeString was unknown, ${workTypeAsString()}")
            provideResultFailure()
        }
    }
}
