package io.vallelin.locs.initialize

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.AsyncTask
import android.support.annotation.MainThread
import android.support.annotation.RequiresPermission
import android.support.annotation.VisibleForTesting
import android.support.annotation.WorkerThread
import android.util.Log

import androidx.work.Configuration
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.startup.InitializationProvider

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.locs.common.utils.AdvertiserUtils
import io.vallelin.locs.common.utils.CountryUtils
import io.vallelin.locs.common.utils.PermissionUtils
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.gdpr.GDPRRegionCallback
import io.vallelin.locs.gdpr.GDPRRegionResult
import io.vallelin.locs.gdpr.GDPRRegionStatus
import io.vallelin.locs.gdpr.OptPolicyCallback
import io.vallelin.locs.gdpr.OptPolicyResult
import io.vallelin.locs.gdpr.OptRequestCallback
import io.vallelin.locs.gdpr.OptRequestResult
import io.vallelin.locs.gdpr.ResponseStatus
import io.vallelin.locs.utils.AndroidApiHelper
import io.vallelin.locs.utils.ApiHelper
import io.vallelin.locs.utils.GDPRUtils
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.JobSchedulerHelper
import io.vallelin.locs.utils.LocationUtils
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.SharedPrefsUtil
import io.vallelin.locs.utils.cancelAllValleLinWork
import io.vallelin.locs.utils.metaDataKeyDoesNotExist
import io.vallelin.locs.utils.workManagerIsNotInitialized
import io.vallelin.locs.work.workers.init.InitWorker
import io.vallelin.networkmodule.data.PolicyType
import timber.log.Timber
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.data.ExceptionLog
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object AndroidValleLinImpl {

    /**
     * Matched against the full stack trace text in handleWorkManagerAction.
     */
    const val ERROR_MESSAGE_OVER_100_JOBS =
            "Apps may not schedule more than 100 distinct jobs"
    const val AndroidValleLin = "AndroidValleLin"
    const val KEY_GDRP_USER = "gdpr"

    /**
     * Copy-on-write lets sendAndroidValleLinStatus iterate a snapshot while callbacks are added or
     * removed.
     */
    internal val androidValleLinStatusCallbacks = CopyOnWriteArrayList<AndroidValleLinStatusCallback>()

    // Android X WorkManager Config
    // ----------------------------
    val ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME by lazy { InitializationProvider::class.java.name }

    // Manifest Example
    // ----------------

    private val EXAMPLE_MANIFEST_API_KEY = """
        <meta-data android:name="io.vallelin.ApiKey" android:value="YOUR_API_KEY_HERE" />
    """.trimIndent()

    // API Key Config
    // --------------
    val apiKeyMissingMetaDataFeedback: String =
            "You need specify an apiKey in your manifest. e.g. $EXAMPLE_MANIFEST_API_KEY"

    var workManagerMetaDataFeedback: String =
            "Please see the GitLab docs if you need to manually initialize WorkManager."
        private set

    /**
     * Initializes the SDK using the real Context.
     *
     * @param context the application context to use during initialization, consider
     * using application context to avoid referencing a shorter-lived Context
     * (like an Activity context) that may be GCed.
     */
    @JvmStatic
    fun initialize(context: Context) {
        // ContextProvider is set before initialization, since defaults elsewhere in this object
        // read ContextProvider.applicationContext.
        initContextProviderIfNeeded(context)

        initialize(context, false)
    }

    /**
     * Initializes the SDK using the real Application.
     *
     * @param application the application to use during initialization and to be used to register
     * lifecycle callbacks.
     */
    @JvmStatic
    fun initialize(application: Application) {
        // Each call registers the same callbacks object again before initializing.
        application.registerActivityLifecycleCallbacks(LifecycleCallbackHelper.activityLifecycleCallbacks)
        initialize(application.applicationContext)
    }

    /**
     * Initializes the SDK by enqueuing the init work request.
     *
     * @param context the application context to be used to enqueue the work request.
     * @param isTest only should be true if running unit tests.
     * @param locationPermissionIsGranted the location permission is granted.
     */
    @JvmStatic
    internal fun initialize(
        context: Context,
        isTest: Boolean = false,
        locationPermissionIsGranted: Boolean = PermissionUtils.locationPermissionGranted(context)
    ): List<Operation?> {

        Timber.i("initialize")
        // Without location permission no work is enqueued. Status callbacks hear about the missing
        // permission, and an empty list is returned.
        return if (locationPermissionIsGranted) {
            checkForListenableFuture()
            listOf(
                enqueueInitWorker(
                    context,
                    isTest
                )
            )
        } else {
            AndroidValleLinStatusHelper.notifyLocationPermissionMissing()
            emptyList()
        }

    }

    // Status Callbacks
    // ----------------

    @JvmStatic
    fun addAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        // The lock makes the contains check and the add one step, so a callback is never
        // registered twice.
        synchronized(this) {
            if (androidValleLinStatusCallback !in androidValleLinStatusCallbacks) {
                androidValleLinStatusCallbacks.add(androidValleLinStatusCallback)
            }
        }
    }

    @JvmStatic
    fun removeAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        synchronized(this) {
            if (androidValleLinStatusCallback in androidValleLinStatusCallbacks) {
                androidValleLinStatusCallbacks.remove(androidValleLinStatusCallback)
            }
        }
    }

    @JvmStatic
    fun removeAllAndroidValleLinStatusCallbacks() {
        synchronized(this) {
            if (androidValleLinStatusCallbacks.isNotEmpty()) {
                androidValleLinStatusCallbacks.clear()
            }
        }
    }

    internal fun sendAndroidValleLinStatus(result: AndroidValleLinResult) {
        // Callbacks run while the lock is held. Another thread adding or removing a callback waits
        // until every callback returns. The same thread can re-enter, since the lock is reentrant
        // and iteration uses a snapshot.
        synchronized(this) {
            androidValleLinStatusCallbacks.forEach {
                it.onResult(result)
            }
        }
    }

    // SDK Enabled / Disabled
    // ----------------------

    /**
     * Returns whether the SDK is enabled.
     *
     * @param context application context.
     */
    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        return InitializationUtils.sdkEnabled(context)
    }

    /**
     * Enables the SDK, e.g. after it was disabled with disable().
     *
     * @param context application context.
     * @return true if enabled otherwise false.
     */
    @JvmStatic
    fun enable(context: Context): Boolean {
        val success = InitializationUtils.enableSDK(context)
        Timber.i("enable")
        return success
    }

    /**
     * Disables the SDK.
     *
     * @param context application context.
     * @return true if disabled otherwise false.
     */
    @JvmStatic
    fun disable(context: Context): Boolean {
        val success = InitializationUtils.disableSDK(context)
        Timber.i("disable")
        return success
    }

    // Deactivate AndroidValleLinImpl to Enforce Frequency
    // ------------------------------------------------

    /**
     * Used to deactivate the SDK.
     *
     * @param context application context.
     */
    @JvmStatic
    fun deactivate(context: Context) {
        initContextProviderIfNeeded(context)

        Timber.i("deactivate")
        deactivateForOperation(context)
    }

    /**
     * Enqueues the deactivation work and returns its [Operation], if any.
     *
     * @param context application context.
     */
    @JvmStatic
    @VisibleForTesting
    fun deactivateForOperation(context: Context): Operation? {
        // The deactivation frequency enforcer decides whether the InitWorker request is enqueued.
        return AndroidValleLinHelper.enqueueOneTimeWorkIfShouldRun(
            frequencyEnforcer = InitializationUtils.provideDeactivationFrequencyEnforcer(context),
            initWorkerClazz = InitWorker::class.java
        )
    }

    /**
     * Deactivates and then disables the SDK.
     *
     * @param context application context.
     */
    @JvmStatic
    fun deactivateAndDisable(context: Context) {
        // Deactivation work is enqueued before the SDK is marked disabled.
        deactivate(context)
        disable(context)
    }

    // Opt In / Out
    // ------------

    /**
     * Request to opt out of the SDK for the provided list of [PolicyType]'s.
     *
     * @param context application context.
     * @param optRequestCallback receive the [OptRequestResult].
     * @param policyTypes the policies you want to opt out of.
     *
     * @see OptRequestCallback
     * @see OptRequestResult
     */
    @JvmStatic
    fun requestOptOuts(
        context: Context,
        optRequestCallback: OptRequestCallback,
        policyTypes: Set<PolicyType>
    ) {
        optRequestAsync(context, optRequestCallback, false, policyTypes)
    }

    /**
     * Request to opt in to the SDK for the provided list of [PolicyType]'s.
     *
     * @param context application context.
     * @param optRequestCallback receive the [OptRequestResult].
     * @param policyTypes the policies you want to opt in to.
     *
     * @see OptRequestCallback
     * @see OptRequestResult
     */
    @JvmStatic
    fun requestOptIns(
        context: Context,
        optRequestCallback: OptRequestCallback,
        policyTypes: Set<PolicyType>
    ) {
        optRequestAsync(context, optRequestCallback, true, policyTypes)
    }

    // Opt Policy
    // ----------

    /**
     * See the status of opting into the SDK.
     *
     * @param context application context.
     * @param optPolicyCallback receive the [OptPolicyResult].
     *
     * @see OptPolicyCallback
     * @see OptPolicyResult
     */
    @JvmStatic
    fun requestOptPolicy(context: Context, optPolicyCallback: OptPolicyCallback) {
        // The request is set up on a background thread. Results come back through
        // requestOptPolicySync.
        doAsync {
            requestOptPolicySync(context, optPolicyCallback)
        }
    }

    @Synchronized
    @VisibleForTesting
    fun initContextProviderIfNeeded(context: Context) {
        ContextProvider.initIfNeeded(context)
        if (!EntityFinder.initialized) EntityFinder.init(context)
    }

    @VisibleForTesting
    @JvmStatic
    fun requestOptPolicySync(context: Context, optPolicyCallback: OptPolicyCallback) {
        initContextProviderIfNeeded(context)

        val gaid = AdvertiserUtils.getGoogleAdvertisingId(context)

        // A null GAID reports a failure right away on the current thread. A non-null GAID gets its
        // result later on the main thread.
        gaid?.let {

            EntityFinder.getNetworkService()
                .optantsRepository
                .getObservablePolicy(gaid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    optPolicyCallback.onResult(
                        OptPolicyResult(
                            policy = it
                        )
                    )
                }, {
                    optPolicyCallback.onResult(
                        OptPolicyResult(
                            throwable = it
                        )
                    )
                })
        } ?: run {

            optPolicyCallback.onResult(
                OptPolicyResult(
                    throwable = Throwable("GAID is null")
                )
            )
        }
    }

    // GDPR
    // ----

    /**
     * Check if the user is currently in a GDPR country or not.
     *
     * @param context the application context.
     * @param gdprRegionCallback the callback where the result is given.  See [GDPRRegionResult]
     * for details regarding the response.
     */
    @JvmStatic
    @RequiresPermission(
        anyOf = [
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION]
    )
    fun isCurrentlyInGDPR(context: Context, gdprRegionCallback: GDPRRegionCallback) {
        initContextProviderIfNeeded(context)
        doAsync {
            try {

                // Any throwable here, including from the helper lookup, becomes an ERROR result.
                // Both outcomes are delivered on the UI thread.
                val isInGDRPCountry = GDPRUtils.provideGDPRHelper(context).isInGDPRCountry()
                uiThread {

                    gdprRegionCallback.onResult(
                        GDPRRegionResult(
                            gdprRegionStatus = if (isInGDRPCountry) {
                                GDPRRegionStatus.IN_GDPR
                            } else GDPRRegionStatus.NOT_IN_GPDR
                        )
                    )
                }
            } catch (throwable: Throwable) {
                uiThread {
                    gdprRegionCallback.onResult(
                        GDPRRegionResult(
                            gdprRegionStatus = GDPRRegionStatus.ERROR,
                            throwable = throwable
                        )
                    )
                }

            }
        }
    }

    /**
     * The default sharedPreferences value is computed on the caller's thread before doAsync runs.
     * When no gaid is given, the advertising ID lookup and optRequest itself run in the background.
     */
    @VisibleForTesting
    fun optRequestAsync(// If userConsented is true then OptIn,
        context: Context, // Else OptOut
        optRequestCallback: OptRequestCallback,
        consented: Boolean,
        policyTypes: Set<PolicyType>,
        scheduler: Scheduler = Schedulers.newThread(),
        sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context),
        gaid: String? = null
    ) {
        initContextProviderIfNeeded(context)
        doAsync {
            optRequest(
                context,
                optRequestCallback,
                consented,
                policyTypes,
                scheduler,
                sharedPreferences,
                gaid ?: AdvertiserUtils.getGoogleAdvertisingId(context, sharedPreferences)
            )
        }
    }

    /**
     * Makes a request to opt in or out of the SDK.
     *
     * @param context the application context.
     * @param optRequestCallback receive the [OptRequestResult].
     * @param consented whether the user has consented to the policies or not.
     * @param policyTypes the [PolicyType]'s to allow/disallow.
     * @param scheduler where the network execution runs to perform the request, defaults to [io.reactivex.schedulers.Schedulers.newThread].
     * @param sharedPreferences a convenience to avoid back-to-back requests to check for and
     * cache the opt in status.
     * @param gaidForRequest a convenience to avoid back-to-back requests to fetch the GAID.
     */
    @VisibleForTesting
    fun optRequest(// If userConsented is true then OptIn,
        context: Context, // Else OptOut
        optRequestCallback: OptRequestCallback,
        consented: Boolean,
        policyTypes: Set<PolicyType>,
        scheduler: Scheduler = Schedulers.newThread(),
        sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context),
        gaidForRequest: String? = AdvertiserUtils.getGoogleAdvertisingId(context, sharedPreferences)
    ) {

        // The location and country code are resolved before the GAID check, so they are looked up
        // even when the request is not sent.
        val lastLocation = LocationUtils.provideMostRecentLocation(context)
        val countryCode = CountryUtils.getCountryCode(context, lastLocation)

        gaidForRequest?.let {
            // The filtered set only decides whether a network call is needed. If every type is
            // already cached as opted in, the callback gets SUCCESS and the return below exits
            // optRequest.
            policyTypes
                .filter { isNotAlreadyOptedIn(consented, gaidForRequest, it, sharedPreferences) }
                .toSet()
                .let {
                    if (it.isEmpty()) {

                        // Like the null GAID callback below, this runs on the thread that called
                        // optRequest, not on the main thread. Only the network results are
                        // observed on the main thread.
                        optRequestCallback.onResult(
                            OptRequestResult(
                                responseStatus = ResponseStatus.SUCCESS
                            )
                        )
                        return
                    } else {
                        it
                    }
                }
                .let {
                    EntityFinder.getNetworkService()
                        .optantsRepository
                        .sendObservableOptInChoice(
                            consented = consented,
                            advertiserId = gaidForRequest,
                            countryCode = countryCode,
                            policyTypes = policyTypes
                        )
                }
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when {
                        it.success -> {
                            updateOptCaches(
                                consented,
                                gaidForRequest,
                                policyTypes,
                                sharedPreferences
                            )
                            optRequestCallback.onResult(
                                OptRequestResult(
                                    responseStatus = ResponseStatus.SUCCESS
                                )
                            )
                        }
                        else -> {
                            // Reached only when success is false. A missing throwable is replaced
                            // with a generic message.
                            if (!it.success || it.throwable != null) {

                                optRequestCallback.onResult(
                                    OptRequestResult(
                                        responseStatus = ResponseStatus.FAILED,
                                        throwable = it.throwable
                                            ?: Throwable("The success response was false")
                                    )
                                )
                            }
                        }
                    }
                }, { throwable ->
                    optRequestCallback.onResult(
                        OptRequestResult(
                            responseStatus = ResponseStatus.ERROR,
                            throwable = throwable
                        )
                    )
                })
        } ?: run {
            optRequestCallback.onResult(
                OptRequestResult(
                    responseStatus = ResponseStatus.ERROR,
                    throwable = Throwable("GAID is null")
                )
            )
        }
    }

    fun isNotAlreadyOptedIn(
        consented: Boolean,
        gaid: String,
        policyType: PolicyType,
        preferences: SharedPreferences
    ): Boolean {

        return !isAlreadyOptedIn(consented, gaid, policyType, preferences)
    }

    @VisibleForTesting
    fun isAlreadyOptedIn(
        consented: Boolean,
        gaid: String,
        policyType: PolicyType,
        preferences: SharedPreferences
    ) = consented && preferences.getBoolean(getOptInPreferenceKey(gaid, policyType), false)

    @VisibleForTesting
    fun updateOptCaches(
        consented: Boolean,
        gaid: String,
        policyTypes: Set<PolicyType>,
        preferences: SharedPreferences
    ) {
        policyTypes.forEach {
            updateOptCache(consented, gaid, it, preferences)
        }
    }

    @VisibleForTesting
    fun updateOptCache(
        consented: Boolean,
        gaid: String,
        policyType: PolicyType,
        preferences: SharedPreferences
    ) {
        if (consented) {
            saveOptIn(gaid, policyType, preferences)
        } else {
            removeOptIn(gaid, policyType, preferences)
        }
    }

    @SuppressLint("ApplySharedPref")
    @VisibleForTesting
    fun saveOptIn(
        gaid: String,
        policyType: PolicyType,
        preferences: SharedPreferences
    ) {
        // commit writes before returning, so a following isAlreadyOptedIn check sees the value.
        preferences
            .edit()
            .putBoolean(getOptInPreferenceKey(gaid, policyType), true)
            .commit() // Make block (synchronous) call here to ensure saved
    }

    @SuppressLint("ApplySharedPref")
    @VisibleForTesting
    fun removeOptIn(
        gaid: String,
        policyType: PolicyType,
        preferences: SharedPreferences
    ) {
        preferences
            .edit()
            .remove(getOptInPreferenceKey(gaid, policyType))
            .commit() // Make block (synchronous) call here to ensure saved
    }

    @VisibleForTesting
    fun getOptInPreferenceKey(
        gaid: String,
        policyType: PolicyType
    ) = "${policyType.name.toLowerCase()}:$gaid"

    @VisibleForTesting
    fun enqueueInitWorker(
        context: Context,
        isTest: Boolean = false
    ): Operation? {

        // Init is gated by its own frequency enforcer. The trailing lambda is handed to the
        // helper, which decides when it runs.
        return AndroidValleLinHelper.enqueueOneTimeWorkIfShouldRun(
            frequencyEnforcer = InitializationUtils.provideInitFrequencyEnforcer(context),
            initWorkerClazz = InitWorker::class.java,
            isTestMode = isTest
        ) {
            AndroidValleLinHelper.cancelAllWorkIfNeeded(context)
        }
    }

    // WorkManager Initialization
    // --------------------------

    @MainThread
    fun initializeWorkManagerIfNeeded(
        context: Context,
        sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context),
        onCancelledValleLinWorkIfNeeded: () -> Unit
    ) {

        if (shouldInitializeWorkManager(context)) {
            var cancelledAllPendingJobs = false
            // JobScheduler exists only from API 21. Pending jobs are cleared before WorkManager is
            // initialized, and the result decides whether SDK work is cancelled afterwards.
            if (AndroidApiHelper.isApiLevel21AndAbove()) {
                cancelledAllPendingJobs =
                        JobSchedulerHelper(context).cancelAllPendingJobsOnceOnlyIfOverMax()
            }

            // WorkManager allows one initialization per process. The shouldInitializeWorkManager
            // guard keeps this from clashing with the provider or an earlier call.
            WorkManager.initialize(
                context,
                Configuration
                    .Builder()
                    .setExecutor(ValleLinWorkManagerExecutor.valleLinWorkManagerExecutor)
                    .build()
            )

            // Cancel the SDK's work off the main thread
            AsyncTask.execute {
                cancelAllValleLinWorkIfNeeded(
                    context = context,
                    sharedPrefsHolder = sharedPrefsHolder,
                    cancelledAllPendingJobs = cancelledAllPendingJobs
                )

                // This runs on the AsyncTask thread after the cancel step, whether or not any work
                // was cancelled.
                onCancelledValleLinWorkIfNeeded()
            }
        }
    }

    @WorkerThread
    fun cancelAllValleLinWorkIfNeeded(
        context: Context,
        sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context),
        cancelledAllPendingJobs: Boolean
    ) {

        // SDK work is cancelled only when pending jobs were actually cleared above.
        if (cancelledAllPendingJobs) {
            cancelAllValleLinWork(sharedPrefsHolder)
        }
    }

    @WorkerThread
    fun handleWorkManagerAction(action: () -> Unit): Boolean {
        var success = false
        try {
            action.invoke()
            Timber.i("Successfully ran action.")
            success = true
        } catch (throwable: Throwable) {
            val stackTraceAsString = getStackTraceString(throwable)
            // printStackTrace also writes causes, so the job limit message is matched even when it
            // is wrapped in another exception. Only that case is logged, stored and turned into
            // false. Any other throwable is rethrown.
            if (stackTraceAsString.contains(ERROR_MESSAGE_OVER_100_JOBS)) {
                Timber.w(throwable)

                storeExceptionOnCrash(throwable)

                Timber.i("Exception occurred when running action $throwable")
                success = false
            } else {
                throw throwable
            }
        }

        return success
    }

    @VisibleForTesting
    fun storeExceptionOnCrash(
        throwable: Throwable,
        exceptionLog: ExceptionLog? = null,
        actionAfterFinished: () -> Unit = {}
    ) {
        // Database work runs off the calling thread. actionAfterFinished runs on that same
        // background thread.
        AsyncTask.execute {
            // Make sure the database has been initialized.
            if (XLogger.isInitialized()) {
                with(XLogger.get().logRepository) {
                    val incrementedLog = throwable.message?.let { message ->
                        exceptionDao.getExceptionLog(message)
                            ?.copyAndIncrement(System.currentTimeMillis())
                    }
                    // Precedence: an existing log with the same message, incremented and
                    // timestamped, then the passed exceptionLog, then a freshly mapped one. A
                    // throwable with a null message never looks up an existing log.
                    exceptionDao.insert(
                        incrementedLog
                            ?: exceptionLog
                            ?: mapToExceptionLog(
                                throwable = throwable,
                                fatal = false,
                                uncaught = false
                            )
                    )
                    if (AndroidApiHelper.isApiLevel21AndAbove()) {
                        JobSchedulerHelper
                            .getExceptionLogInfoIfOverMaxPendingJobs(
                                ContextProvider.applicationContext
                            )
                    }
                }
            }

            actionAfterFinished()
        }
    }

    fun getStackTraceString(t: Throwable): String {
        // 256 is only an initial size. The buffer grows for longer traces.
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    fun shouldInitializeWorkManager(
        context: Context = ContextProvider.applicationContext
    ): Boolean {

        // All three must hold: WorkManager not yet initialized, its initializer provider absent or
        // disabled, and no overrideWorkManagerInit meta-data key. The checks short-circuit left to
        // right.
        return workManagerIsNotInitialized()
                && isWorkManagerContentProviderMissing(context)
                && metaDataKeyDoesNotExist(
            context = context,
            key = "overrideWorkManagerInit"
        )
    }

    fun isWorkManagerContentProviderPresentAndEnabled(
        context: Context = ContextProvider.applicationContext
    ): Boolean = try {
        // NameNotFoundException, or any other failure, counts as not present, so a provider
        // removed from the manifest makes shouldInitializeWorkManager consider initializing.
        getWorkManagerInitializerProviderInfo(context).enabled
    } catch (throwable: Throwable) {
        false
    }

    fun isWorkManagerContentProviderMissing(context: Context = ContextProvider.applicationContext) =
        !isWorkManagerContentProviderPresentAndEnabled(context)

    fun provideMetaDataFeedbackThroughLog(
        context: Context = ContextProvider.applicationContext,
        shouldLogApiFeedback: Boolean? = ApiHelper.provideApiKey(context).isEmpty(),
        shouldLogWorkManagerOverrideFeedback: Boolean? = metaDataKeyDoesNotExist(
            context = context,
            key = "overrideWorkManagerInit"
        )
                && isWorkManagerContentProviderMissing(context),
        logMessageAction: (String) -> Unit = { Log.w(AndroidValleLin, it) }
    ) {
        // A null flag is treated like false, so only an explicit true logs.
        if (shouldLogApiFeedback == true) {
            apiKeyMissingMetaDataFeedback.let { logMessageAction(it) }
        }

        if (shouldLogWorkManagerOverrideFeedback == true) {
            workManagerMetaDataFeedback.let { logMessageAction(it) }
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getWorkManagerInitializerProviderInfo(context: Context): ProviderInfo =
        getProviderInfo(
            context,
            ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME
        )

    @Throws(PackageManager.NameNotFoundException::class)
    fun getProviderInfo(
        context: Context = ContextProvider.applicationContext,
        cls: String
    ): ProviderInfo = context.packageManager.getProviderInfo(ComponentName(context, cls), 0)

    fun onRequestPermissionsResult(
        context: Context,
        permissions: Array<out String>,
        grantResults: IntArray,
        isTest: Boolean = false,
        locationPermissionIsGranted: Boolean = PermissionUtils.locationPermissionGranted(context)
    ): List<Operation?> {
        initContextProviderIfNeeded(context)

        // If request is cancelled, the result arrays are empty.
        return if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {

            // The return inside this lambda leaves onRequestPermissionsResult itself, because zip
            // is inline. The first granted fine or coarse location entry starts initialization,
            // and later entries are never checked. zip stops at the shorter of the two arrays.
            // initialize receives locationPermissionIsGranted, which was queried when this method
            // was called, not this grantResult.
            grantResults.toList().zip(permissions) { grantResult, permission ->
                if ((permission == Manifest.permission.ACCESS_FINE_LOCATION
                            || permission == Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResult == PackageManager.PERMISSION_GRANTED
                ) {
                    // Permission was granted
                    return initialize(
                        context = context,
                        isTest = isTest,
                        locationPermissionIsGranted = locationPermissionIsGranted
                    )
                }
            }
            // Permission denied
            emptyList()
        } else {
            // Permission request was cancelled
            emptyList()
        }
    }

    @VisibleForTesting
    fun checkForListenableFuture(): ListenableFuture<String>? {

        return null
    }
}
