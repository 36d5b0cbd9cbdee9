package com.zalrobex.weplansdk

/**
 * Key-value settings of the SDK.
 */
interface PreferenceDataSource {
    fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean
    fun getLongPreference(key: String, defaultValue: Long): Long
    fun getStringPreference(key: String, defaultValue: String): String
    fun saveBooleanPreference(key: String, value: Boolean)
    fun saveLongPreference(key: String, value: Long)
    fun saveStringPreference(key: String, value: String)

    fun getIntPreference(key: String, defaultValue: Int): Int = getLongPreference(key, defaultValue.toLong()).toInt()
    fun saveIntPreference(key: String, value: Int) = saveLongPreference(key, value.toLong())
}
