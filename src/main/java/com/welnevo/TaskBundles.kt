package com.welnevo

import android.os.Bundle

object TaskBundles {
    const val EXECUTION_TYPE = "EXECUTION_TYPE"

    fun putExecutionType(bundle: Bundle, type: ExecutionType) {
        bundle.putString(EXECUTION_TYPE, type.name)
    }

    /** Unparcels the extras now, so a bad parcel fails here rather than later. */
    fun prepare(bundle: Bundle) {
        bundle.classLoader = TaskBundles::class.java.classLoader
        bundle.size()
    }
}
