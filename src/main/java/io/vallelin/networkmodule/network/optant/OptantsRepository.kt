/*
 * Fetches and caches the set of country codes and the consent policy, and sends an opt-in or
 * opt-out choice through the optants API. Each listener method posts Loading first, then Success
 * or Error on the main scheduler, while its Observable counterpart holds the logic. Country codes
 * come from the in-memory cache, else from the API when the stored copy is missing or stale, else
 * from shared preferences. The policy and opt-in calls block on the API, so their listener
 * wrappers subscribe on the io scheduler.
 */
package io.vallelin.networkmodule.network.optant

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.MainThread
import android.support.annotation.VisibleForTesting
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap

import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.data.ConsentType
import io.vallelin.networkmodule.data.NetworkListener
import io.vallelin.networkmodule.data.NetworkResource
import io.vallelin.networkmodule.data.OptChoiceResult
import io.vallelin.networkmodule.data.Policy
import io.vallelin.networkmodule.data.PolicyType
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import io.vallelin.networkmodule.utils.EncoderHelper
import io.reactivex.Observable

import java.util.HashSet
import java.util.concurrent.TimeUnit

class OptantsRepository(@VisibleForTesting val context: Context,
                        @VisibleForTesting val schedulerProvider: BaseSchedulerProvider,
                        @VisibleForTesting val optantsApi: OptantsApi,
                        @VisibleForTesting val sharedPreferences: SharedPreferences,
                        @VisibleForTesting val encoderHelper: EncoderHelper,
                        @VisibleForTesting val gson: Gson,
                        @VisibleForTesting val networkSettings: NetworkSettings) {

    /**
     * Null until a consent status request yields a policy; after that getObservablePolicy returns
     * it without calling the API, and nothing here clears it.
     */
    @VisibleForTesting
    @Volatile
    var policyCache: Policy? = null

    /**
     * Returned when the API yields no string values, and used as the default when shared
     * preferences hold no saved set.
     */
    @VisibleForTesting
    val countriesFallback = listOf("PL", "HR", "LU", "GR", "ES", "EE", "RO", "DK",
            "BE", "SI", "MT", "SK", "GB", "FI", "LT", "SE", "AT", "LV", "IT", "IE", "BG",
            "FR", "NL", "CY", "DE", "PT", "HU")

    /**
     * Empty means not loaded; getObservableCountryCodes fills it only from a non-empty API result,
     * while getCountryCodes stores whatever set it receives.
     */
    @Volatile
    var countriesCache: Set<String> = emptySet()

    @MainThread
    fun getCountryCodes(listener: NetworkListener<Set<String>>) {
        listener.onUpdate(NetworkResource.Loading())
        when {
            countriesCache.isNotEmpty() -> {
                listener.onUpdate(NetworkResource.Success(countriesCache))
            }
            else -> {
                // No subscribeOn is applied here, so the chain subscribes on the calling thread.
                getObservableCountryCodes()
                        .observeOn(schedulerProvider.main())
                        .subscribe({
                            // Caches even the fallback or stored set, so later calls skip the
                            // refresh check for the life of this instance.
                            countriesCache = it
                            listener.onUpdate(NetworkResource.Success(it))
                        }, {
                            listener.onUpdate(NetworkResource.Error(error = it))
                        })
            }
        }
    }

    fun getObservableCountryCodes(): Observable<Set<String>> {
        return when {
            countriesCache.isNotEmpty() -> {
                Observable.just(countriesCache)
            }
            shouldRefreshEuCountrySet() -> {
                // Every set emitted by this branch, fallback included, is saved with the current
                // time, which restarts the refresh window.
                optantsApi.getCountryCodes()
                        .flatMap { jsonCountryString ->
                            val countrySet = HashSet<String>()
                            val map = convertJsonToTree(jsonCountryString)
                            // Keys are ignored and only string values are kept, so
                            // {"a":"DE","b":"FR"} gives {DE, FR}, while numbers, arrays or nested
                            // objects are dropped.
                            for ((_, value) in map) {
                                (value as? String)?.let { countrySet.add(it) }
                            }
                            // An empty response falls back to the built-in list without caching it
                            when {
                                countrySet.isEmpty() -> countrySet.addAll(countriesFallback)
                                else -> countriesCache = countrySet
                            }
                            // toSet copies, so the emitted set is not the HashSet held in
                            // countriesCache.
                            Observable.just(countrySet.toSet())
                        }
                        .doOnError {
                            Log.e(TAG, "Couldn't get the request for country codes: ${it.localizedMessage}")
                        }
                        .doOnNext { saveCountrySet(it, System.currentTimeMillis()) }
            }
            else -> {
                // Inside the refresh window the stored set is used; if none was saved, the
                // fallback list is returned.
                Observable.just(sharedPreferences.getStringSet(KEY_EU_COUNTRIES, HashSet(countriesFallback)))
            }
        }

    }

    @MainThread
    fun getPolicy(advertiserId: String, listener: NetworkListener<Policy>) {
        listener.onUpdate(NetworkResource.Loading())
        // defer postpones the blocking request until subscription, which happens on the io
        // scheduler, keeping the main thread free.
        Observable.defer { getObservablePolicy(advertiserId) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.main())
                .subscribe({ policy ->
                    listener.onUpdate(NetworkResource.Success(policy))
                }, { throwable ->
                    listener.onUpdate(NetworkResource.Error(error = throwable))
                })
    }

    fun getObservablePolicy(advertiserId: String): Observable<Policy> {
        // A cached policy is returned without any request.
        return policyCache?.let { Observable.just(it) } ?: run {
            var error: Throwable? = null
            // Blocks until the consent status request finishes
            optantsApi.getConsentedStatus(advertiserId).blockingSubscribe({
                policyCache = it.policy
            }, {
                Log.e(TAG, "error ${it.localizedMessage}")
                error = it
            })

            // Emits the policy cached by the request, or an error carrying the throwable captured
            // from it.
            policyCache?.let { Observable.just(it) } ?: Observable.error(error)
        }
    }

    @MainThread
    fun sendOptInChoice(consented: Boolean,
                        advertiserId: String,
                        countryCode: String?,
                        policyTypes: Set<PolicyType>,
                        listener: NetworkListener<OptChoiceResult>) {
        listener.onUpdate(NetworkResource.Loading())
        Observable.defer { sendObservableOptInChoice(consented, advertiserId, countryCode, policyTypes) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.main())
                .subscribe({
                    listener.onUpdate(NetworkResource.Success(it))
                }, {
                    listener.onUpdate(NetworkResource.Error(error = it))
                })
    }

    fun sendObservableOptInChoice(consented: Boolean,
                                  advertiserId: String,
                                  countryCode: String?,
                                  policyTypes: Set<PolicyType>): Observable<OptChoiceResult> {

        val type = if (consented) ConsentType.CONSENTED
        else ConsentType.NON_CONSENT

        // The request body is built and encrypted by encoderHelper from the consent type, country
        // code and policy types.
        val body = encoderHelper.getEncryptedGdprEventBody(advertiserId, type, countryCode, policyTypes)
        // Returned only if the request completes without emitting a response, which makes the
        // listener receive Success with OptChoiceResult(false) carrying this throwable.
        var observable = Observable.just(OptChoiceResult(false,
                Throwable("Unknown error. You shouldn't see this")))
        optantsApi.sendOptInChoice(body)
                .blockingSubscribe({
                    observable = when {
                        // A response with isSuccessful true maps to OptChoiceResult(true); any
                        // other response becomes an error whose message is the response's
                        // toString.
                        it.isSuccessful -> Observable.just(OptChoiceResult(it.isSuccessful))
                        else -> Observable.error(Throwable(it.toString()))
                    }
                }, {
                    observable = Observable.error(it)
                })

        return observable
    }

    /**
     * apply writes asynchronously, and the saved time is what shouldRefreshEuCountrySet compares
     * against.
     */
    fun saveCountrySet(countriesSet: Set<String>, time: Long) {
        sharedPreferences.edit()
                .putStringSet(KEY_EU_COUNTRIES, countriesSet)
                .putLong(KEY_LAST_SAVED, time)
                .apply()
    }

    @VisibleForTesting
    fun convertJsonToTree(jsonResponse: JsonObject): LinkedTreeMap<*, *> {
        // Parses the JSON object into an untyped map that keeps the object's field order.
        return gson.fromJson(jsonResponse, LinkedTreeMap::class.java)
    }

    @VisibleForTesting
    fun shouldRefreshEuCountrySet(): Boolean {
        // A stored time of 0 means no set has ever been saved, which forces a refresh.
        val lastRefreshDate = sharedPreferences.getLong(KEY_LAST_SAVED, 0)
        // With daysRefreshEUCountries = 7, a set saved 8 days ago is refreshed and one saved 6
        // days ago is not; exactly 7 days is kept because the comparison is strict.
        return lastRefreshDate == 0L ||
                System.currentTimeMillis() - lastRefreshDate > TimeUnit.DAYS.toMillis(networkSettings.daysRefreshEUCountries)
    }
}
