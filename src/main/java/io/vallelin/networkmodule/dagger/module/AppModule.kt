/*
 * Supplies app-wide Dagger bindings and pulls in the feature modules listed in includes. The API
 * key is read from manifest meta-data, with the constructor value as fallback, and feeds the
 * @Location header map, which @Setting extends with a settings version header. The debug flag
 * alone decides whether the two logging interceptors log anything. The main Retrofit base URL
 * depends on MainConfigProvider's stage, so the main config must be available when the builder is
 * first requested.
 */
package io.vallelin.networkmodule.dagger.module

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import io.vallelin.common.utils.AdvertiserUtils
import io.vallelin.networkmodule.R
import io.vallelin.networkmodule.dagger.annotation.Body
import io.vallelin.networkmodule.dagger.annotation.Header
import io.vallelin.networkmodule.dagger.annotation.Location
import io.vallelin.networkmodule.dagger.annotation.Setting
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import io.vallelin.networkmodule.scheduler.SchedulerProvider
import io.vallelin.networkmodule.utils.GzipRequestInterceptor
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Value sent under API_SETTING_HEADER by provideSettingHeaders.
 */
private const val API_SETTING_VERSION = "2.0"

private const val API_ENC_HEADER = "x-data-enc"

/**
 * Public, unlike the other constants, so code outside this file can refer to the header name.
 */
const val API_KEY_HEADER = "x-api-key"

/**
 * Manifest meta-data key read by provideApiKeyString.
 */
private const val XMODE_PACKAGE_KEY = "io.xmode.ApiKey"

private const val API_SETTING_HEADER = "x-settings-version"

/**
 * Dagger app module.
 */
@Module(includes = [BeaconsModule::class, DataUsageModule::class, HelperModule::class, Ipv4Module::class, LocationModule::class, SettingsModule::class, PreferencesModule::class, OptantModule::class, WirelessRegistryModule::class])
class AppModule(private val context: Context, private val apiKey: String = "", private val debug: Boolean = false) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        return context
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Lenient parsing accepts malformed JSON that strict Gson rejects;
        // serializeSpecialFloatingPointValues writes NaN and Infinity instead of throwing.
        return GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
    }

    @Provides
    @Singleton
    fun provideRetrofitBuilder(mainConfigProvider: MainConfigProvider): Retrofit.Builder {
        // The stage is formatted into the URL string resource, so each stage gets its own base
        // URL; the converter below uses its own default Gson, not the one from provideGson.
        val android = mainConfigProvider.getMainConfig().android
        return Retrofit.Builder()
                .baseUrl(context.getString(R.string.x_nm_url_with_stage,
                        android.stage))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())
    }

    @Provides
    @Singleton
    fun provideBaseScheduleProvider(): BaseSchedulerProvider {
        return SchedulerProvider()
    }

    /**
     * Unscoped, so the map and the API key behind it are rebuilt on each injection.
     */
    @Provides
    @Location
    fun provideHeaderMap(@Location apiKey: String): Map<String, String> = mapOf(
            Pair(API_ENC_HEADER, "true"),
            Pair(API_KEY_HEADER, apiKey))

    @Provides
    @Setting
    fun provideSettingHeaders(@Location keyMap:Map<String, String>): Map<String, String> {
        // Map plus pair returns a new map, and the pair's value replaces any existing entry with
        // that key; for example {x-data-enc: true, x-api-key: K} becomes three entries with
        // x-settings-version: 2.0.
        return keyMap + Pair(API_SETTING_HEADER, API_SETTING_VERSION)
    }

    @Provides
    @Header
    fun provideHeaderInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // HEADERS logs request and response lines with their headers; NONE logs nothing.
        interceptor.level = if (debug) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.NONE
        return interceptor
    }

    @Provides
    @Body
    fun provideBodyInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // BODY also logs the full bodies, so it is only set when debug is true.
        interceptor.level = if (debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return interceptor
    }

    @Provides
    @Singleton
    fun provideGzipInterceptor(): GzipRequestInterceptor {
        return GzipRequestInterceptor()
    }

    @Provides
    @Named("gaid")
    fun provideGaid(context: Context): String {
        val googleAdvertisingId: String? = AdvertiserUtils.getGoogleAdvertisingId(context)
        // A null advertising id becomes an empty string, so this String binding is never null.
        return googleAdvertisingId ?: ""
    }

    @Provides
    @Location
    fun provideApiKeyString(context: Context): String {
        // Stays empty if the package lookup throws, so in that case the constructor key is not
        // used either.
        var apiKey = ""
        try {
            val ai = context.applicationContext.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

            // metaData is null when the manifest declares no meta-data
            val bundle = ai.metaData
            // getString returns the constructor key when the meta-data entry is missing, and the
            // elvis covers null metaData; for example no entry with a constructor key of "abc"
            // yields "abc".
            apiKey = bundle?.getString(XMODE_PACKAGE_KEY, this.apiKey) ?: this.apiKey
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return apiKey
    }

}
