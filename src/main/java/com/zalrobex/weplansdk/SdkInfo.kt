package com.zalrobex.weplansdk

class SdkInfo(
    val version: String,
    val build: Int,
    val appName: String,
    val packageName: String
)
