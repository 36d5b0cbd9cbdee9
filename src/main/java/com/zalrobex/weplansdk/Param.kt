package com.zalrobex.weplansdk

sealed class Param<out T>(val key: String, val value: T?, val type: ParamType) {
    class StringParam(key: String, value: String?) : Param<String>(key, value, ParamType.StringValue)
    class LongParam(key: String, value: Long?) : Param<Long>(key, value, ParamType.LongValue)
}
