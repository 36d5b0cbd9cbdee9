@file:JvmName("ConfigUtils")

package io.vallelin.pl.init

import android.content.Context

import io.vallelin.locs.common.config.MainConfig
import io.vallelin.locs.common.storage.CustomPreferenceManager
import io.vallelin.locs.utils.MainConfigUtil

/**
 * Every call goes to MainConfigUtil.provideMainConfig; this file keeps no copy of the result.
 */
fun provideMainConfig(context: Context): MainConfig = MainConfigUtil.provideMainConfig(context)


/**
 * Preferences come from CustomPreferenceManager, not from the platform's default preference store.
 */
fun provideSharedPrefs(context: Context) =
        CustomPreferenceManager.getDefaultSharedPreferences(context)
