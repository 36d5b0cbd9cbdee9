package com.welnevo

import java.util.concurrent.CopyOnWriteArrayList

/** The tasks that TaskSdkService has started and not finished. */
class PendingTaskQueue {
    val tasks: MutableList<ExecutionType> = CopyOnWriteArrayList()
}
