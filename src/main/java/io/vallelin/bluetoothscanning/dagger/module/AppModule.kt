package io.vallelin.bluetoothscanning.dagger.module

import android.content.Context
import io.vallelin.wireless.ble.BleScanner
import io.vallelin.bluetoothscanning.classic.BtClassicScanner
import io.vallelin.wireless.scheduler.BaseSchedulerProvider
import io.vallelin.wireless.scheduler.SchedulerProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides the scanners (built on the given context) and the schedulers to the bluetooth component.
 */
@Module
class AppModule(private val context: Context) {

    @Provides
    @Singleton
    fun provideBaseScheduleProvider(): BaseSchedulerProvider = SchedulerProvider()

    @Provides
    @Singleton
    fun provideBleScanner(): BleScanner = BleScanner(context)

    @Provides
    @Singleton
    fun provideBtClassicScanner(): BtClassicScanner = BtClassicScanner(context)
}
