package com.welnevo

/** A task handed to JobSchedulerService through its transient extras. */
class JobPayload(val taskId: Long, val taskName: String, val taskType: String)
