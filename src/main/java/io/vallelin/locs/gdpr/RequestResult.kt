package io.vallelin.locs.gdpr

/**
 * The older form of an opt request's result; throwable is set when the request failed.
 */
class RequestResult(val result: Result) {
    var throwable: Throwable? = null
}
