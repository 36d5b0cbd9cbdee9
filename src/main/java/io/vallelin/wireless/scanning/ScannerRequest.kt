/*
 * Immutable scan options whose defaults start a scan, stop it on dispose, and omit state.
 */
package io.vallelin.wireless.scanning

data class ScannerRequest(val startScan: Boolean = true,
                          val stopScanOnDispose: Boolean = true,
                          val includeState: Boolean = false)
