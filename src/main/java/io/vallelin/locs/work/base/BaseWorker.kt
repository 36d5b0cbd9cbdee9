package io.vallelin.locs.work.base

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.utils.IS_TEST_KEY
import io.vallelin.locs.utils.provideResultFailure
import io.vallelin.locs.utils.provideWorkTypeString
import timber.log.Timber

/**
 * Base of the SDK's workers: makes sure the SDK's entities exist (the worker may run in a fresh
 * process), reads the work type and test flag of the input data, and turns a throwable of the
 * work into a failure.
 */
abstract class BaseWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    abstract fun doWorkForResult(): ListenableWorker.Result

    override fun doWork(): ListenableWorker.Result {
        return try {
            ContextProvider.initIfNeeded(applicationContext)
            if (!EntityFinder.initialized) {
                EntityFinder.init(applicationContext)
            }
            doWorkForResult()
        } catch (throwable: Throwable) {
            Timber.w(throwable)
            provideResultFailure()
        }
    }

    fun workTypeAsString(): String? = provideWorkTypeString(inputData)

    fun isTest(): Boolean = inputData.getBoolean(IS_TEST_KEY, false)
}
