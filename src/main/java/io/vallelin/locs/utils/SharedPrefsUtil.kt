package io.vallelin.locs.utils

import android.content.Context
import android.content.SharedPreferences

import io.vallelin.locs.common.storage.CustomPreferenceManager

/**
 * The SDK's preference files: its default one, and the ones of the work scheduling (the last run of
 * each one-time event, the period and scheduling time of each periodic work).
 */
object SharedPrefsUtil {

    private const val ENQUEUE_ONE_TIME_PREFERENCES = "io.vallelin.locs.enqueue_one_time"

    private const val ENQUEUE_PERIODIC_PREFERENCES = "io.vallelin.locs.enqueue_periodic"

    @JvmStatic
    fun provideSharedPrefs(context: Context): SharedPreferences =
        CustomPreferenceManager.getDefaultSharedPreferences(context)

    @JvmStatic
    fun provideEnqueueOneTimeSharedPrefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(ENQUEUE_ONE_TIME_PREFERENCES, Context.MODE_PRIVATE)

    @JvmStatic
    fun provideEnqueuePeriodicSharedPrefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(ENQUEUE_PERIODIC_PREFERENCES, Context.MODE_PRIVATE)
}
