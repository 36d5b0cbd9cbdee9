/*
 * Converts link properties (interface name, link and DNS address lists, domains and MTU) to and
 * from Gson JSON trees. Serialization always writes all five keys. JsonLinkProperties reads each
 * key when it is constructed and takes the value from LinkProperties.Default when that key is
 * missing. Both address lists go through a plain, eagerly built Gson with a List<String>
 * TypeToken.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.DataConnectivity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class DataConnectivityLinkPropertiesSerializer: ItemSerializer<DataConnectivity.LinkProperties> {

    class JsonLinkProperties(json: JsonObject): DataConnectivity.LinkProperties {

        override val interfaceName: String = json[INTERFACE_NAME_FIELD]?.asString
            ?: DataConnectivity.LinkProperties.Default.interfaceName

        /**
         * A missing key falls back to the default list; a key that is present but is not an array
         * makes asJsonArray throw.
         */
        override val linkAddresses: List<String> = json[LINK_ADDRESS_LIST_FIELD]?.asJsonArray?.let {
            gson.fromJson<List<String>>(it, addressListType)
        } ?: DataConnectivity.LinkProperties.Default.linkAddresses

        override val dnsAddresses: List<String> = json[DNS_ADDRESS_LIST_FIELD]?.asJsonArray?.let {
            gson.fromJson<List<String>>(it, addressListType)
        } ?: DataConnectivity.LinkProperties.Default.dnsAddresses

        override val domains: String = json[DOMAINS_FIELD]?.asString
            ?: DataConnectivity.LinkProperties.Default.domains

        /**
         * As with the other fields, no mtu key gives LinkProperties.Default.mtu.
         */
        override val mtu: Int = json.get(MTU_FIELD)?.asInt
            ?: DataConnectivity.LinkProperties.Default.mtu
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DataConnectivity.LinkProperties? {
        // A null element gives null; any element that is not an object fails the cast with
        // ClassCastException.
        return JsonLinkProperties((json ?: return null) as JsonObject)
    }

    override fun serialize(src: DataConnectivity.LinkProperties?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        val linkProperties = src ?: return null
        return JsonObject().apply {
            addProperty(INTERFACE_NAME_FIELD, linkProperties.interfaceName)
            // Both address lists are written as string arrays even when empty, so a round trip
            // keeps an empty list instead of falling back to the default.
            add(LINK_ADDRESS_LIST_FIELD, gson.toJsonTree(linkProperties.linkAddresses, addressListType))
            add(DNS_ADDRESS_LIST_FIELD, gson.toJsonTree(linkProperties.dnsAddresses, addressListType))
            addProperty(DOMAINS_FIELD, linkProperties.domains)
            addProperty(MTU_FIELD, linkProperties.mtu)
        }
    }

    companion object {

        private const val INTERFACE_NAME_FIELD = "interfaceName"
        private const val LINK_ADDRESS_LIST_FIELD = "linkAddressList"
        private const val DNS_ADDRESS_LIST_FIELD = "dnsAddressList"
        private const val DOMAINS_FIELD = "domains"
        private const val MTU_FIELD = "mtu"

        /**
         * Created together with the companion object rather than lazily. It needs no custom
         * adapters because it only handles lists of strings.
         */
        private val gson: Gson = GsonBuilder().create()

        private val addressListType: Type = object: TypeToken<List<String>>(){}.type
    }
}
