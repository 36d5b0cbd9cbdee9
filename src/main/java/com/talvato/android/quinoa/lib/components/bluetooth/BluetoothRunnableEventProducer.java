package com.talvato.android.quinoa.lib.components.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventComponentStatuses;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.helpers.PrivacyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * BluetoothRunnableEventProducer is used to asynchronously collect information about bluetooth devices.
 * Once scanning stops it notifies any callbacks that have subscribed with the devices collected.
 */
public class BluetoothRunnableEventProducer extends BroadcastReceiver implements IControlComponentSourceEventProducers, Runnable {

    /**
     * Registered as its own receiver and posted as its own stop runnable, so one instance drives a
     * whole scan.
     */
    protected static final Tracer TRACER = new Tracer(BluetoothRunnableEventProducer.class.getSimpleName());

    // the collection of callbacks that wish to be notified when event data is recorded
    private List<IRecordEventData> callbacks = new ArrayList<>();

    // internal collection of information collected about Bluetooth devices
    private Set<BluetoothDeviceEventDetail> devicesInfoCollection = new HashSet<>();

    // the android API to get assistance with bluetooth functionality
    private BluetoothAdapter bluetoothAdapter;

    // used to stop scanning and remove this receiver once the scan time has elapsed
    private QuinoaContext quinoaContext;
    private AppContext appContext;

    // used to handle delayed stopping of scanning
    private Handler handler;
    private int scanTimeMs;

    // internal state management
    private boolean isStarted;

    // ensure this component can actually use bluetooth in the application
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    public BluetoothRunnableEventProducer(BluetoothAdapter bluetoothAdapter, QuinoaContext quinoaContext, AppContext appContext, Handler handler, int scanTimeMs) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.quinoaContext = quinoaContext;
        this.appContext = appContext;
        this.handler = handler;
        this.scanTimeMs = scanTimeMs;
    }

    @Override
    public void addCallback(IRecordEventData callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(IRecordEventData callback) {
        callbacks.remove(callback);
    }

    /**
     * start collecting Bluetooth device information
     */
    @Override
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    public void start(QuinoaContext quinoaContext) {
        // Repeated starts are ignored so the receiver is not registered twice.
        if (isStarted) {
            return;
        }

        devicesInfoCollection.clear();

        // start collecting information about the bonded devices
        collectInfoOfBondedBluetoothDevices();

        TRACER.trace("Starting bluetooth scanning...");
        // The receiver must be registered before discovery starts, or early ACTION_FOUND
        // broadcasts are lost.
        quinoaContext.registerReceiver(this, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetoothAdapter.startDiscovery();

        // stop scanning once the scan time has elapsed
        handler.postDelayed(this, this.scanTimeMs);

        isStarted = true;
    }

    @Override
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    public void stop(QuinoaContext quinoaContext) {
        // Makes stop a no-op when not started, so a timed stop after a manual stop does nothing.
        if (!isStarted) {
            return;
        }

        // notify callbacks
        notifyCallbacks();

        TRACER.trace("Stopping bluetooth scanning...");
        quinoaContext.unregisterReceiver(this);

        bluetoothAdapter.cancelDiscovery();
        // Cancels the pending timed stop when stop is called manually.
        handler.removeCallbacks(this);

        // The device set is cleared on the next start, so each scan reports only its own devices.
        isStarted = false;
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.BLUETOOTH;
    }

    @Override
    public String getName() {
        return "Bluetooth";
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    @RequiresPermission(Manifest.permission.BLUETOOTH)
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothDeviceEventDetail detail = convertToBluetoothDeviceInfo(bluetoothDevice);
                // Exceptions, such as a device with no Bluetooth class, are traced and the device
                // is skipped so the scan continues.
                devicesInfoCollection.add(detail);
            }
        } catch (Exception exception) {
            TRACER.traceError(exception);
        }
    }

    // internal runnable to execute bluetooth end scan
    @Override
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    public void run() {
        // Uses the stored context because the Handler gives the runnable none.
        stop(quinoaContext);
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    private void collectInfoOfBondedBluetoothDevices() {
        // get paired devices, store relevant data
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // getBondedDevices can return null, for instance when the adapter is off.
        if (pairedDevices != null) {
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                try {
                    BluetoothDeviceEventDetail detail = convertToBluetoothDeviceInfo(bluetoothDevice);
                    this.devicesInfoCollection.add(detail);
                } catch (Exception exception) {
                    TRACER.traceError(exception);
                }
            }
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    private BluetoothDeviceEventDetail convertToBluetoothDeviceInfo(BluetoothDevice device) {
        Integer deviceType = null;

        // getType only exists from API 18, the level this check allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            deviceType = device.getType();
        }

        return new BluetoothDeviceEventDetail(
                obfuscateByHashing(device.getName()),
                obfuscateByHashing(device.getAddress()),
                device.getBondState(),
                device.getBluetoothClass().getDeviceClass(),
                device.getBluetoothClass().getMajorDeviceClass(),
                deviceType
        );
    }

    // hash value if present, else an empty string
    private String obfuscateByHashing(String value) {
        // Empty or null values become "" rather than being hashed, so missing names all compare
        // equal.
        return !TextUtils.isEmpty(value) ? PrivacyUtil.obfuscateWifiSsid(value) : "";
    }

    // internal handling for when the scan has ended - send the collected devices
    private void notifyCallbacks() {
        TRACER.trace("Notifying callbacks");

        // Passes a copy of the set, so later additions do not change the recorded
        // event.
        BluetoothEventData eventData = new BluetoothEventData(new Date(), new HashSet<>(devicesInfoCollection));

        // let each callback know about the collected devices
        for (IRecordEventData callback : callbacks) {
            callback.onEventOccured(this, eventData);
        }
    }

    @Override
    public String toString() {
        return "BluetoothRunnableEventProducer{" +
                "callbacks=" + callbacks +
                ", devicesInfoCollection=" + devicesInfoCollection +
                ", bluetoothAdapter=" + bluetoothAdapter +
                ", quinoaContext=" + quinoaContext +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", scanTimeMs=" + scanTimeMs +
                ", isStarted=" + isStarted +
                "} " + super.toString();
    }

    // a getter to let tests verify devices collected
    @VisibleForTesting
    Set<BluetoothDeviceEventDetail> getDevicesInfoCollection() {
        return devicesInfoCollection;
    }

    @VisibleForTesting
    int getScanTimeMs() {
        return scanTimeMs;
    }
}
