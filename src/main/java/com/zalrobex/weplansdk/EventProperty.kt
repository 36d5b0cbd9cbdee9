package com.zalrobex.weplansdk

enum class EventProperty(val key: String) { SdkWorkMode("sdk_work_mode") }
