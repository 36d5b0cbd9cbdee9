package com.zalrobex.weplansdk

class UserProperty(val name: String, val value: String)
