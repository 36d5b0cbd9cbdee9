package com.zalrobex.weplansdk

/**
 * The host app as the SDK reports it: version, package, target SDK, granted permissions, debug.
 */
class AppHostInfo(
    val appVersion: String,
    val packageName: String,
    val targetSdk: Int,
    val grantedPermissions: List<String>,
    val debug: Boolean
) {
    fun isDebug(): Boolean = debug
}
