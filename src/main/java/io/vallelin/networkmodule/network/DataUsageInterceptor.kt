/*
 * Measures the byte size of one side of an HTTP exchange and passes it to a DataUsageRepository as
 * a deferred Single of PacketSize. handleRequestAndResponse measures the request if it has a body,
 * else the response. Each measuring method emits one timestamped PacketSize and then completes.
 */
package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.network.log.DataUsageRepository
import io.reactivex.ObservableSource
import io.reactivex.Single
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * These are the key pairs that PacketSize.RequestSize and ResponseSize expose as dateKey and
 * sizeKey.
 */
const val DATE_REQUEST = "cached_packet:request_date"
const val DATE_RESPONSE = "cached_packet:response_date"
const val DAILY_REQUEST_SIZE = "cached_packet:request_size"
const val DAILY_RESPONSE_SIZE = "cached_packet:response_size"

private val TAG = "DataUsage"

class DataUsageInterceptor(val dataUsageRepository: DataUsageRepository): Interceptor {


    /**
     * Passes the request through unchanged; no sizes are recorded here.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }


    fun handleRequestAndResponse(request: Request, response: Response) {
        val observable = if (isEligibleRequest(request)) {
            measuredRequestDataObservable(request)
        } else {
            measuredResponseDataObservable(response)
        }

        dataUsageRepository.observePacketSize(observable)
    }


    fun isEligibleRequest(request: Request): Boolean {
        return request.body() != null
    }

    fun measuredRequestDataObservable(request: Request): Single<PacketSize> {
        // Size and timestamp are read only on subscription, and Single.fromObservable needs
        // exactly this one emission before completion.
        return Single.fromObservable(ObservableSource<PacketSize> {
            val body = request.body()

            val sizeofReqBody =  when (body) {
                null -> 0L
                else -> body.contentLength()
            }

            // Counts the header lines, not their bytes
            val sizeofReqHeader = request.headers().size().toLong()

            // A 120-byte body with 4 header lines gives 124; OkHttp reports an unknown body length
            // as -1.
            val dataSize = sizeofReqBody + sizeofReqHeader
            it.onNext(PacketSize.RequestSize(System.currentTimeMillis(), dataSize))
            it.onComplete()
        })
    }

    fun measuredResponseDataObservable(response: Response): Single<PacketSize> {
        return Single.fromObservable(ObservableSource<PacketSize> {

            val body = response.body()

            // Only the body length counts here, with no header term.
            val dataSize = when (body) {
                null -> 0L
                else -> body.contentLength()
            }

            it.onNext(PacketSize.ResponseSize(System.currentTimeMillis(), dataSize))
            it.onComplete()
        })
    }
}
