package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Main module dagger annotation for exception configuration.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Exception
