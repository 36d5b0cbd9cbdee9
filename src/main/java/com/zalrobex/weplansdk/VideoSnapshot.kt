package com.zalrobex.weplansdk

typealias VideoSnapshot = VideoSyncable
