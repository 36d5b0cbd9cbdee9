package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Dagger annotation for OkHttp logging interceptor.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Body
