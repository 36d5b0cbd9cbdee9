/*
 * Builds a new BtClassicRepository on each get, passing it a scanner read from the stored provider
 * at that moment; newBtClassicRepository does the same construction for a scanner the caller
 * already holds.
 */
package io.vallelin.bluetoothscanning.scanning;

import dagger.internal.Factory;

import io.vallelin.bluetoothscanning.classic.BtClassicScanner;

import javax.inject.Provider;

public final class BtClassicRepository_Factory implements Factory<BtClassicRepository> {
    private final Provider<BtClassicScanner> btClassicScannerProvider;

    public BtClassicRepository_Factory(Provider<BtClassicScanner> btClassicScannerProvider) {
        this.btClassicScannerProvider = btClassicScannerProvider;
    }

    @Override
    public BtClassicRepository get() {
        return provideInstance(btClassicScannerProvider);
    }

    /**
     * The provider is read only here, not in create, so with DoubleCheck from
     * DaggerBluetoothComponent the scanner itself is first built on the first repository request.
     */
    public static BtClassicRepository provideInstance(
            Provider<BtClassicScanner> btClassicScannerProvider) {
        return new BtClassicRepository(btClassicScannerProvider.get());
    }

    public static BtClassicRepository_Factory create(
            Provider<BtClassicScanner> btClassicScannerProvider) {
        return new BtClassicRepository_Factory(btClassicScannerProvider);
    }

    public static BtClassicRepository newBtClassicRepository(BtClassicScanner btClassicScanner) {
        return new BtClassicRepository(btClassicScanner);
    }
}
