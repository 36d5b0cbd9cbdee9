/*
 * Wraps a Result value plus a throwable that can be set after construction.
 */
package io.vallelin.locs.xdk.gdpr

class RequestResult(val result: Result) {
    var throwable: Throwable? = null
}
