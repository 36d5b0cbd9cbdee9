package io.vallelin.networkmodule.network.location

/**
 * The locations API.
 */
interface LocationsApi
