package io.vallelin.networkmodule.dagger.annotation

import javax.inject.Qualifier

/**
 * Main module dagger annotation for google advertiser id configuration.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class GoogleAdvertiser
