package io.vallelin.locs.utils

import android.content.Context
import android.support.annotation.WorkerThread

import io.vallelin.locs.common.utils.CountryUtils
import io.vallelin.networkmodule.network.optant.OptantsRepository

/**
 * Whether the user is in one of the GDPR countries (the opt-in API's country set).
 */
class GDPRHelper(val context: Context, val optantsRepository: OptantsRepository) {

    /**
     * The country is the one of the most recent location, else of the SIM, network or locale.
     */
    @WorkerThread
    fun isInGDPRCountry(): Boolean {
        val countryCode = CountryUtils.getCountryCode(context, LocationUtils.provideMostRecentLocation(context))
        return countryCode in optantsRepository.getObservableCountryCodes().blockingFirst()
    }
}
