/*
 * Supplies a BtClassicScanner through the chain get, provideInstance,
 * proxyProvideBtClassicScanner, which calls AppModule.provideBtClassicScanner every time; reuse
 * comes only from the DoubleCheck wrapper DaggerBluetoothComponent places around this factory.
 */
package io.vallelin.bluetoothscanning.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.bluetoothscanning.classic.BtClassicScanner;

public final class AppModule_ProvideBtClassicScannerFactory implements Factory<BtClassicScanner> {
    private final AppModule module;

    public AppModule_ProvideBtClassicScannerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BtClassicScanner get() {
        return provideInstance(module);
    }

    public static BtClassicScanner provideInstance(AppModule module) {
        return proxyProvideBtClassicScanner(module);
    }

    public static AppModule_ProvideBtClassicScannerFactory create(AppModule module) {
        return new AppModule_ProvideBtClassicScannerFactory(module);
    }

    /**
     * A null from the module fails here with NullPointerException, so repositories built from this
     * scanner never receive null.
     */
    public static BtClassicScanner proxyProvideBtClassicScanner(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBtClassicScanner(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
