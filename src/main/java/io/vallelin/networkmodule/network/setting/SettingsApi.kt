package io.vallelin.networkmodule.network.setting

/**
 * The settings API.
 */
interface SettingsApi
