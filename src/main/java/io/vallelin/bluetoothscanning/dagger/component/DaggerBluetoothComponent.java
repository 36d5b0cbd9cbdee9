/*
 * Turns an AppModule into scanners, then repositories, and injects those repositories into a
 * BluetoothService. Builder must be given an AppModule before build; the constructor wires the
 * providers once, and inject only reads from them. Each provider is wrapped in DoubleCheck, so one
 * component hands out a single classic scanner, BLE scanner and repository of each kind no matter
 * how many times inject runs.
 */
package io.vallelin.bluetoothscanning.dagger.component;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.vallelin.bluetoothscanning.BluetoothService;
import io.vallelin.bluetoothscanning.BluetoothService_MembersInjector;
import io.vallelin.wireless.ble.BleScanner;
import io.vallelin.bluetoothscanning.classic.BtClassicScanner;
import io.vallelin.bluetoothscanning.dagger.module.AppModule;
import io.vallelin.bluetoothscanning.dagger.module.AppModule_ProvideBleScannerFactory;
import io.vallelin.bluetoothscanning.dagger.module.AppModule_ProvideBtClassicScannerFactory;
import io.vallelin.wireless.scanning.BleRepository;
import io.vallelin.bluetoothscanning.scanning.BleRepository_Factory;
import io.vallelin.bluetoothscanning.scanning.BtClassicRepository;
import io.vallelin.bluetoothscanning.scanning.BtClassicRepository_Factory;

import javax.inject.Provider;

public final class DaggerBluetoothComponent implements BluetoothComponent {
    private Provider<BleScanner> provideBleScannerProvider;

    private Provider<BleRepository> bleRepositoryProvider;

    private Provider<BtClassicScanner> provideBtClassicScannerProvider;

    private Provider<BtClassicRepository> btClassicRepositoryProvider;

    private DaggerBluetoothComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each scanner provider must be assigned before the repository factory that reads it is
     * created, because create copies the field's current value; swapping the order would give the
     * repository factory a null provider.
     */
    private void initialize(final Builder builder) {
        this.provideBtClassicScannerProvider =
                DoubleCheck.provider(
                        AppModule_ProvideBtClassicScannerFactory.create(builder.appModule));
        this.btClassicRepositoryProvider =
                DoubleCheck.provider(
                        BtClassicRepository_Factory.create(provideBtClassicScannerProvider));
        this.provideBleScannerProvider =
                DoubleCheck.provider(AppModule_ProvideBleScannerFactory.create(builder.appModule));
        this.bleRepositoryProvider =
                DoubleCheck.provider(BleRepository_Factory.create(provideBleScannerProvider));
    }

    /**
     * Both values come from the cached providers, so injecting a second BluetoothService through
     * the same component gives it the same repository objects as the first.
     */
    private BluetoothService injectBluetoothService(BluetoothService instance) {
        BluetoothService_MembersInjector.injectBtClassicRepository(
                instance, btClassicRepositoryProvider.get());
        BluetoothService_MembersInjector.injectBleRepository(
                instance, bleRepositoryProvider.get());
        return instance;
    }

    @Override
    public void inject(BluetoothService bluetoothService) {
        injectBluetoothService(bluetoothService);
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {}

        /**
         * checkNotNull rejects null here with a NullPointerException, so build can only find an
         * unset module if this method was never called.
         */
        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public BluetoothComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerBluetoothComponent(this);
        }
    }
}
