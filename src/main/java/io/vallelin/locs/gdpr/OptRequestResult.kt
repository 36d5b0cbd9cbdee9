package io.vallelin.locs.gdpr

/**
 * Container for opt request results.
 */
data class OptRequestResult(

    val responseStatus: ResponseStatus,

    val throwable: Throwable? = null

) {

    /**
     * Converts to [RequestResult].
     */
    internal fun asRequestResult(): RequestResult =
        RequestResult(responseStatus.asResult()).apply {
            // The qualifier is required: inside apply, a bare throwable is RequestResult's own
            // property and would assign it to itself.
            throwable = this@OptRequestResult.throwable
        }

}
