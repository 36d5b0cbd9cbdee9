package com.welnevo

import android.os.Binder

class LocalBinder : Binder()
