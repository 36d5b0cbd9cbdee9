/*
 * Turns a config section into a Bluetooth event producer after checks in a fixed order: scanTimeMs
 * present and positive, a default adapter present, Bluetooth permissions granted, and the adapter
 * enabled. Bad config raises a plain RuntimeException, while device or permission problems raise
 * UnableToBuildEventProducerException. On success it returns a BluetoothRunnableEventProducer
 * given a new Handler and the scan time as an int. The two package-private getters let tests
 * supply their own adapter and permission checker.
 */
package com.talvato.android.quinoa.lib.components.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.permissions.PermissionChecker;
import com.talvato.android.quinoa.lib.PermissionUtils;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.IBuildSensorEventComponents;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.UnableToBuildEventProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

public class BluetoothEventBuilder implements IBuildSensorEventComponents {

    @Override
    @Nullable
    public IControlComponentSourceEventProducers build(ConfigSection config, AppContext appContext, QuinoaContext quinoaContext) {
        Long scanTimeMs = config.getLongValue("scanTimeMs");
        if (scanTimeMs == null) {
            throw new RuntimeException("The config key scanTimeMs must be present");
        }

        // The value becomes the delay before the scan is stopped, so zero or negative values are
        // rejected.
        if (scanTimeMs <= 0) {
            throw new RuntimeException("scanTimeMs must be greater than zero");
        }

        BluetoothAdapter adapter = getBluetoothAdapter();

        // getDefaultAdapter returns null on devices without Bluetooth support.
        if (adapter == null) {
            throw new UnableToBuildEventProducerException("Bluetooth is not supported by the device");
        }

        // Permissions are checked before the adapter's enabled state is read.
        if (!getPermissionChecker().isBluetoothGranted(quinoaContext.getContext())) {
            throw new UnableToBuildEventProducerException("Bluetooth and Bluetooth Admin permissions are required for this component");
        }

        // check if Bluetooth is enabled
        if (!adapter.isEnabled()) {
            throw new UnableToBuildEventProducerException("Could not collect data from Bluetooth since it is not enabled");
        }

        // The no-argument Handler binds to the calling thread's Looper, so build must run on a
        // thread that has one.
        return new BluetoothRunnableEventProducer(adapter, quinoaContext, appContext, new Handler(), scanTimeMs.intValue());
    }

    @VisibleForTesting
    BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @VisibleForTesting
    PermissionChecker getPermissionChecker() {
        return new PermissionChecker(new PermissionUtils(), false);
    }
}
