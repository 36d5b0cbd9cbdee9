package io.vallelin.locs.gdpr

/**
 * Outcome of an opt request: sent and accepted, answered with a failure, or not sent (error).
 */
enum class ResponseStatus {
    SUCCESS,
    FAILED,
    ERROR;

    /**
     * The [Result] of the older [RequestResult] with the same name.
     */
    fun asResult(): Result = Result.valueOf(name)
}
