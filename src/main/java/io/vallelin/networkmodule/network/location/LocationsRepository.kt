package io.vallelin.networkmodule.network.location

import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider

class LocationsRepository(val schedulerProvider: BaseSchedulerProvider,
                          val locationsApi: LocationsApi)
