package io.vallelin.locs.work.workers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable
import io.reactivex.disposables.Disposables

/**
 * The broadcasts of the given actions as a stream: each subscription registers a receiver, and
 * disposing it unregisters the receiver.
 */
class IntentActionsObserver(private val context: Context, private val actions: List<String>) {

    fun observeIntents(): Observable<Intent> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(intent)
            }
        }
        context.registerReceiver(receiver, IntentFilter().apply { actions.forEach { addAction(it) } })
        emitter.setDisposable(Disposables.fromAction { context.unregisterReceiver(receiver) })
    }
}
