package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Main module dagger annotation for location configuration.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Location
