package io.vallelin.networkmodule.network.wirelessregistry

/**
 * The Wireless Registry API.
 */
interface WirelessRegistryApi
