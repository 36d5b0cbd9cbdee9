package io.vallelin.locs.initialize

/**
 * info is the status and its message, e.g. "DATA_SENT_SUCCESSFUL: Successfully sent 2 data points."
 */
internal data class AndroidValleLinResultImpl(
    override val status: AndroidValleLinStatus,
    override val statusMessage: String,
    override val throwable: Throwable? = null
) : AndroidValleLinResult {

    override val info: String
        get() = "$status: $statusMessage"
}
