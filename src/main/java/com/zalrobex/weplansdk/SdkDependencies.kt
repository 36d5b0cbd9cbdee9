package com.zalrobex.weplansdk

import android.content.Context

class SdkDependencies private constructor() {
    private val events = EventsRepository()

    fun eventsRepository(): EventsRepository = events

    companion object {
        private val instance by lazy { SdkDependencies() }
        fun from(context: Context): SdkDependencies = instance
    }
}
