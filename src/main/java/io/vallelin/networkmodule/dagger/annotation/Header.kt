package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Dagger annotation for OkHttp header interceptor.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Header
