package com.zalrobex.weplansdk

/**
 * How the SDK is running now; the host and the events learn it through toPropertyValue.
 */
enum class WorkMode(val value: String) {
    Unknown("unknown"),
    JobScheduler("job_scheduler"),
    WorkManager("work_manager"),
    Foreground("foreground");

    fun toPropertyValue(): String = value

    companion object {
        @Volatile
        private var current: WorkMode = Unknown

        fun setCurrent(workMode: WorkMode) {
            current = workMode
        }

        fun current(): WorkMode = current

        fun fromValue(value: String?): WorkMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}
