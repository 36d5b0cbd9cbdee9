package com.zalrobex.weplansdk

enum class ProfileProperty(val key: String) { SdkWorkMode("sdk_work_mode") }
