package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Main module dagger annotation for data usage configuration.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DataUsage
