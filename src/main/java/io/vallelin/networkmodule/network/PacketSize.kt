/*
 * Models one measured packet as either a request size or a response size. Each subclass fixes its
 * type label and its constant date and size keys, so callers can read them through the base class.
 */
package io.vallelin.networkmodule.network

sealed class PacketSize(val timestamp: Long,
                        val dataSize: Long,
                        val type: String,
                        val dateKey: String,
                        val sizeKey: String) {

    data class RequestSize(val time: Long,
                           val size: Long): PacketSize(time, size, "Request", DATE_REQUEST, DAILY_REQUEST_SIZE){

        /**
         * Shows only time and size, not the inherited label or keys.
         */
        override fun toString(): String {
            return "RequestSize(" +
                    "time=$time, " +
                    "size=$size" +
                    ")"
        }
    }
    data class ResponseSize(val time: Long,
                            val size: Long): PacketSize(time, size, "Response", DATE_RESPONSE, DAILY_RESPONSE_SIZE) {

        override fun toString(): String {
            return "ResponseSize(" +
                    "time=$time, " +
                    "size=$size" +
                    ")"
        }
    }
}
