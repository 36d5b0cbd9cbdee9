package io.vallelin.networkmodule.network.log

/**
 * The data usage API.
 */
interface DataUsageApi
