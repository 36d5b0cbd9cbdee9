package com.welnevo

/** The tasks that the SDK's services and jobs run; the id makes each one's job id. */
enum class ExecutionType(val id: Int) {
    RESCHEDULE_TASKS(1),
    POKE_SDK_AFTER_UPGRADE(2)
}
