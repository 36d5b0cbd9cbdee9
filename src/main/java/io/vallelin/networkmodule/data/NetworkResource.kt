package io.vallelin.networkmodule.data

/**
 * State of a request as reported to a [NetworkListener].
 */
sealed class NetworkResource<T> {
    class Loading<T> : NetworkResource<T>()
    data class Success<T>(val data: T) : NetworkResource<T>()
    data class Error<T>(val error: Throwable) : NetworkResource<T>()
}
