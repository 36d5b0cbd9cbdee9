package io.vallelin.networkmodule.data

interface NetworkListener<T> {
    fun onUpdate(resource: NetworkResource<T>)
}
