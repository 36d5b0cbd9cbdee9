package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Main module dagger annotation for wireless registry configuration.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class WirelessRegistry
