/*
 * Serves as the app-facing entry point that turns the SDK on and off, starts its background
 * initialization work and handles GDPR consent for the current advertising ID. Enabling only sets
 * a flag through InitializationUtils, so the expected order is enable first, then
 * initializeIfEnabled, and only after location permission has been granted. Initialization
 * enqueues a one-time InitWorker through a frequency enforcer and then registers a periodic
 * InitWorker whose interval comes from the remote config. The GDPR calls run off the main thread
 * and report to the caller's callback on the main thread; opt-in and opt-out requests also cache a
 * successful opt-in per advertising ID in SharedPreferences. Status listeners share one list that
 * is guarded by this object's lock and notified through sendAndroidXDKStatus.
 */
package io.vallelin.locs.xdk.initialize

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.RequiresPermission
import android.support.annotation.VisibleForTesting
import android.util.Log

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.common.storage.SharedPrefsHelper
import io.vallelin.common.utils.AdvertiserUtils
import io.vallelin.common.utils.CountryUtils
import io.vallelin.common.utils.MainConfigFetch
import io.vallelin.common.utils.PermissionUtils
import io.vallelin.common.utils.XLoggerHelper
import io.vallelin.locs.xdk.gdpr.ConsentCallback
import io.vallelin.locs.xdk.gdpr.ConsentResult
import io.vallelin.locs.xdk.gdpr.GDPRRegionCallback
import io.vallelin.locs.xdk.gdpr.GDPRRegionResult
import io.vallelin.locs.xdk.gdpr.RequestResult
import io.vallelin.locs.xdk.gdpr.Result
import io.vallelin.locs.xdk.gdpr.StatusCallback
import io.vallelin.locs.xdk.models.Duration
import io.vallelin.locs.xdk.utils.GDPRUtils
import io.vallelin.locs.xdk.utils.InitializationUtils
import io.vallelin.locs.xdk.utils.LocationUtils
import io.vallelin.locs.xdk.utils.SharedPrefsUtil
import io.vallelin.locs.xdk.work.types.XInitWorkType
import io.vallelin.locs.xdk.work.workers.XWorkSchedule
import io.vallelin.locs.xdk.work.workers.init.InitWorker
import io.vallelin.networkmodule.data.ConsentType
import io.vallelin.networkmodule.data.OptChoiceResult
import io.vallelin.networkmodule.data.Policy
import io.vallelin.networkmodule.utils.NetworkHelper
import io.vallelin.xlog.XLog
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object AndroidXDK {

    /**
     * Prefix for the per-advertising-ID opt-in cache key that getOptinPreferenceKey builds.
     */
    const val KEY_GDRP_USER = "gdpr"

    /**
     * Log tag used by retryInitializeIfEnabledWithDelay.
     */
    const val ANDROIDXDK = "AndroidXDK"

    /**
     * Listeners that sendAndroidXDKStatus notifies. A copy-on-write list lets it be iterated while
     * it changes, and add, remove and notify also lock on this object.
     */
    private val androidXdkStatusCallbacks = CopyOnWriteArrayList<AndroidXDKStatusCallback>()


    @JvmStatic
    fun addAndroidXDKStatusCallback(androidXDKStatusCallback: AndroidXDKStatusCallback) {
        // The lock makes the contains-then-add check atomic, so one callback instance is never
        // registered twice.
        synchronized(this) {
            if (!androidXdkStatusCallbacks.contains(androidXDKStatusCallback)) {
                androidXdkStatusCallbacks.add(androidXDKStatusCallback)
            }
        }
    }


    @JvmStatic
    fun deactivate(context: Context) {
        XLog.i("deactivate")
        // Enqueues InitWorker once if the deactivation frequency enforcer lets it run now. Neither
        // the enabled flag nor location permission is checked on this path.
        AndroidXDKHelper.enqueueOneTimeWorkIfShouldRun(
                InitializationUtils.provideDeactivationFrequencyEnforcer(context),
                InitWorker::class.java
        )
    }


    @JvmStatic
    fun deactivateAndDisable(context: Context) {
        // The deactivation work is enqueued before the enabled flag is cleared.
        deactivate(context)
        disable(context)
    }


    @JvmStatic
    fun disable(context: Context): Boolean {
        // Returns whatever InitializationUtils.disableSDK reports, and logs after the change.
        val disabling = InitializationUtils.disableSDK(context)
        XLog.i("disable")
        return disabling
    }


    @JvmStatic
    fun enable(context: Context): Boolean {
        val enabling = InitializationUtils.enableSDK(context)
        XLog.i("enable")
        return enabling
    }


    @JvmStatic
    fun enableAndInitialize(context: Context) {

        // The Boolean from enable is ignored, because initializeIfEnabled reads the flag again
        // through isEnabled.
        enable(context)

        initializeIfEnabled(context)
    }


    @JvmStatic
    fun initialize(application: Application) {

        // Lifecycle callbacks are registered before initialization, so they are in place even when
        // initialization returns early for missing permission.
        application.registerActivityLifecycleCallbacks(
                LifecycleCallbackHelper.activityLifecycleCallbacks
        )

        val context = application.applicationContext

        initialize(context)
    }
    

    @JvmStatic
    fun initialize(context: Context) {

        // The logger is set up first so that the log calls that follow have a configured logger.
        XLoggerHelper.initialize(context)

        XLog.i("initialize")

        // Without location permission, listeners are told and no work is queued. The caller has to
        // call initialize again once permission is granted.
        if (PermissionUtils.locationPermissionNotGranted(context)) {
            AndroidXDKStatusHelper.notifyLocationPermissionMissing()
            return
        }

        checkForListenableFuture()

        // A one-time run comes first if the enforcer allows it, then the periodic schedule is
        // registered.
        enqueueInitWorker(context)

        scheduleInitWorker(context)
    }


    @JvmStatic
    fun initializeIfEnabled(application: Application) {

        application.registerActivityLifecycleCallbacks(
                LifecycleCallbackHelper.activityLifecycleCallbacks
        )

        val context = application.applicationContext

        initializeIfEnabled(context)
    }


    @JvmStatic
    fun initializeIfEnabled(context: Context) {

        XLog.i("initializeIfEnabled")

        // When the flag is off, nothing is scheduled and only a warning is logged.
        if (isEnabled(context)) {
            initialize(context)
        } else {
            val optInWarning = "Please call this method after calling .enable(), or simply use " +
                    "enableAndInitialize. Also make sure you initialize after " +
                    "getting location permission from the user."
            XLog.w(optInWarning)
        }
    }


    @JvmStatic
    @RequiresPermission(anyOf = ["android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"])
    fun isCurrentlyInGDPR(context: Context, gdprRegionCallback: GDPRRegionCallback) {

        // doAsync runs the GDPR region lookup on a background thread, and uiThread posts the
        // result to the main thread.
        doAsync {
            try {
                val gdprHelper = GDPRUtils.provideGDPRHelper(context)

                val currentlyInGDPRRegion = gdprHelper.isInGDPRCountry()

                uiThread {
                    gdprRegionCallback.onResult(
                            GDPRRegionResult(currentlyInGDPRRegion)
                    )
                }
            } catch (t: Throwable) {

                // Any Throwable produces a result with a null value and the throwable attached, so
                // the callback is still called exactly once.
                uiThread {
                    gdprRegionCallback.onResult(
                            GDPRRegionResult(null).also {
                                it.throwable = t
                            }
                    )
                }
            }
        }
    }


    @JvmStatic
    fun isEnabled(context: Context): Boolean = InitializationUtils.sdkEnabled(context)


    @JvmStatic
    fun removeAllAndroidXDKStatusCallbacks() {
        synchronized(this) {
            // Cleared under the same lock as add and remove, so a concurrent notify either sees
            // every listener or none of them.
            if (androidXdkStatusCallbacks.isNotEmpty()) {
                androidXdkStatusCallbacks.clear()
            }
        }
    }


    @JvmStatic
    fun removeAndroidXDKStatusCallback(androidXDKStatusCallback: AndroidXDKStatusCallback) {
        synchronized(this) {
            if (androidXdkStatusCallbacks.contains(androidXDKStatusCallback)) {
                androidXdkStatusCallbacks.remove(androidXDKStatusCallback)
            }
        }
    }


    @JvmStatic
    fun requestGDPROptIn(context: Context, statusCallback: StatusCallback) {
        optRequestAsync(context, statusCallback, consented = true)
    }


    @JvmStatic
    fun requestGDPROptOut(context: Context, statusCallback: StatusCallback) {
        optRequestAsync(context, statusCallback, consented = false)
    }


    @JvmStatic
    fun requestGDPRStatus(context: Context, consentCallback: ConsentCallback) {
        // The synchronous variant reads the advertising ID before subscribing, so all of it is
        // moved off the caller's thread.
        doAsync {
            requestGDPRStatusSync(context, consentCallback)
        }
    }


    @JvmStatic
    @VisibleForTesting
    fun requestGDPRStatusSync(context: Context, consentCallback: ConsentCallback) {

        // A null advertising ID skips the network and goes straight to the ERROR result at the
        // end.
        val gaid = AdvertiserUtils.getGoogleAdvertisingId(context)

        if (gaid != null) {

            // The policy request subscribes on a new thread, and the consent callback is delivered
            // on the main thread.
            NetworkHelper.getInstance(context).optantsRepository
                .getObservablePolicy(gaid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ policy: Policy? ->
                    val gdpr: Int? = policy?.gdpr 
                    if (gdpr != null) {
                        // The policy's gdpr integer is used as an ordinal into ConsentType; for
                        // example, 0 selects the first declared constant.
                        val userConsentState = ConsentType.values()[gdpr]
                        consentCallback.onResult(
                            ConsentResult(userConsentState)
                        )
                    } else {
                        // A null policy or a null gdpr field is reported as ERROR, with the
                        // advertising ID and the policy in the message.
                        consentCallback.onResult(
                            ConsentResult(ConsentType.ERROR).also {
                                it.throwable = Throwable("Are you in a GDPR region? gaid=" + gaid + ", result=" + policy)
                            }
                        )
                    }
                }, { t: Throwable -> 
                    consentCallback.onResult(
                        ConsentResult(ConsentType.ERROR).also { 
                            it.throwable = t
                        }
                    )
                })

            return
        }

        // Reached only when the advertising ID is null; no request is made.
        consentCallback.onResult(
                ConsentResult(ConsentType.ERROR).also {
                    it.throwable = Throwable("GAID is null")
                }
        )

    }

    
    @VisibleForTesting
    fun checkForListenableFuture(): ListenableFuture<String>? = null

    @VisibleForTesting
    fun enqueueInitWorker(context: Context) {
        // The init frequency enforcer decides whether InitWorker is enqueued now or skipped.
        AndroidXDKHelper.enqueueOneTimeWorkIfShouldRun(
            InitializationUtils.provideInitFrequencyEnforcer(context),
            InitWorker::class.java
        )
    }

    internal fun getAndroidXdkStatusCallbacks() = androidXdkStatusCallbacks


    /**
     * For example, the ID "abc" gives the key "gdpr:abc".
     */
    @VisibleForTesting
    fun getOptinPreferenceKey(gaid: String): String = "$KEY_GDRP_USER:$gaid"


    // Only an opt-in is cached; an opt-out always goes to the server.
    @VisibleForTesting
    fun isAlreadyOptedIn(consented: Boolean, gaid: String, preferences: SharedPreferences) = consented && preferences.getBoolean(getOptinPreferenceKey(gaid), false)


    @VisibleForTesting
    fun optRequest(
            context: Context,
            statusCallback: StatusCallback,
            consented: Boolean,
            scheduler: Scheduler = Schedulers.newThread(),
            sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context),
            gaidForRequest: String? = AdvertiserUtils.getGoogleAdvertisingId(context, sharedPreferences)
    ) {

        // Location, country code and GDPR region are resolved on the calling thread before the
        // advertising ID is checked, so this runs even when the ID turns out to be null.
        val location = LocationUtils.provideMostRecentLocation(context)
        val countryCode = CountryUtils.getCountryCode(context, location)
        val isInGDPR = GDPRUtils.provideGDPRHelper(context).isInGDPRCountry(
                location = location
        )
        if (gaidForRequest != null) {

            // A cached opt-in returns SUCCESS without a network call.
            if (isAlreadyOptedIn(consented, gaidForRequest, sharedPreferences)) {
                statusCallback.onResultStatus(
                        RequestResult(Result.SUCCESS)
                )
                return
            }

            NetworkHelper.getInstance(context)
                    .optantsRepository
                    .sendObservableOptInChoice(
                            isOptedIn = consented,
                            gaid = gaidForRequest,
                            countryCode = countryCode,
                            inGDPR = isInGDPR
                    )
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result: OptChoiceResult ->

                        when {
                            // The callback fires before the cache is updated. A successful opt-out
                            // deletes the cached key, so a later opt-in reaches the server again.
                            result.success -> {
                                statusCallback.onResultStatus(
                                        RequestResult(Result.SUCCESS)
                                )
                                updateOptCache(
                                        consented,
                                        gaidForRequest,
                                        sharedPreferences
                                )
                            }
                            (!result.success || result.throwable != null) -> statusCallback.onResultStatus(
                                    RequestResult(Result.FAILED).also {
                                        // The server's throwable is preferred, with a generic
                                        // message as the fallback. A refusal reports FAILED, while
                                        // an error in the stream itself reports ERROR.
                                        it.throwable = result.throwable
                                                ?: Throwable("The success response was false")
                                    })
                        }
                    }, { t: Throwable ->
                        statusCallback.onResultStatus(
                                RequestResult(Result.ERROR).also { it.throwable = t }
                        )
                    })

            return
        }

        // Reached only when no advertising ID is available; nothing is sent.
        statusCallback.onResultStatus(
                RequestResult(Result.ERROR).also {
                    it.throwable = Throwable("GAID is null")
                }
        )
    }


    @VisibleForTesting
    fun optRequestAsync(
            context: Context,
            statusCallback: StatusCallback,
            consented: Boolean,
            scheduler: Scheduler = Schedulers.newThread(),
            sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context),
            gaid: String? = AdvertiserUtils.getGoogleAdvertisingId(context, sharedPreferences)
    ) {
        // Kotlin evaluates default arguments at the call site, so the preferences and advertising
        // ID lookups run on the caller's thread before doAsync. Only optRequest itself runs in the
        // background.
        doAsync {
            optRequest(
                    context,
                    statusCallback,
                    consented,
                    scheduler,
                    sharedPreferences,
                    gaid
            )
        }
    }


    @SuppressLint("ApplySharedPref")
    @VisibleForTesting
    fun removeOptin(gaid: String, preferences: SharedPreferences) {
        // commit writes synchronously, hence the lint suppression, so the key is gone when this
        // returns.
        preferences.edit().remove(getOptinPreferenceKey(gaid)).commit()
    }


    @VisibleForTesting
    fun retryInitializeIfEnabledWithDelay(context: Context) {
        val needToInitXdk = "You need to call AndroidXDK().enable() before using this method"
        Log.e(ANDROIDXDK, needToInitXdk)

        // After logging the error, queues a one-time InitWorker with a 4-minute initial delay,
        // gated by the retry frequency enforcer.
        AndroidXDKHelper.enqueueOneTimeWorkIfShouldRun(
                InitializationUtils.provideInitRetryFrequencyEnforcer(context),
                InitWorker::class.java,
                initialDelay = Duration(4, TimeUnit.MINUTES)
        )
    }


    @SuppressLint("ApplySharedPref")
    @VisibleForTesting
    fun saveOptin(gaid: String, preferences: SharedPreferences) {
        preferences.edit().putBoolean(getOptinPreferenceKey(gaid), true).commit()
    }


    @VisibleForTesting
    fun scheduleInitWorker(context: Context) {
        // The enum constant's name serves as the unique name of the periodic work.
        val workName = XInitWorkType.INIT.name

        // Repeat interval in hours from the fetched main config; for example, a value of 24
        // repeats about once a day.
        val repeatInterval = MainConfigFetch.getConfig(context)
                .android
                .initAllSDKsIntervalHours
        val intervalTimeUnit = TimeUnit.HOURS

        val workerClass = InitWorker::class.java

        val preferences = SharedPrefsHelper.provideWorkSchedulingSharedPrefs(
                context
        )

        // Bundles the schedule with its own SharedPreferences, which scheduleWorkIfNecessary
        // receives to decide whether the periodic work needs registering.
        val workSchedule = XWorkSchedule(
                workName = workName,
                repeatInterval = repeatInterval,
                intervalTimeUnit = intervalTimeUnit,
                workerClass = workerClass,
                sharedPreferences = preferences
        )

        AndroidXDKHelper.scheduleWorkIfNecessary(workSchedule)
    }


    internal fun sendAndroidXDKStatus(androidXDKResult: AndroidXDKResult) {
        synchronized(this) {
            // Callbacks run synchronously on the caller's thread while the lock is held, so a slow
            // callback delays add, remove and other notifications.
            androidXdkStatusCallbacks.forEach { callback: AndroidXDKStatusCallback ->
                callback.onResult(androidXDKResult)
            }
        }
    }
    

    @VisibleForTesting
    fun updateOptCache(consented: Boolean, gaid: String, preferences: SharedPreferences) {
        // True stores the opt-in flag for this ID; false deletes it rather than storing false.
        if (consented) {
            saveOptin(gaid, preferences)
        } else {
            removeOptin(gaid, preferences)
        }
    }
    

}
