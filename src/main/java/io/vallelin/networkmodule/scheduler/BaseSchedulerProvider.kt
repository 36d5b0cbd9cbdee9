package io.vallelin.networkmodule.scheduler

/**
 * The network library uses the schedulers of xlog.
 */
typealias BaseSchedulerProvider = io.vallelin.xlog.scheduler.BaseSchedulerProvider
