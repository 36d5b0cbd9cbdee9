/*
 * Writes the two repository fields of a BluetoothService from a pair of providers. injectMembers
 * pulls one value from each provider per call, classic first, then BLE; the static inject methods
 * make the same writes with values the caller supplies, and DaggerBluetoothComponent calls those
 * directly instead of creating an injector object.
 */
package io.vallelin.bluetoothscanning;

import dagger.MembersInjector;

import io.vallelin.wireless.scanning.BleRepository;
import io.vallelin.bluetoothscanning.scanning.BtClassicRepository;

import javax.inject.Provider;

public final class BluetoothService_MembersInjector
        implements MembersInjector<BluetoothService> {
    private final Provider<BtClassicRepository> btClassicRepositoryProvider;

    private final Provider<BleRepository> bleRepositoryProvider;

    public BluetoothService_MembersInjector(
            Provider<BtClassicRepository> btClassicRepositoryProvider,
            Provider<BleRepository> bleRepositoryProvider) {
        this.btClassicRepositoryProvider = btClassicRepositoryProvider;
        this.bleRepositoryProvider = bleRepositoryProvider;
    }

    public static MembersInjector<BluetoothService> create(
            Provider<BtClassicRepository> btClassicRepositoryProvider,
            Provider<BleRepository> bleRepositoryProvider) {
        return new BluetoothService_MembersInjector(
                btClassicRepositoryProvider, bleRepositoryProvider);
    }

    /**
     * Each call invokes get on both providers, so whether the target receives shared or fresh
     * repositories depends only on the providers passed in.
     */
    @Override
    public void injectMembers(BluetoothService instance) {
        injectBtClassicRepository(instance, btClassicRepositoryProvider.get());
        injectBleRepository(instance, bleRepositoryProvider.get());
    }

    public static void injectBtClassicRepository(
            BluetoothService instance, BtClassicRepository btClassicRepository) {
        instance.btClassicRepository = btClassicRepository;
    }

    public static void injectBleRepository(
            BluetoothService instance, BleRepository bleRepository) {
        instance.bleRepository = bleRepository;
    }
}
