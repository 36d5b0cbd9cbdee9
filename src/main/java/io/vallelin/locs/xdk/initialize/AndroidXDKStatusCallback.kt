/*
 * Callback interface that receives each status as an AndroidXDKResult.
 */
package io.vallelin.locs.xdk.initialize

interface AndroidXDKStatusCallback {
    fun onResult(androidXdkResult: AndroidXDKResult)
}
