/*
 * Describes a speed-test endpoint by region, base URL, provider and file path, and converts it to
 * and from JSON. AwsTestPoint is one fixed endpoint. Both toJsonString and fromJson use one
 * converter kept in the companion object, which is built the first time either of them needs it.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.JsonConverter
import com.google.gson.reflect.TypeToken

interface TestPoint {

    fun toJsonString(): String = serializer.toJson(this)

    val region: String
    val baseUrl: String
    val provider: String
    val filePath: String

    /**
     * A singleton whose region, provider and file path getters return the same constants on every
     * access, while baseUrl is set once at initialization.
     */
    object AwsTestPoint: TestPoint {

        // The build environment is fixed to "pro"
        override val baseUrl: String =
            when ("pro") {
                "dev" -> "https://dev-cdn-speedtest.sdk.example/"
                "pre" -> "https://pre-cdn-speedtest.sdk.example/"
                else -> "https://cdn-speedtest.sdk.example/"
            }

        override val region: String
            get() = "eu-central-1"

        override val provider: String
            get() = "aws"

        override val filePath: String
            get() = "test/download/100MB.bin"
    }

    companion object {

        private val listTypeToken: TypeToken<List<TestPoint>> = object : TypeToken<List<TestPoint>>() {}
        private val serializer: JsonConverter<TestPoint> by lazy {
            GsonFactory.create(TestPoint::class.java)
        }

        /**
         * A null input returns null and does not build the converter; any other string goes to the
         * shared converter, and its result is returned unchanged.
         */
        fun fromJson(json: String?): TestPoint? {
            if (json == null) return null
            return serializer.fromJson(json)
        }
    }
}
