package io.vallelin.networkmodule.network.beacon

import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider

class BeaconRepository(val schedulerProvider: BaseSchedulerProvider,
                       val beaconsApi: BeaconsApi)
