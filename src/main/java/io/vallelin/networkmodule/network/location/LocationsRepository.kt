package io.vallelin.networkmodule.network.location

import com.google.gson.JsonObject
import io.reactivex.Observable
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import io.vallelin.utils.encode.encodeToBase64
import okhttp3.ResponseBody
import retrofit2.Response

class LocationsRepository(val schedulerProvider: BaseSchedulerProvider,
                          val locationsApi: LocationsApi) {

    /**
     * Posts a batch of locations, encoded as the API's requests are (x-data-enc: the JSON
     * Base64-encoded under "body"); a non-successful response becomes an error carrying the
     * response's string form.
     */
    fun sendLocations(event: JsonObject): Observable<Response<ResponseBody>> =
        locationsApi.sendLocations(JsonObject().apply { addProperty("body", event.toString().encodeToBase64()) })
            .flatMap {
                if (it.isSuccessful) Observable.just(it) else Observable.error(Throwable(it.toString()))
            }
}
