package io.vallelin.xlog.network.log

import io.vallelin.xlog.data.BatchedLogRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LogApi {

    @POST("logs")
    fun sendLogs(@Body batchedLogRequest: BatchedLogRequest): Single<Response<Void>>
}
