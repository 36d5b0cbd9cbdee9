package com.zalrobex.weplansdk

enum class LimitedJobEvent { Start, End }
