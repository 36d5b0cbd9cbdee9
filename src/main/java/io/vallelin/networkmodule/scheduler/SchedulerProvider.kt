package io.vallelin.networkmodule.scheduler

typealias SchedulerProvider = io.vallelin.xlog.scheduler.SchedulerProvider
