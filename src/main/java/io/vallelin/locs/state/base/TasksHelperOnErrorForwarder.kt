/*
 * An error callback that passes each Throwable unchanged to the wrapped onError.
 */
package io.vallelin.locs.state.base

internal class TasksHelperOnErrorForwarder (private val onError: (Throwable) -> Unit): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onError.invoke(throwable)
    }
}
