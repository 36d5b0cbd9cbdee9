package io.vallelin.locs.work.settings

import io.vallelin.beacons.models.CollectWorkerSettings

/**
 * The beacon capture collection's settings are the beacon library's collect worker settings.
 */
typealias CollectCapturesWorkSettings = CollectWorkerSettings
