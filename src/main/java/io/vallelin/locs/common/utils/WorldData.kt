/*
 * Holds Gson-mapped country records and returns a country's upper-cased two-letter code found by
 * exact name.
 */
package io.vallelin.locs.common.utils

import com.google.gson.annotations.SerializedName

data class WorldData(
    val countryDataList: List<CountryData> = emptyList()
) {

    fun getTwoLetterCountryCodeIfMatches(countryName: String): String? {
        // The first exact, case-sensitive name match wins; no match or a null code gives null.
        return countryDataList.firstOrNull { it.name == countryName }
            ?.twoLetterCountryCode
            ?.toUpperCase()
    }

    data class CountryData(
        @SerializedName("alpha-2") val twoLetterCountryCode: String? = "",
        @SerializedName("country-code") val countryCodeInteger: String? = "",
        @SerializedName("name") val name: String? = ""
    )

}
