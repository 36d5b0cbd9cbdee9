package io.vallelin.networkmodule.network.location

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The locations API: batches of collected locations are posted.
 */
interface LocationsApi {

    @POST("locations")
    fun sendLocations(@Body body: JsonObject): Observable<Response<ResponseBody>>
}
