package com.welnevo

/** A receiver registered at run time with its own filter. */
interface FilteredReceiver {
    val intentFilter: android.content.IntentFilter
}
