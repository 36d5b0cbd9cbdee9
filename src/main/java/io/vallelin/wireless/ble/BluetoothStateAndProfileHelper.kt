/*
 * Classifies a scanned Bluetooth device as paired, audio-connected, connected, disconnected or
 * discovered, and attaches the profile behind that state. init requests a proxy for each non-GATT
 * profile. profileListener stores each proxy that connects in proxies and raises readyObservable.
 * When that count equals the number of accepted requests, isReady becomes true and onReady runs.
 * Until then, addStateAndProfiles only returns DISCOVERED. After that, each lookup goes through
 * devicesCache, keyed by address, which is rebuilt from GATT and proxy connection lists whenever
 * an entry is missing or older than maxCacheLifetime.
 */
package io.vallelin.wireless.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

import io.vallelin.wireless.bt.BluetoothScanData
import io.vallelin.wireless.status.WirelessState
import io.vallelin.wireless.utils.AndroidApiUtils
import io.vallelin.wireless.utils.BluetoothUtils
import io.reactivex.subjects.BehaviorSubject

/**
 * maxCacheLifetime is in milliseconds, because shouldUpdateCache compares it with differences of
 * System.currentTimeMillis.
 */
class BluetoothStateAndProfileHelper(
    private val context: Context,
    private val maxCacheLifetime: Long = DEFAULT_MAX_CACHE_LIFETIME
) {

    companion object {
        private const val TAG = "WirelessState&Profile"
        private val DEFAULT_MAX_CACHE_LIFETIME = 60L * 1000L // one minute
    }

    /**
     * Only the readyObservable subscriber set up in init sets this to true. A null adapter leaves
     * it false.
     */
    var isReady: Boolean = false
        private set

    @VisibleForTesting
    lateinit var bluetoothAdapter: BluetoothAdapter

    /**
     * The number of getProfileProxy calls that returned true. Readiness waits for this many
     * onServiceConnected callbacks.
     */
    @VisibleForTesting
    var availableProfilesCount: Int = 0
        private set

    /**
     * Starts at 0 and counts connected proxies. If no proxy request was accepted, the replayed 0
     * already equals availableProfilesCount, so init reports ready at once.
     */
    @VisibleForTesting
    var readyObservable: BehaviorSubject<Int> =
        BehaviorSubject.createDefault(0)

    /**
     * Gatt profiles doesn't guarantee that they are supported by mobile device.
     * So it's required to check for support every time.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private val gattProfiles = arrayOf(
        BluetoothProfile.GATT_SERVER,
        BluetoothProfile.GATT
    )

    /**
     * Only these two states are queried. A device in any other state is not found by the scans and
     * gets cached with state -1.
     */
    @VisibleForTesting
    val states: Array<Int> = arrayOf(
        BluetoothProfile.STATE_CONNECTED,
        BluetoothProfile.STATE_DISCONNECTED
    )

    @VisibleForTesting
    val proxies: MutableMap<Int, BluetoothProfile> = mutableMapOf()

    /**
     * Later writes for the same address overwrite earlier ones. A device listed as CONNECTED on
     * one profile and DISCONNECTED on a profile queried after it ends up DISCONNECTED.
     */
    @VisibleForTesting
    val devicesCache: MutableMap<String, BluetoothDeviceCacheItem> = ConcurrentHashMap()

    @SuppressLint("CheckResult")
    fun init(
        adapter: BluetoothAdapter?,
        onReady: (BluetoothStateAndProfileHelper) -> Unit,
        orError: (Throwable) -> Unit
    ) {
        // Returns before any proxy is requested, so no listener callback can later make the helper
        // ready.
        if (adapter == null) {
            orError(IllegalArgumentException("BluetoothAdapter is null"))
            isReady = false
            return
        }
        this.bluetoothAdapter = adapter

        // On API 23 and above there are four requests, HEADSET, A2DP, HEALTH and SAP. If one of
        // them returns false, the count is 3.
        availableProfilesCount = getNonGattProfiles().map { profile ->
            val isConnected = adapter
                .getProfileProxy(
                    context,
                    profileListener,
                    profile
                )
            Log.d(TAG, "profile $profile: $isConnected")
            isConnected
        }.count { it }

        // BehaviorSubject replays its latest value, so proxies that connected before this
        // subscription still count toward the comparison.
        readyObservable
            .subscribe(
                {
                    if (it == availableProfilesCount) {
                        Log.d(TAG, "BluetoothStateAndProfileHelper is ready")
                        isReady = true
                        onReady(this)
                    }
                },
                { it.printStackTrace() }
            )
    }

    fun addStateAndProfiles(
        data: BluetoothScanData,
        device: BluetoothDevice
    ): BluetoothScanData {

        // Skips the cache entirely, because proxies may not all be available yet.
        if (!isReady) {
            Log.d(TAG, "addStateAndProfiles was called while BluetoothStateAndProfileHelper is not ready")
            return data.addStateAndProfile(WirelessState.DISCOVERED)
        }

        val cacheItem = checkCacheOrUpdate(device)
        return when {
            // Bond state is checked first, so a bonded device is PAIRED even when a profile
            // reports it connected.
            device.bondState == BluetoothDevice.BOND_BONDED ->
                data.addStateAndProfile(WirelessState.PAIRED)

            // Must come before the generic CONNECTED branch, or audio connections would never be
            // told apart.
            BluetoothUtils.isAudioProfile(cacheItem.profile) &&
                cacheItem.state == BluetoothProfile.STATE_CONNECTED ->
                data.addStateAndProfile(
                    WirelessState.CONNECTED_AUDIO,
                    listOf(cacheItem.profile)
                )

            cacheItem.state == BluetoothProfile.STATE_CONNECTED ->
                data.addStateAndProfile(
                    WirelessState.CONNECTED,
                    listOf(cacheItem.profile)
                )

            // The -1 placeholder state written by checkCacheOrUpdate falls through to the else
            // branch.
            cacheItem.state == BluetoothProfile.STATE_DISCONNECTED ->
                data.addStateAndProfile(
                    WirelessState.DISCONNECTED,
                    listOf(cacheItem.profile)
                )

            else ->
                data.addStateAndProfile(
                    WirelessState.DISCOVERED
                )
        }
    }

    @VisibleForTesting
    fun cacheDevice(device: BluetoothDevice, profile: Int, state: Int) {
        devicesCache[device.address] = BluetoothDeviceCacheItem(
            profile,
            state,
            System.currentTimeMillis()
        )
    }

    @VisibleForTesting
    fun cacheDevices(devices: List<BluetoothDevice>, profile: Int, state: Int) {
        devices.forEach { device ->
            cacheDevice(device, profile, state)
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun bluetoothManager(): BluetoothManager? {
        return context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
    }

    @VisibleForTesting
    fun checkCacheOrUpdate(device: BluetoothDevice): BluetoothDeviceCacheItem {
        val cachedItem = devicesCache[device.address]
        // A fresh entry is returned without querying any profile.
        if (cachedItem != null && !shouldUpdateCache(cachedItem.lastUpdate)) {
            return cachedItem
        }

        // A refresh recaches every device the scans return, not only the one asked for, and resets
        // their timestamps.
        if (BluetoothUtils.isGattProfilesSupported()) {
            gattProfiles.forEach { profile ->
                bluetoothManager()?.let {
                    states.forEach { state ->
                        cacheDevices(it.getDevicesMatchingConnectionStates(
                            profile,
                            intArrayOf(state)
                        ), profile, state)
                    }
                }
            }
        }
        // proxies is written by the listener callback while this loop reads it.
        proxies.entries.forEach { entry ->
            val profile = entry.key
            val proxy = entry.value
            states.forEach { state ->
                cacheDevices(proxy.getDevicesMatchingConnectionStates(
                    intArrayOf(state)
                ), profile, state)
            }
        }
        // Unknown devices, and cached ones that the scans no longer list, are stored with profile
        // and state -1. Repeat lookups then hit the cache until it expires instead of rescanning.
        // With state -1 they end up as DISCOVERED.
        if (devicesCache[device.address].let { it == null || it === cachedItem }) {
            cacheDevice(device, -1, -1)
        }
        // Never null here, since either a scan or the placeholder write above stored this address.
        return devicesCache[device.address]!!
    }

    private fun shouldUpdateCache(lastUpdate: Long): Boolean {
        // With the default lifetime, an entry stamped at 1000 is refreshed at 61000, because 60000
        // >= 60000.
        return System.currentTimeMillis() - lastUpdate >= maxCacheLifetime
    }

    @VisibleForTesting
    fun getNonGattProfiles(): List<Int> {
        val profiles = mutableListOf(
            BluetoothProfile.HEADSET,
            BluetoothProfile.A2DP,
            BluetoothProfile.HEALTH
        )
        // SAP is requested only when AndroidApiUtils reports API 23 or above.
        if (AndroidApiUtils.is23AndAbove) {
            profiles.add(BluetoothProfile.SAP)
        }
        return profiles
    }

    @VisibleForTesting
    val profileListener = object : BluetoothProfile.ServiceListener {

        // A disconnect neither removes the stored proxy nor lowers the ready count.
        override fun onServiceDisconnected(profileType: Int) {
            Log.d(TAG, "Proxy for profile $profileType disconnected")
        }

        override fun onServiceConnected(profileType: Int, proxy: BluetoothProfile?) {
            Log.d(TAG, "Proxy for profile $profileType is now connected")
            // A null proxy is not stored but still counts toward readiness below.
            proxy?.let {
                proxies[profileType] = it
            }
            // The value is non-null because the subject was created with a default of 0.
            readyObservable.value?.let {
                readyObservable.onNext(it + 1)
            }
        }
    }
}
