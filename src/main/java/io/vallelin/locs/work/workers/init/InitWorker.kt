/*
 * Runs one initialization step in the background: the worker's type string selects an
 * InitWorkEvent, which InitWork carries out with a new AndroidValleLinHelper before success is
 * returned, while an unrecognised type returns failure.
 */
package io.vallelin.locs.work.workers.init

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import io.vallelin.locs.initialize.AndroidValleLinHelper
import io.vallelin.locs.utils.provideResultFailure
import io.vallelin.locs.utils.provideResultSuccess
import io.vallelin.locs.work.base.BaseWorker
import io.vallelin.locs.work.event.InitWorkEvent
import timber.log.Timber

class InitWorker(context: Context, params: WorkerParameters)
    : BaseWorker(context, params) {

    override fun doWorkForResult(): ListenableWorker.Result {
        // A null type string and a name that matches no constant, where valueOf throws
        // IllegalArgumentException, both leave initWorkEvent null.
        val initWorkEvent: InitWorkEvent? = try { workTypeAsString()?.let { InitWorkEvent.valueOf(it) } } catch (e: IllegalArgumentException) { null }

        if (initWorkEvent != null) {
            // A helper is built on every run, in test mode when isTest() says so.
            val valleLinManager = AndroidValleLinHelper(
                applicationContext,
                test = isTest()
            )
            InitWork(applicationContext, valleLinManager).doWork(initWorkEvent)
            return provideResultSuccess()

        } else {
            // The raw type string is logged so the failing value can be seen.
            Timber.Forest.w("doWorkForResult, workTypeString was unknown, ${workTypeAsString()}")
            return provideResultFailure()
        }
    }
}
