package io.vallelin.locs.gdpr

enum class Result {
    SUCCESS,
    FAILED,
    ERROR
}
