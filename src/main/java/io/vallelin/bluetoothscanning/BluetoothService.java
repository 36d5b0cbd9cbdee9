/*
 * Keeps one shared BluetoothService whose private constructor builds a dependency component from
 * the given Context and has it fill both repository fields. init or initIfNeeded must run before
 * get, which otherwise throws IllegalStateException; the repository getters apply the same null
 * check to their own fields.
 */
package io.vallelin.bluetoothscanning;

import android.content.Context;
import android.support.annotation.NonNull;

import io.vallelin.bluetoothscanning.dagger.component.DaggerBluetoothComponent;
import io.vallelin.bluetoothscanning.dagger.module.AppModule;
import io.vallelin.wireless.scanning.BleRepository;
import io.vallelin.bluetoothscanning.scanning.BtClassicRepository;

import javax.inject.Inject;

/**
 * Bluetooth wrapper
 */

public class BluetoothService {

    private static final String NETWORK_SERVICE_ILLEGAL_STATE_EXCEPTION
            = "Client is not yet initialized. Please call NetworkService.init()";
    /**
     * Written only by init, which never checks for an earlier value, so a second init replaces the
     * object and its repositories while earlier holders keep the previous ones.
     */
    private static BluetoothService instance;

    @Inject public BtClassicRepository btClassicRepository;
    @Inject public BleRepository bleRepository;

    public static synchronized BluetoothService init(@NonNull Context context) {
        throwIllegalStateExceptionIfNullStatic(context, context.getString(R.string.client_already_initialized));
        instance = new BluetoothService(context);
        return instance;
    }

    /**
     * The class lock is held across the check and the nested init call, so concurrent initIfNeeded
     * callers build at most one instance; when one exists it is returned and context is ignored.
     */
    public static synchronized BluetoothService initIfNeeded(Context context) {
        if (isInitialized()) {
            return instance;
        }
        return init(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void throwIllegalStateExceptionIfNullStatic(Object object, String errorMessage) {
        if (object == null) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static BluetoothService get() {
        throwIllegalStateExceptionIfNullStatic(instance, NETWORK_SERVICE_ILLEGAL_STATE_EXCEPTION);
        return instance;
    }

    /**
     * The component writes both repository fields before this returns, which the getters' null
     * checks rely on.
     */
    private BluetoothService(@NonNull Context context) {
        DaggerBluetoothComponent.builder()
                .appModule(new AppModule(context))
                .build()
                .inject(this);
    }

    public BleRepository getBleRepository() {
        throwIllegalStateExceptionIfNull(bleRepository, NETWORK_SERVICE_ILLEGAL_STATE_EXCEPTION);
        return bleRepository;
    }

    public BtClassicRepository getBtClassicRepository() {
        throwIllegalStateExceptionIfNull(btClassicRepository, NETWORK_SERVICE_ILLEGAL_STATE_EXCEPTION);
        return btClassicRepository;
    }

    public void throwIllegalStateExceptionIfNull(Object object, String errorMessage) {
        throwIllegalStateExceptionIfNullStatic(object, errorMessage);
    }

}
