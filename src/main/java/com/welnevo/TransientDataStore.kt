package com.welnevo

import android.os.Bundle
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Keeps objects in memory and puts only their key into a bundle. */
class TransientDataStore {
    private val objects = ConcurrentHashMap<String, Any>()

    fun write(value: Any): Bundle {
        val key = UUID.randomUUID().toString()
        objects[key] = value
        val bundle = Bundle()
        bundle.putString(KEY, key)
        return bundle
    }

    fun read(bundle: Bundle?): Any? = bundle?.getString(KEY)?.let { objects.remove(it) }

    private companion object {
        const val KEY = "TRANSIENT_KEY"
    }
}
