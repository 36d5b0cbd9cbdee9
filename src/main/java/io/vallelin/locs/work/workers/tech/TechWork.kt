package io.vallelin.locs.work.workers.tech

import android.annotation.SuppressLint
import android.content.Context

import io.vallelin.locs.utils.LocationUtils
import io.vallelin.locs.work.settings.TechSignalWorkSettings
import io.vallelin.persistence.AppDatabase
import io.vallelin.persistence.db.entity.XTechSignalEntity
import io.vallelin.utils.encode.encodeToBase64
import timber.log.Timber
import io.vallelin.wireless.bt.BluetoothScanData
import io.vallelin.wireless.models.AbstractScanData
import io.vallelin.wireless.module.AppModule
import io.vallelin.wireless.scanning.ScannerRequest
import io.vallelin.wireless.utils.provideThreadPoolExecutor
import io.vallelin.wireless.wifi.WifiScanData
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

/**
 * Scans the Wi-Fi networks and Bluetooth devices around for the scan duration and stores them as
 * tech signals at the time of the most recent location (loc_at), which they are sent with.
 */
class TechWork(
    val context: Context,
    val appDatabase: AppDatabase,
    val techSignalWorkSettings: TechSignalWorkSettings,
    val appModule: AppModule = AppModule.get(context, provideThreadPoolExecutor())
) {

    /**
     * Stores what the scans found, or nothing without a recent location. A scan that fails (e.g.
     * Bluetooth off) only leaves out its own results.
     */
    @SuppressLint("MissingPermission")
    fun collectTechSignals(): List<XTechSignalEntity> {
        val location = LocationUtils.provideMostRecentLocation(context) ?: return emptyList()
        val includeState = techSignalWorkSettings.includeState
        val techSignals = Observable.merge(
            appModule.wifiRepository.observeWifiScanDataAndStartScan(includeState).orNothing(),
            appModule.bleRepository.observeBleScan(includeState).orNothing(),
            appModule.btDiscoveryRepository.observeBtDiscoveryScan(ScannerRequest(includeState = includeState)).orNothing())
            .take(techSignalWorkSettings.scanDurationMillis, TimeUnit.MILLISECONDS)
            .map { it.toXTechSignalEntity(location.time) }
            .toList()
            .blockingGet()
        appDatabase.xTechSignalDao().insertAll(techSignals)
        Timber.i("collectTechSignals, ${techSignals.size} at ${location.time}")
        return techSignals
    }

    private fun Observable<out AbstractScanData>.orNothing(): Observable<AbstractScanData> =
        cast(AbstractScanData::class.java).onErrorResumeNext(Observable.empty<AbstractScanData>())

    private fun AbstractScanData.toXTechSignalEntity(locAt: Long): XTechSignalEntity {
        val scanData = this
        return XTechSignalEntity().apply {
            loc_at = locAt
            time = scanData.time
            rssi = scanData.rssi
            state = scanData.state?.ordinal ?: DEFAULT_INT
            when (scanData) {
                is WifiScanData -> {
                    tech = "wifi"
                    mac = scanData.scanResult?.BSSID
                    name = scanData.scanResult?.SSID
                }
                is BluetoothScanData -> {
                    tech = if (scanData.isBle()) "ble" else "bt"
                    mac = scanData.device.address
                    name = scanData.device.name
                    majorDeviceClass = scanData.bluetoothClass?.majorDeviceClass ?: BT_CLASS_DEFAULT_INT
                    deviceClass = scanData.bluetoothClass?.deviceClass ?: BT_CLASS_DEFAULT_INT
                    connectedProfiles = scanData.connectedProfiles
                    if (techSignalWorkSettings.addScanRecord) {
                        scan_record = scanData.scanRecordByteArray?.encodeToBase64()
                    }
                }
            }
        }
    }
}
