/*
 * Wraps fused location provider updates in an RxJava Observable that emits each Location as it
 * arrives. On each subscription, observeLocationUpdates checks permission and the config flag,
 * gets a callback from provideLocationCallback, registers it, and waits a bounded time for the
 * registration to finish. The callback sends location batches through handleLocationResult and
 * emitLocation, and availability changes through handleLocationAvailability. All of them signal
 * through the same emitter, so an error from any path ends that subscriber's stream. Disposing the
 * stream removes the registered callback.
 */
package io.vallelin.common.utils

import android.content.Context
import android.location.Location
import android.os.Looper
import android.support.annotation.VisibleForTesting

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Tasks

import io.vallelin.common.config.MainConfig
import io.vallelin.xlog.XLog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposables

import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * mainConfig defaults to the stored config from MainConfigFetch. A non-null locationCallback
 * replaces the per-subscription callback, so every subscription then registers and removes that
 * one shared object.
 */
open class LocationUpdater(

    val context: Context,

    val mainConfig: MainConfig = MainConfigFetch.getConfig(context),

    val fusedLocationProviderClient: FusedLocationProviderClient,

    val threadPoolExecutor: ThreadPoolExecutor,

    val locationCallback: LocationCallback? = null

) {

    /**
     * Any Throwable raised while delivering is logged and dropped. This lets the forEach in
     * handleLocationResult keep emitting the rest of a batch after one delivery fails.
     */
    @VisibleForTesting
    fun emitLocation(emitter: ObservableEmitter<Location>,
                     location: Location) {
        try {
            emitter.onNext(location)
        } catch (throwable: Throwable) {
            XLog.w(throwable)
        }
    }

    /**
     * A null availability is ignored. An unavailable state is only logged unless the flag is true,
     * in which case the stream fails with the availability's toString as its message. tryOnError
     * does nothing on a stream that has already ended.
     */
    fun handleLocationAvailability(emitter: ObservableEmitter<Location>,
                                   locationAvailability: LocationAvailability?,
                                   tryOnErrorWhenLocationNotAvailable: Boolean) {
        locationAvailability?.let {
            if (!it.isLocationAvailable) {
                XLog.w("locationAvailability indicates location is not available. "
                        + "However, environment or sensor reading may change.")
                if (tryOnErrorWhenLocationNotAvailable) {
                    emitter.tryOnError(Throwable(it.toString()))
                }
            }
        }
    }

    /**
     * The emissions are wrapped in a block handed with threadPoolExecutor to
     * ThreadPoolExecutorUtils.callAndExec. Locations in a result go out in list order, and a null
     * result emits nothing.
     */
    fun handleLocationResult(emitter: ObservableEmitter<Location>, locationResult: LocationResult?) {
        ThreadPoolExecutorUtils.callAndExec(threadPoolExecutor) {
            locationResult?.let {
                it.locations.forEach { location ->
                    emitLocation(emitter, location)
                }
            }
        }
    }

    /**
     * The default request takes its interval, displacement, priority and update count from
     * mainConfig.android when the call is made. The defaults wait 10 seconds, raise no error on
     * unavailability, deliver callbacks on the main looper, and emit no fake location.
     */
    open fun observeLocationUpdates(tasksAwaitTimeoutSeconds: Long = 10,
                                    tryOnErrorWhenLocationNotAvailable: Boolean = false,
                                    locationRequest: LocationRequest = LocationRequest.create()
                                        .setInterval(mainConfig.android.awakeInterval)
                                        .setSmallestDisplacement(mainConfig.android.awakeSmallestDisplacement)
                                        .setPriority(mainConfig.android.priority)
                                        .setNumUpdates(mainConfig.android.awakeMaxUpdates),
                                    looper: Looper = Looper.getMainLooper(),
                                    fakeLocationForTesting: Location? = null): Observable<Location> {

        return Observable.defer {
            // This block runs once per subscription. Each subscriber gets fresh permission and
            // config checks, its own registration and, unless one was injected, its own callback.
            Observable.create<Location> { emitter ->

                if (PermissionUtils.locationPermissionNotGranted(context)) {
                    // Both guards end the stream before any request is made, so nothing needs
                    // removing on these paths.
                    emitter.tryOnError(Throwable("Location permission denied."))
                    return@create
                }

                if (!mainConfig.android.isAwakeLocUpdatesEnabled) {
                    emitter.tryOnError(Throwable("You need to enable this in the mainConfig."))
                    return@create
                }

                // This same object must be passed to removeLocationUpdates later, because removal
                // matches the registered callback.
                val locationCallback = provideLocationCallback(emitter, tryOnErrorWhenLocationNotAvailable)

                try {
                    val requestLocationUpdateTask =
                        fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                                locationCallback, looper)

                    // Tasks.await blocks the subscribing thread for up to
                    // tasksAwaitTimeoutSeconds, and Play services throws IllegalStateException if
                    // it is called on the main thread.
                    SafeActionUtils.tryCatchTasksAwait(emitter) {
                        Tasks.await(requestLocationUpdateTask,
                                tasksAwaitTimeoutSeconds,
                                TimeUnit.SECONDS)
                    }

                    // The disposable is set after a successful request, and after an await that
                    // gave up before the request finished: the stream has ended then, so it runs at
                    // once and removes the callback that the request may still register. A failed
                    // request leaves nothing registered to remove.
                    if (requestLocationUpdateTask.isSuccessful || !requestLocationUpdateTask.isComplete) {
                        // The action runs when the subscriber disposes or the stream terminates.
                        // Removal is awaited with the same timeout, so with the 10-second default,
                        // disposal can block for up to 10 seconds. On a stream that has already
                        // ended, tryOnError returns false and the error is only logged.
                        emitter.setDisposable(Disposables.fromAction {
                            try {
                                val removeLocationUpdateTask =
                                    fusedLocationProviderClient.removeLocationUpdates(locationCallback)

                                SafeActionUtils.tryCatchTasksAwait(emitter) {
                                    Tasks.await(removeLocationUpdateTask,
                                            tasksAwaitTimeoutSeconds,
                                            TimeUnit.SECONDS)
                                }
                            } catch (throwable: Throwable) {
                                XLog.w(throwable)
                                emitter.tryOnError(throwable)
                            }
                        })
                        // The fake location goes out only after the disposable is set, so it is
                        // emitted only on the success or still-pending paths.
                        fakeLocationForTesting?.let {
                            emitLocation(emitter, it)
                        }

                    } else {
                        XLog.i("requestLocationUpdates unsuccessful "
                            + requestLocationUpdateTask.exception)
                        // The task's own exception becomes the stream error.
                        requestLocationUpdateTask.exception?.let {
                            emitter.tryOnError(it as Throwable)
                        }
                    }
                } catch (throwable: Throwable) {
                    // This catches exceptions thrown synchronously by requestLocationUpdates or
                    // the await wrapper, for example a SecurityException when the permission is
                    // missing at request time.
                    emitter.tryOnError(throwable)
                }
            }
        }
    }

    /**
     * An injected callback is not tied to this emitter, so this stream receives only what that
     * callback's own code sends to it.
     */
    @VisibleForTesting
    fun provideLocationCallback(emitter: ObservableEmitter<Location>,
                                tryOnErrorWhenLocationNotAvailable: Boolean): LocationCallback {

        return locationCallback ?: object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                // The base handlers run first, then the event is forwarded with the emitter
                // captured for this subscription.
                super.onLocationAvailability(locationAvailability)

                handleLocationAvailability(emitter, locationAvailability, tryOnErrorWhenLocationNotAvailable)
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)

                handleLocationResult(emitter, locationResult)
            }
        }
    }

}
