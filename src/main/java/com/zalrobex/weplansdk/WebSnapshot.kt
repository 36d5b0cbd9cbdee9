package com.zalrobex.weplansdk

typealias WebSnapshot = WebSyncable
