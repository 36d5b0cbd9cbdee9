/*
 * Derives the SDK version by finding which known product's BuildConfig is present, reading its
 * VERSION_NAME and appending the subtype, and stores it in SharedPreferences. getSdkVersion uses
 * the VersionHelper cache; getFullSdkVersion reflects on every call.
 */
@file:JvmName("XVersionHelper")

package io.vallelin.common.utils

import android.annotation.SuppressLint
import android.content.Context

import io.vallelin.common.storage.SharedPrefsHelper
import io.vallelin.xlog.XLog

fun buildConfigPath(packagePath: String?) = packagePath + ".BuildConfig"

fun getSdkVersion(): String {
    return VersionHelper.sdkVersion()
}

fun getFullSdkVersion(): String {
    return getSdkVersionNameWithReflection()
}

@SuppressLint("ApplySharedPref")
fun saveSDKVersionToSharedPrefs(context: Context, useCommit: Boolean = false) {
    with(SharedPrefsHelper.sdkVersionPrefs(context).edit().putString("sdkVersionSharedPrefsKey", getSdkVersion())) {
        if (useCommit) commit() else apply()
    }
}

fun getSDKVersionFromSharedPrefs(context: Context) =
    SharedPrefsHelper.sdkVersionPrefs(context).getString("sdkVersionSharedPrefsKey", sdkVersionCommon) ?: ""

fun getSdkVersionNameWithReflection(defaultClassPath: String? = null,
                                    withSubType: Boolean = true,
                                    subType: String = getVersionSubType()): String {

    // An explicit class path wins, then the subtype's mapping, then the bsc package. Example:
    // subtype "bcn" reads io.vallelin.xbcn.BuildConfig; a VERSION_NAME of "1.2" gives "1.2-bcn",
    // and a failure gives "0.8.0-common-bcn".
    val classPath = defaultClassPath ?: subTypeToClassPath[subType] ?: "io.vallelin.locs"

    return try { provideDeclaredFieldValueWithClassPath(classPath, VERSION_NAME_STRING)
    } catch (ex: Throwable) {
        XLog.i(ex.localizedMessage)
        sdkVersionCommon // doubles as default, if invocation fails
    }.let { if (withSubType) "$it-$subType" else it }
}

fun getVersionSubType(): String {
    var sdkClassPath = bsc
    // Map order is insertion order, so if several BuildConfigs exist the later entry wins (pl over
    // bcn over bsc); with none, bsc is kept.
    subTypeToClassPath.forEach { if (doesBuildConfigExist(it.value)) sdkClassPath = it.key }
    return sdkClassPath
}

val subTypeToClassPath = mapOf(
    bsc to "io.vallelin.locs",
    bcn to "io.vallelin.xbcn",
    pl to "io.vallelin.pl"
)

const val VERSION_NAME_STRING = "VERSION_NAME"

const val sdkVersionCommon = "0.8.0-common"

const val bsc = "bsc"
const val bcn = "bcn"
const val pl = "pl"
const val ps = "ps"
