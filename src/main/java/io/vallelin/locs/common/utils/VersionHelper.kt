package io.vallelin.locs.common.utils

object VersionHelper {

    @Volatile private var SDK_VERSION: String? = null

    /**
     * The full SDK version (see XVersionHelper), read once and then cached.
     */
    @JvmStatic
    fun sdkVersion(): String {
        return SDK_VERSION ?: synchronized(this) {
            SDK_VERSION ?: fullSdkVersion.also { SDK_VERSION = it }
        }
    }
}
