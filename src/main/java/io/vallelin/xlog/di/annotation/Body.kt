/*
 * Dagger qualifier that keeps the body-logging HttpLoggingInterceptor apart from the header one.
 */
package io.vallelin.xlog.di.annotation

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Body
