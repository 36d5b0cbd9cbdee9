package com.zalrobex.weplansdk

interface AnalyticsRequest {
    fun getAppInstanceId(): String
    fun getUserId(): String?
    fun getUserProperties(): List<UserProperty>
    fun getEvents(): List<AnalyticsEvent>
    fun nonPersonalizedAds(): Boolean
}
