package io.vallelin.locs.initialize

/**
 * Receives the SDK's status reports (see [AndroidValleLin.addAndroidValleLinStatusCallback]).
 */
interface AndroidValleLinStatusCallback {
    fun onResult(androidValleLinResult: AndroidValleLinResult)
}
