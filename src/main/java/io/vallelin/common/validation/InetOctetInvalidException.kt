/*
 * An exception that carries one Error constant; each constant overrides errorMessage with fixed
 * text, and both message and getLocalizedMessage return that same text, so no translation happens
 * here.
 */
package io.vallelin.common.validation

class InetOctetInvalidException(val error: Error): Exception() {

    enum class Error {
        MAX_HEX_DIGITS {
            override val errorMessage: String = "Too many hex digits per group"
        },
        NUMBER_FORMAT {
            override val errorMessage: String = "Invalid number format"
        },
        OUTSIDE_SHORT_BOUNDS {
            override val errorMessage: String = "Octet Int was below 0 or exceeded Short bounds"
        };
        abstract val errorMessage: String
    }

    override val message: String = error.errorMessage

    override fun getLocalizedMessage(): String = error.errorMessage

}
