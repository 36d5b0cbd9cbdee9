package io.vallelin.networkmodule.modules

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.google.gson.Gson
import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.R
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import io.vallelin.networkmodule.scheduler.SchedulerProvider
import io.vallelin.networkmodule.utils.EncoderHelper
import io.vallelin.networkmodule.validation.MyInetAddressValidator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Shared module providing shared dependencies for NetworkModule.
 */
class SharedModule
internal constructor(
    val context: Context,
    val sharedPreferences: SharedPreferences,
    val networkSettings: NetworkSettings,
    val debug: Boolean

) {

    /* ************************************************************************
     * Variables
     * ************************************************************************
     */


    /**
     * Gzip interceptor for requests.
     */
    val gzipInterceptor: Interceptor = networkSettings.gzipInterceptor


    /**
     * Api key: read from the manifest meta-data of [context].
     * If no value is found it takes the key from [networkSettings].
     * Returns an empty string if the package info can't be found.
     *
     * It is added to [locationHeaderMap].
     *
     * @return api key string
     */
    val apiKeyString: String by lazy {

        // A missing package falls through to the empty string below, not to
        // networkSettings.apiKey; only a missing meta-data bundle or entry uses the settings key.
        try {
            val app: ApplicationInfo = context.applicationContext.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

            return@lazy app.metaData?.getString("io.vallelin.ApiKey", networkSettings.apiKey)
                ?: networkSettings.apiKey

        } catch (e: PackageManager.NameNotFoundException) {
            // The failure is only logged; callers get "" and the x-api-key header is sent empty.
            e.printStackTrace()
        }

        ""
    }


    /**
     * Setting up GSON
     *
     * @return gson
     */
    val gson: Gson by lazy {
        createGson()
    }


    /**
     * Default scheduler provider
     *
     * @return schedulerProvider
     */
    val schedulerProvider: BaseSchedulerProvider by lazy {
        SchedulerProvider()
    }


    /**
     * Returns current user's GAID
     */
    val gaid: String by lazy {
        // A missing key yields "", so callers see an empty string rather than an absent value.
        sharedPreferences.getString(networkSettings.sharedPrefsGaidKey, "") ?: ""
    }


    /**
     * Encoding helper (used for encryption/decryption data in the other modules)
     */
    val encoderHelper: EncoderHelper by lazy {
        EncoderHelper(gson)
    }


    /**
     * Headers of key value (['x-data-enc', 'true'] and ['x-api-key', ApiKey]) for requests.
     */
    val locationHeaderMap: Map<String, String> by lazy {
        // First access resolves apiKeyString, which triggers the package manager lookup; the map
        // is then fixed for this module's lifetime.
        mapOf(
            "x-data-enc" to "true",
            "x-api-key" to apiKeyString
        )
    }


    /**
     * Headers of key value (['x-data-enc', 'true'] and ['x-api-key', ApiKey] and ['x-settings-version', '2.0'])
     * for settings request.
     * The ApiKey and 'x-data-enc' is provided by `locationHeaderMap`.
     *
     */
    val settingsHeadersMap: Map<String, String> by lazy {
        // plus returns a new map, so locationHeaderMap keeps only its two entries.
        locationHeaderMap
            .plus("x-settings-version" to "2.0")
    }


    /**
     * Returns retrofit builder with the staged base url, an async RxJava2 call adapter factory
     * and a Gson converter factory.
     */
    val retrofitBuilder: Retrofit.Builder by lazy {
        // This single Builder instance is shared by every caller; anything set on it by one caller
        // stays set for later ones.
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.x_nm_url_with_stage, networkSettings.stage))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(GsonConverterFactory.create())
    }



    /* ************************************************************************
     * Functions
     * ************************************************************************
     */


    /**
     * Returns Header Interceptor Instance
     */
    fun provideHeaderInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // Outside debug nothing is logged; in debug only headers are logged, not bodies.
            level = if (debug) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.NONE
        }
    }


    /**
     * Returns Body Interceptor Instance
     */
    fun provideBodyInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = if (debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }


    /**
     * InetAddressValidator instance
     */
    fun provideMyInetAddressValidator(): MyInetAddressValidator {
        return MyInetAddressValidator.getInstance()
    }

    /**
     * The client of one API module: logging, the module's headers, gzip where the API takes it, the host's own
     * interceptors, data usage, and the timeouts of [networkSettings].
     */
    fun buildClient(headers: Map<String, String>, gzip: Boolean, dataUsageInterceptor: Interceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(provideBodyInterceptor())
            .addNetworkInterceptor(provideHeaderInterceptor())
            .addInterceptor(HeaderMapInterceptor(headers))
            .apply {
                if (gzip) addInterceptor(gzipInterceptor)
                networkSettings.interceptors.forEach { interceptor ->
                    addInterceptor(interceptor)
                }
            }
            .addInterceptor(dataUsageInterceptor)
            .connectTimeout(networkSettings.connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(networkSettings.readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(networkSettings.writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
}
