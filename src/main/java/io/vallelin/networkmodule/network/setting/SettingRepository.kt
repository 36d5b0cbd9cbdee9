package io.vallelin.networkmodule.network.setting

import android.content.SharedPreferences
import io.vallelin.networkmodule.NetworkSettings

class SettingRepository(val settingsApi: SettingsApi,
                        val sharedPreferences: SharedPreferences,
                        val settings: NetworkSettings)
