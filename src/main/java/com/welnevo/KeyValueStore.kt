package com.welnevo

import android.content.SharedPreferences

class KeyValueStore(private val preferences: SharedPreferences) {
    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    fun getBoolean(key: String, default: Boolean = false): Boolean = preferences.getBoolean(key, default)

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
