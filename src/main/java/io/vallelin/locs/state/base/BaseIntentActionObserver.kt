/*
 * Turns Intents for the given actions into typed items for subclasses. Construction subscribes at
 * once, on new threads; each Intent goes through convertIntentToItem, non-null results reach
 * onNextItem and stream errors reach onObserverError. The subscription is held in
 * compositeDisposable until stopObserving disposes it.
 */
package io.vallelin.locs.state.base

import android.content.Intent
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.work.workers.IntentActionsObserver
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseIntentActionObserver<ITEM, LISTENER>(
        val actions: List<String> = emptyList(),
        intentActionsObserver: IntentActionsObserver = IntentActionsObserver(
                ContextProvider.applicationContext, actions),
        val compositeDisposable: CompositeDisposable = CompositeDisposable(),
        val listeners: CopyOnWriteArrayList<LISTENER> = CopyOnWriteArrayList()){

    val observer: Observer<Intent> = object : Observer<Intent> {
        override fun onComplete() {}
        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }
        override fun onNext(intent: Intent) {
            val nextItem = convertIntentToItem(intent)

            // A null from convertIntentToItem drops the Intent without calling onNextItem.
            nextItem?.let(::onNextItem)
        }
        override fun onError(throwable: Throwable) = onObserverError(throwable)
    }

    init {
        startObserving(intentActionsObserver)
    }

    /**
     * Subscribing and observing both run on fresh threads, so onNextItem and onObserverError are
     * not called on the main thread.
     */
    fun startObserving(intentActionsObserver: IntentActionsObserver) {
        intentActionsObserver.observeIntents()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(observer)
    }

    fun stopObserving() = compositeDisposable.dispose()

    /**
     * The copy-on-write list lets listeners be added or removed while another thread iterates it.
     */
    fun addListener(listener: LISTENER) {this.listeners.add(listener)}

    fun removeListener(listener: LISTENER) {this.listeners.remove(listener)}

    abstract fun convertIntentToItem(intent: Intent): ITEM?

    abstract fun onNextItem(nextItem: ITEM)

    abstract fun onObserverError(throwable: Throwable)

}
