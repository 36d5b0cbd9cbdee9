package io.vallelin.locs.finder.network

import android.content.Context
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.NetworkService

//entity to hold a single instance of access to the network service
internal class NetworkEntity(context: Context) : IEntity<NetworkService> {

    /**
     * NetworkService.get() in get() relies on this call having run first.
     */
    init {
        NetworkService.getOrInitialize(context, MainConfigUtil.provideNetworkSettings(context))
    }

    override fun get(): NetworkService = NetworkService.get()

}
