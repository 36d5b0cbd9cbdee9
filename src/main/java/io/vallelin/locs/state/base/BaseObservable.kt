/*
 * Wraps a subclass's start and stop hooks in a cold Observable: each subscription stores its
 * emitter, runs onObservableCreate, then registers the subclass's Action to run on disposal.
 */
package io.vallelin.locs.state.base

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Action

abstract class BaseObservable <RESULT> {

    @Volatile var emitter: ObservableEmitter<RESULT>? = null

    fun observeUpdates(): Observable<RESULT> = Observable.create(ObservableOnSubscribe<RESULT> {
        // Later subscribers overwrite this field.
        emitter = it
        onObservableCreate(it)
        it.setDisposable(Disposables.fromAction(provideDisposableAction(it)))
    })

    abstract fun onObservableCreate(emitter: ObservableEmitter<RESULT>)

    abstract fun provideDisposableAction(emitter: ObservableEmitter<RESULT>): Action
}
