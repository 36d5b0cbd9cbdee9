package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Module dagger annotation for optant types.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Optant
