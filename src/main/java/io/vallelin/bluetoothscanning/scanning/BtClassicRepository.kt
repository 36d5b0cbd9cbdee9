package io.vallelin.bluetoothscanning.scanning

import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.VisibleForTesting

import io.vallelin.bluetoothscanning.classic.BtClassicScanData
import io.vallelin.bluetoothscanning.classic.BtClassicScanner
import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository handles the work of fetching data from its data sources (in this case BTClassic scanner)
 * @property btClassicScanner -> scans for bluetooth classic
 */
@Singleton
class BtClassicRepository @Inject constructor(@VisibleForTesting
                                              val btClassicScanner: BtClassicScanner) {

    /**
     * Scans for bluetooth classic and returns an [Observable] which provides [BtClassicScanData]
     *
     * @return An Observable which provides [BtClassicScanData]
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun observeBtClassicScan(): Observable<BtClassicScanData> {
        // Hands back the scanner's stream unchanged, so scheduling and error handling are left to
        // the scanner and the caller.
        return btClassicScanner.observeBtClassicScanData()
    }
}
