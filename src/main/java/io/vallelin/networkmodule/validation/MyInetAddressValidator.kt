package io.vallelin.networkmodule.validation

/**
 * Validator of IP addresses, one instance for the library.
 */
class MyInetAddressValidator private constructor() {

    companion object {
        private val INSTANCE = MyInetAddressValidator()

        @JvmStatic
        fun getInstance(): MyInetAddressValidator = INSTANCE
    }
}
