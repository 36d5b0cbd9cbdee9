package io.vallelin.xlog.network

import io.vallelin.xlog.data.BatchedLogRequest
import io.vallelin.xlog.data.ExceptionBody
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.network.log.LogApi
import io.reactivex.Single
import retrofit2.Response

/**
 * Sends the encoded batches to the log and exception APIs, each wrapped in its request body.
 */
class LogRemoteSource(private val exceptionApi: ExceptionApi, private val logApi: LogApi) : LogDataSource {

    override fun sendLogs(encodedLogs: String): Single<Response<Void>> =
            logApi.sendLogs(BatchedLogRequest(encodedLogs))

    override fun sendExceptions(encodedExceptions: String): Single<Response<Void>> =
            exceptionApi.sendExceptions(ExceptionBody(encodedExceptions))
}
