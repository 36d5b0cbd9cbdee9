package io.vallelin.networkmodule.network.optant

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The opt-in (GDPR) API: the country set, the stored policy of an advertiser id and the choices sent.
 */
interface OptantsApi {

    @GET("optants/countries")
    fun getCountryCodes(): Observable<JsonObject>

    @GET("optants/{gaid}")
    fun getConsentedStatus(@Path("gaid") advertiserId: String): Observable<ConsentedStatus>

    @POST("optants")
    fun sendOptInChoice(@Body body: JsonObject): Observable<Response<ResponseBody>>
}
