package com.zalrobex.weplansdk

enum class SdkEventType(val eventName: String) {
    Heartbeat("sdk_heartbeat"),
    UserConsentShow("user_consent_show"),
    UserConsentAllow("user_consent_allow")
}
