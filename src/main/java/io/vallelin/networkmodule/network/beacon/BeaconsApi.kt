package io.vallelin.networkmodule.network.beacon

/**
 * The beacons API.
 */
interface BeaconsApi
