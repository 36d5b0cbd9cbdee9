/*
 * Supplies a BleScanner by calling AppModule.provideBleScanner on each get;
 * DaggerBluetoothComponent wraps this factory in DoubleCheck, so there the module is asked only
 * once per component.
 */
package io.vallelin.bluetoothscanning.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.wireless.ble.BleScanner;

public final class AppModule_ProvideBleScannerFactory implements Factory<BleScanner> {
    private final AppModule module;

    public AppModule_ProvideBleScannerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BleScanner get() {
        return provideInstance(module);
    }

    public static BleScanner provideInstance(AppModule module) {
        return proxyProvideBleScanner(module);
    }

    public static AppModule_ProvideBleScannerFactory create(AppModule module) {
        return new AppModule_ProvideBleScannerFactory(module);
    }

    /**
     * Throws NullPointerException with the message below if the module returns null, so a
     * BleRepository is never built around a null scanner.
     */
    public static BleScanner proxyProvideBleScanner(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBleScanner(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
