/*
 * Binds one app-wide SharedPreferences instance, taken from CustomPreferenceManager's default
 * preferences for the injected Context, so every consumer shares one store.
 */
package io.vallelin.networkmodule.dagger.module

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import io.vallelin.common.storage.CustomPreferenceManager
import javax.inject.Singleton

/**
 * Dagger preferences module.
 */
@Module
class PreferencesModule {

    @Provides
    @Singleton
    fun provideSharedPreferences(context: Context): SharedPreferences {
        return CustomPreferenceManager.getDefaultSharedPreferences(context)
    }

}
