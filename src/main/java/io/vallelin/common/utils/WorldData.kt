/*
 * Holds country records deserialized by Gson and looks up a country's two-letter code by its exact
 * name.
 */
package io.vallelin.common.utils

import com.google.gson.annotations.SerializedName

data class WorldData(val countryDataList: List<CountryData> = emptyList()) {

    /**
     * Takes the first record whose name equals the argument, case-sensitively; returns null when
     * none matches or its code is null, else the code upper-cased.
     */
    fun getTwoLetterCountryCodeIfMatches(countryName: String): String? {
        var countryCode: String? = null

        countryDataList.firstOrNull {
            it.name == countryName
        }?.apply { countryCode = twoLetterCountryCode?.toUpperCase() }

        return countryCode
    }

    data class CountryData(

        @SerializedName("alpha-2")
        val twoLetterCountryCode: String? = "",

        @SerializedName("country-code")
        val countryCodeInteger: String? = "",

        @SerializedName("name")
        val name: String? = ""
    )
}
