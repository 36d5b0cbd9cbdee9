package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Module dagger annotation for setting headers.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Setting
