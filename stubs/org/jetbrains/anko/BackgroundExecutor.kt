/*
 * Stand-in (README, "Stand-ins") for Anko's async helpers (org.jetbrains.anko, not served by a registry):
 * the executor that doAsync runs tasks on.
 */
package org.jetbrains.anko

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object BackgroundExecutor {
    val executor: ExecutorService = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())
}
