package com.zalrobex.weplansdk

typealias WebInfoSyncable = WebKpi
