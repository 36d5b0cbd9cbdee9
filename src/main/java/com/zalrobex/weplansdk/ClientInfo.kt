package com.zalrobex.weplansdk

/**
 * Who sends a sync (its "sdk" section): the SDK version, the app instance, and the account, line
 * and temporal id kept in the user database.
 */
interface ClientInfo {
    val sdkVersion: Int
    val sdkVersionName: String
    val clientId: String
    val appUserId: String?
    val tempId: String?
    val tempIdTimestamp: Long?
    val userAccount: String?
    val userAccountCreationTimestamp: Long?
    val subId: String?
    val subIdCreationTimestamp: Long?
}
