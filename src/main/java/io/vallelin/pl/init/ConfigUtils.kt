@file:JvmName("ConfigUtils")

package io.vallelin.pl.init

import android.content.Context

import io.vallelin.common.config.MainConfig
import io.vallelin.common.storage.CustomPreferenceManager
import io.vallelin.common.utils.MainConfigFetch

/**
 * Every call goes to MainConfigFetch.getConfig; this file keeps no copy of the result.
 */
fun provideMainConfig(context: Context): MainConfig = MainConfigFetch.getConfig(context)


/**
 * Preferences come from CustomPreferenceManager, not from the platform's default preference store.
 */
fun provideSharedPrefs(context: Context) =
        CustomPreferenceManager.getDefaultSharedPreferences(context)
