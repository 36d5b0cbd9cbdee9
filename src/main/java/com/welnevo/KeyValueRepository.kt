package com.welnevo

import android.content.Context

class KeyValueRepository(context: Context, name: String) {
    val keyValueStore = KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE))
}
