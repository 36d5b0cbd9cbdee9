/*
 * Runtime-retained Dagger qualifier that tells apart bindings of the same type meant for classic
 * scanning.
 */
package io.vallelin.bluetoothscanning.dagger.annotation

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BtClassic
