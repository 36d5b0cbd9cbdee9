package io.vallelin.locs.initialize

/**
 * A status report of the SDK, handed to each [AndroidValleLinStatusCallback].
 */
interface AndroidValleLinResult {
    val status: AndroidValleLinStatus
    val statusMessage: String
    val throwable: Throwable?
    val info: String
}
