@file:JvmName("XVersionHelper")

package io.vallelin.locs.common.utils

import android.annotation.SuppressLint
import android.content.Context
import io.vallelin.locs.common.storage.SharedPrefsHelper
import timber.log.Timber

/*
 * Helpers to provide the version of the SDK.
 */

/** The common SDK version. */
const val sdkVersionCommon = "2.5.1-RC8-common"

/** String constant for the VERSION_NAME field literal. */
const val VERSION_NAME_STRING = "VERSION_NAME"

/** Sub type constant. */
const val bsc = "bsc"

/** Sub type constant. */
const val pl = "pl"

/** Sub type constant. */
const val ps = "ps"

/** Sub type constant. */
const val bcn = "bcn"

/**
 * Class paths mapped to sub type
 * strings.
 */
val subTypeToClassPath = mapOf(
    bsc to "io.vallelin.locs",
    pl to "io.vallelin.pl"
)

/**
 * Reads the [VERSION_NAME_STRING] field of the BuildConfig class found in
 * [defaultClassPath]; if [defaultClassPath] is null, the class path mapped to
 * [subType] is used, falling back to "io.vallelin.locs".
 *
 * If the field cannot be read, [sdkVersionCommon] is returned instead.
 *
 * @param   defaultClassPath  The default class path that to inspect and fetch the
 *          declared field value as a string.
 *
 * @return  The SDK version name, with "-" and the sub type appended
 *          when [withSubType] is true.
 */
fun getSdkVersionNameWithReflection(
    defaultClassPath: String? = null,
    withSubType: Boolean = true,
    subType: String = getVersionSubType()
): String {

    var className: String = defaultClassPath ?: "io.vallelin.locs"

    // Without an explicit class path, the class path registered
    // for the sub type is used when there is one.
    if (defaultClassPath == null) {
        subTypeToClassPath[subType]?.let { className = it }
    }

    val versionName = try {
        provideDeclaredFieldValueWithClassPath(className, VERSION_NAME_STRING)
    }
    catch(throwable: Throwable) {
        Timber.i(throwable.localizedMessage)
        sdkVersionCommon
    }

    // For example, "2.5.1-RC8-common" with sub type "bsc" gives "2.5.1-RC8-common-bsc"; an empty
    // sub type leaves a trailing "-".
    return if (withSubType) versionName +"-"+ subType
           else versionName
}

/**
 * Returns SDK version from `SharedPreferences`.
 *
 * @param   context  The context to utilize.
 *
 * @return  The SDK version.
 */
fun getSDKVersionFromSharedPrefs(context: Context): String {
    val sharedPreferences = SharedPrefsHelper.sdkVersionPrefs(context)
    // A missing key yields sdkVersionCommon; a null stored value becomes "".
    return sharedPreferences.getString(
        "sdkVersionSharedPrefsKey",
        sdkVersionCommon
    ) ?: ""
}

/**
 * Saves the SDK version.
 *
 * Note: The [useCommit] parameter is `false` by default.
 *
 * @param   context  The context to utilize.
 * @param   useCommit  Boolean to use commit as opposed to apply
 *          when saving.
 */
@SuppressLint("ApplySharedPref")
fun saveSDKVersionToSharedPrefs(
    context: Context,
    useCommit: Boolean = false
) {
    // Stores sdkVersion from VersionHelper, not the reflected full name with sub type.
    val editor = SharedPrefsHelper.sdkVersionPrefs(context).edit()
        .putString("sdkVersionSharedPrefsKey", sdkVersion)

    // commit writes synchronously on the calling thread; apply queues the write to disk.
    if (useCommit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

/**
 * Gets the version sub type.
 *
 * This method inspects the package paths defined by the [subTypeToClassPath]
 * map to inspect if the designated build config class exists.
 *
 * If a package type cannot be determined, an empty string will be returned as
 * a default.
 *
 * @return  The sub type package as a string.
 */
fun getVersionSubType(): String {
    var versionSubType = ""

    // Every entry is probed, so when several BuildConfig classes exist the last one in map order
    // wins ("pl" over "bsc"). None found leaves "".
    for((subType, value) in subTypeToClassPath) {
        if(doesBuildConfigExist(value))
            versionSubType = subType
    }

    return versionSubType
}

/**
 * Returns the full SDK version name, including the sub type.
 *
 * @return  The SDK version name.
 */
@get:JvmName("getFullSdkVersion")
val fullSdkVersion: String
    get() = getSdkVersionNameWithReflection()

/**
 * Returns the SDK version name.
 *
 * @return  The SDK version name.
 */
@get:JvmName("getSdkVersion")
val sdkVersion: String
    get() = VersionHelper.sdkVersion()


fun buildConfigPath(packagePath: String?): String {
    // For example, "io.vallelin.pl" gives "io.vallelin.pl.BuildConfig".
    return packagePath + ".BuildConfig"
}
