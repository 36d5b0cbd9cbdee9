package io.vallelin.xlog.di.annotation

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

/**
 * This only exists so that we can have a separate okhttpclient
 * and retrofit instance for the exception logging component
 */

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Exception
