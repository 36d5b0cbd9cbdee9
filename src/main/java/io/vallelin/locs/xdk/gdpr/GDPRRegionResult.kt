/*
 * Holds a nullable region flag; throwable stays null unless set.
 */
package io.vallelin.locs.xdk.gdpr

class GDPRRegionResult(val result: Boolean?) {
    var throwable: Throwable? = null
}
