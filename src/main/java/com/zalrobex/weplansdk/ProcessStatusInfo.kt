package com.zalrobex.weplansdk

/**
 * How important the app's process (and the SDK's, the same process) was to the system when a record
 * was taken.
 */
interface ProcessStatusInfo {
    val appImportance: Importance
    val sdkImportance: Importance

    fun isEmpty(): Boolean = appImportance == Importance.UNKNOWN && sdkImportance == Importance.UNKNOWN
    fun toJsonString(): String = GsonFactory.create(ProcessStatusInfo::class.java).toJson(this)

    object Unknown : ProcessStatusInfo {
        override val appImportance: Importance = Importance.UNKNOWN
        override val sdkImportance: Importance = Importance.UNKNOWN
    }

    companion object {
        fun fromJsonString(json: String): ProcessStatusInfo? = parseJson(json)
    }
}
