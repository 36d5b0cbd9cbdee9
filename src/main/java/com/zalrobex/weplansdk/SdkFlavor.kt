package com.zalrobex.weplansdk

import android.content.Context
import com.google.firebase.FirebaseOptions

sealed class SdkFlavor(private val name: String) {
    object Core : SdkFlavor("core")
    object Extended : SdkFlavor("extended")

    fun sdkName(): String = name

    /**
     * The SDK's Firebase project as the host's resources name it (zalrobex_firebase_app_id,
     * zalrobex_firebase_project_id).
     */
    fun firebaseOptions(context: Context): FirebaseOptions = SdkPlatformBuilders.firebaseOptions(context)

    companion object {
        fun current(): SdkFlavor = Core
    }
}
