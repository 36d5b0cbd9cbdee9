/*
 * Keeps one process-wide logger that plants a Timber tree, builds the LibraryModule components and
 * can install an RxJava error handler. Construction runs init, which publishes the instance,
 * plants either the tracked release tree or a fresh XLogTree, then injects components and sets up
 * the handler. reInitialize swaps in new settings and a new release tree before running init
 * again. The companion object guards creation and lookup of the instance under its own lock.
 */
package io.vallelin.xlog

import android.content.Context
import android.support.annotation.VisibleForTesting
import timber.log.Timber.Forest
import timber.log.Timber.Tree
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import io.vallelin.xlog.dependency.LibraryModule
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

/**
 * XLogger is a Facade/Singleton to the main application,
 * orchestrating the dependency injection of LibraryModule
 * as well as managing the lifecycle of the instantiated components.
 */
class XLogger private constructor(context: Context, configSettings: ConfigSettings) {

    /**
     * Volatile so a write made by reInitialize is visible to other threads without locking.
     */
    @Volatile
    var configSettings: ConfigSettings = configSettings
    /**
     * Starts false and is only set in reInitialize, so a freshly constructed logger never replaces
     * the RxJava error handler.
     */
    private var replaceErrorHandler: Boolean = false
    private var originalErrorHandler: Consumer<in Throwable>? = null

    /**
     * Tracked so that a later init can uproot the exact instance it planted.
     */
    private var debugTree: Tree? = null
    /**
     * Null until reInitialize receives settings with a release tree; while it is set, init plants
     * it instead of XLogTree.
     */
    private var releaseTree: Tree? = null

    /**
     * Assigned by inject, which the constructor reaches through init, so these are set by the time
     * construction returns.
     */
    lateinit var libraryModule: LibraryModule
    lateinit var logRepository: LogRepository
    lateinit var crashManager: CrashManager

    init {
        init(context, this.configSettings)
    }

    /**
     * Publishes this object as the singleton first. When a release tree is tracked, it is planted
     * and the method returns early. Otherwise the previous XLogTree is uprooted and replaced, so
     * repeated calls leave one debug tree from this class. Both paths rebuild components and then
     * run the handler setup.
     */
    fun init(context: Context, configSettings: ConfigSettings) {
        INSTANCE = this
        releaseTree?.let {
            Forest.plant(it)
            inject(context, configSettings)
            setupRxJavaErrorHandler()
            return
        }
        // Default to the XLog tree when no release tree is set
        debugTree?.let { Forest.uproot(it) }
        debugTree = XLogTree()
        Forest.plant(debugTree!!)
        inject(context, configSettings)
        setupRxJavaErrorHandler()
    }

    @Synchronized
    fun reInitialize(context: Context, configSettingsForReinit: ConfigSettings) {
        // Settings and the flag are updated before init so that inject and setupRxJavaErrorHandler
        // read the new values.
        this.configSettings = configSettingsForReinit
        replaceErrorHandler = configSettingsForReinit.replaceErrorHandler
        // The tree is uprooted but stays tracked, so the init below plants it again and skips the
        // debug tree.
        releaseTree?.let { Forest.uproot(it) }
        init(context, this.configSettings)


        // Runs only when the new settings carry a release tree; if they carry none, the previous
        // tree stays planted by init.
        configSettings.releaseTree?.let { newTree ->
            // Any tracked release tree is uprooted and the new one is tracked in its place
            releaseTree?.let {
                Forest.uproot(it)
            }
            releaseTree = newTree

            // Planted and tracked for a later uproot.
            Forest.plant(newTree)
        }
    }

    @VisibleForTesting
    fun setupRxJavaErrorHandler() {
        if (replaceErrorHandler) {
            saveExistingErrorHandler()
            // The lambda logs the localized message through logRepository and does not rethrow.
            RxJavaPlugins.setErrorHandler { e ->
                logRepository.printLn(6, "XLog Swallowing: ", e.localizedMessage)
            }
        }
    }

    @VisibleForTesting
    fun saveExistingErrorHandler() {
        // A null result leaves originalErrorHandler unchanged, so a handler saved earlier is kept.
        RxJavaPlugins.getErrorHandler()?.let {
            originalErrorHandler = RxJavaPlugins.getErrorHandler()
        }
    }

    @Synchronized
    @VisibleForTesting
    fun inject(context: Context, configSettings: ConfigSettings) {
        // These fields are reassigned on every init, so any caller holding an older logRepository
        // reference keeps the previous object.
        libraryModule = LibraryModule.instance(context, configSettings)
        logRepository = libraryModule.logRepository
        crashManager = libraryModule.crashManager
    }

    companion object {
        const val XLOGGER_NOT_INITIALIZED: String =
                "XLogger has not yet been initialized. " + "Please call XLogger.init before using the library."
        const val XLOGGER_ALREADY_INITIALIZED = "XLogger has already been initialized."

        /**
         * Set inside init during construction and never cleared in this class.
         */
        @Volatile
        private var INSTANCE: XLogger? = null

        /**
         * Gets the XLogger Facade instance.
         * Thrown if trying to reference prior to initializing the library.
         *
         * @return XLogger the library's main orchestrator/controller
         */
        @JvmStatic
        @Synchronized
        fun get(): XLogger {
            return INSTANCE.let {
                it ?: throw IllegalStateException(XLOGGER_NOT_INITIALIZED)
            }
        }

        @JvmStatic
        @Synchronized
        fun initialize(context: Context, configSettings: ConfigSettings): XLogger {
            // A second call throws a plain Throwable, not an Exception, so catch blocks for
            // Exception do not intercept it.
            return if (INSTANCE == null) {
                INSTANCE = XLogger(context, configSettings)
                INSTANCE!!
            } else {
                throw Throwable(XLOGGER_ALREADY_INITIALIZED)
            }
        }

        @Synchronized
        @JvmStatic
        fun initializeIfNeeded(context: Context, configSettings: ConfigSettings) {
            // The check runs first, so repeated calls return quietly instead of reaching the throw
            // in initialize. Both methods hold the same companion lock, so the check and the
            // creation act as one step.
            if (isNotInitialized()) {
                initialize(context, configSettings)
            }
        }

        @JvmStatic
        @Synchronized
        fun isInitialized(): Boolean {
            return INSTANCE != null
        }

        @JvmStatic
        @Synchronized
        fun isNotInitialized(): Boolean {
            return !isInitialized()
        }
    }
}
