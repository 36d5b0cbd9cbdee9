package com.welnevo

interface BootTask {
    fun onBoot()
}
