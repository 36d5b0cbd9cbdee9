package com.welnevo

class SdkConfig(val displayInfoEnabled: Boolean)
