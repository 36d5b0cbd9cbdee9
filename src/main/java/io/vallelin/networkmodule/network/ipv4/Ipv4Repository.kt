package io.vallelin.networkmodule.network.ipv4

import android.content.SharedPreferences
import io.vallelin.networkmodule.NetworkSettings
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import io.vallelin.networkmodule.validation.MyInetAddressValidator

class Ipv4Repository(val sharedPreferences: SharedPreferences,
                     val schedulerProvider: BaseSchedulerProvider,
                     val ipApiPublicIpv4: Ipv4Api,
                     val myInetAddressValidator: MyInetAddressValidator,
                     val settings: NetworkSettings)
