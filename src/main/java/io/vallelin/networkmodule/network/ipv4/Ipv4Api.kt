package io.vallelin.networkmodule.network.ipv4

/**
 * The public IPv4 API.
 */
interface Ipv4Api
