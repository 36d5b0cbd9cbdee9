package com.zalrobex.weplansdk

object SdkEventNotifier {
    object LimitedJob : EventNotifier<LimitedJobEvent>()
}
