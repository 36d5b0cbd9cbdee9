// Stand-in for the kgeohash library (com.fonfon:kgeohash), which no registry serves: only the
// members that the SDK calls. It encodes a coordinate as the standard base-32 geohash.
package com.fonfon.kgeohash

class GeoHash(latitude: Double, longitude: Double, charsCount: Int = 12) {

    private val hash: String = encode(latitude, longitude, charsCount)

    override fun toString(): String = hash

    private companion object {
        const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

        fun encode(latitude: Double, longitude: Double, length: Int): String {
            val latRange = doubleArrayOf(-90.0, 90.0)
            val lonRange = doubleArrayOf(-180.0, 180.0)
            val result = StringBuilder()
            var evenBit = true
            var bit = 0
            var index = 0
            while (result.length < length) {
                // Bits alternate between longitude and latitude, longitude first.
                val range = if (evenBit) lonRange else latRange
                val value = if (evenBit) longitude else latitude
                val mid = (range[0] + range[1]) / 2
                if (value >= mid) {
                    index = index * 2 + 1
                    range[0] = mid
                } else {
                    index *= 2
                    range[1] = mid
                }
                evenBit = !evenBit
                if (++bit == 5) {
                    result.append(BASE32[index])
                    bit = 0
                    index = 0
                }
            }
            return result.toString()
        }
    }
}
