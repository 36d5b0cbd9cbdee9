package com.welnevo

abstract class BaseTelephonyListener(val listenerContext: TelephonyListenerContext) {
    abstract fun startListening()
    abstract fun stopListening()
}
