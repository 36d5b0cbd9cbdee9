/*
 * Wraps a consent type; throwable stays null unless a caller sets it.
 */
package io.vallelin.locs.xdk.gdpr

import io.vallelin.networkmodule.data.ConsentType

class ConsentResult(val gdprConsentType: ConsentType) {
    var throwable: Throwable? = null
}
