package io.vallelin.networkmodule.data

/**
 * A consent choice. Policies store it by ordinal, so the order is part of the API.
 */
enum class ConsentType {
    NON_CONSENT,
    CONSENTED,
    ERROR
}
