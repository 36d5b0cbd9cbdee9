/*
 * Singleton Dagger component built from AppModule and its included modules; it injects
 * dependencies into a NetworkService.
 */
package io.vallelin.networkmodule.dagger.component

import dagger.Component
import io.vallelin.networkmodule.NetworkService
import io.vallelin.networkmodule.dagger.module.AppModule
import javax.inject.Singleton

/**
 * Dagger application component.
 */
@Singleton
@Component(modules = [AppModule::class])
interface NetworkComponent {

    fun inject(networkService: NetworkService)

}
