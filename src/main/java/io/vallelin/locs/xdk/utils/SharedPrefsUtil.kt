/*
 * Exposes the CustomPreferenceManager default shared preferences for the given context.
 */
package io.vallelin.locs.xdk.utils

import android.content.Context
import io.vallelin.common.storage.CustomPreferenceManager

fun provideSharedPrefs(context: Context) = CustomPreferenceManager.getDefaultSharedPreferences(context)
