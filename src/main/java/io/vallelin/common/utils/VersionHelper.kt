/*
 * Caches the reflected SDK version string per process, computing it lazily on first request.
 */
package io.vallelin.common.utils

object VersionHelper {

    @Volatile private var SDK_VERSION: String? = null

    @JvmStatic
    fun sdkVersion(): String {
        // The second check inside the lock keeps concurrent first callers from computing it twice.
        return SDK_VERSION ?: synchronized(this) {
            SDK_VERSION ?: getFullSdkVersion().also { SDK_VERSION = it }
        }
    }
}
