package io.vallelin.locs.finder

/**
 * An entity EntityFinder holds: one shared instance of [T].
 */
interface IEntity<T> {
    fun get(): T
}
