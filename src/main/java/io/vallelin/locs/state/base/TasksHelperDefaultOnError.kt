/*
 * A reusable error callback that ignores every Throwable it receives.
 */
package io.vallelin.locs.state.base

internal object TasksHelperDefaultOnError : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        //no-op
    }
}
