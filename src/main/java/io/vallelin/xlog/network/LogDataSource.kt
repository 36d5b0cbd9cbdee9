package io.vallelin.xlog.network

import io.reactivex.Single
import retrofit2.Response

/**
 * Where batches of encoded logs and exception logs are sent.
 */
interface LogDataSource {
    fun sendLogs(encodedLogs: String): Single<Response<Void>>
    fun sendExceptions(encodedExceptions: String): Single<Response<Void>>
}
