/*
 * Dagger singleton component built from AppModule; inject fills the @Inject members of a
 * BluetoothService, so it must run before those members are used.
 */
package io.vallelin.bluetoothscanning.dagger.component

import dagger.Component

import io.vallelin.bluetoothscanning.BluetoothService
import io.vallelin.bluetoothscanning.dagger.module.AppModule

import javax.inject.Singleton

@Singleton
@Component(modules = [(AppModule::class)])
interface BluetoothComponent {

    fun inject(bluetoothService: BluetoothService)
}
