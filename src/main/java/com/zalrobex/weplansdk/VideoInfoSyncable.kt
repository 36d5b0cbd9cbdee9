package com.zalrobex.weplansdk

typealias VideoInfoSyncable = VideoKpi
