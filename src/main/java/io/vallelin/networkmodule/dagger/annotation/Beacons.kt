package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Main module dagger annotation for beacon configuration.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Beacons
