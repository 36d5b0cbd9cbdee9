package com.welnevo

import android.os.Binder
import android.os.Bundle
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A task handed to JobSchedulerService through its transient extras. */
class JobPayload(val taskId: Long, val taskName: String, val taskType: String)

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

/** The tasks that TaskSdkService has started and not finished. */
class PendingTaskQueue {
    val tasks: MutableList<ExecutionType> = CopyOnWriteArrayList()
}

enum class BinderType {
    LOCAL
}

class LocalBinder : Binder()
