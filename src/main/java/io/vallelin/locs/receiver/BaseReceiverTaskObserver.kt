/*
 * Bridges broadcasts into a BaseTaskObserver: the inner Receiver runs the subclass's convert for
 * each intent on a background AsyncTask thread, and any non-null result is passed to the emitter
 * when one is set; null results are dropped.
 */
package io.vallelin.locs.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask

import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.state.base.BaseTaskObserver

import java.util.concurrent.TimeUnit

abstract class BaseReceiverTaskObserver<TASK_RESULT, RESULT>(
    val context: Context = ContextProvider.applicationContext,
    timeoutMillis: Long = TimeUnit.SECONDS.toMillis(15)
) : BaseTaskObserver<TASK_RESULT, RESULT>(timeoutMillis) {

    abstract fun convert(intent: Intent?): RESULT?

    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AsyncTask.execute {
                convert(intent)?.also { result -> emitter?.onNext(result) }
            }
        }
    }
}
