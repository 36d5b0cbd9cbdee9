/*
 * Signals a rejected network octet by carrying one Error constant; message and getLocalizedMessage
 * both return that constant's text, and every new constant must implement the abstract
 * getErrorMessage.
 */
package io.vallelin.networkmodule.validation

class InetOctetInvalidException(val error: Error): Exception(){

    enum class Error{
        MAX_HEX_DIGITS{override fun getErrorMessage() = "Too many hex digits per group"},
        NUMBER_FORMAT{override fun getErrorMessage() = "Invalid number format"},
        OUTSIDE_SHORT_BOUNDS{override fun getErrorMessage() = "Octet Int was below 0 or exceeded Short bounds"};
        abstract fun getErrorMessage(): String
    }

    override val message: String = error.getErrorMessage()

    override fun getLocalizedMessage(): String = error.getErrorMessage()

}
