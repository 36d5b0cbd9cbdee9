package io.vallelin.networkmodule.utils

/**
 * The network library compresses its request bodies with xlog's interceptor.
 */
typealias GzipRequestInterceptor = io.vallelin.xlog.network.GzipRequestInterceptor
