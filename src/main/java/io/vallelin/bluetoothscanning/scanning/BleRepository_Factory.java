/*
 * Builds a new BleRepository around a BleScanner: get pulls a scanner from the stored provider on
 * every call, while newBleRepository takes the scanner directly.
 */
package io.vallelin.bluetoothscanning.scanning;

import dagger.internal.Factory;

import io.vallelin.wireless.ble.BleScanner;
import io.vallelin.wireless.scanning.BleRepository;

import javax.inject.Provider;

public final class BleRepository_Factory implements Factory<BleRepository> {
    private final Provider<BleScanner> bleScannerProvider;

    public BleRepository_Factory(Provider<BleScanner> bleScannerProvider) {
        this.bleScannerProvider = bleScannerProvider;
    }

    @Override
    public BleRepository get() {
        return provideInstance(bleScannerProvider);
    }

    /**
     * Fed the cached scanner provider from DaggerBluetoothComponent, repeated calls would give
     * distinct repositories sharing one scanner; the component caches this factory too, so it
     * builds only one.
     */
    public static BleRepository provideInstance(Provider<BleScanner> bleScannerProvider) {
        return new BleRepository(bleScannerProvider.get());
    }

    public static BleRepository_Factory create(Provider<BleScanner> bleScannerProvider) {
        return new BleRepository_Factory(bleScannerProvider);
    }

    public static BleRepository newBleRepository(BleScanner bleScanner) {
        return new BleRepository(bleScanner);
    }
}
