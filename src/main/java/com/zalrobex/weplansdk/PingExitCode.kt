package com.zalrobex.weplansdk

/**
 * How a ping run ended: the exit value of the ping command (none when it did not run).
 */
enum class PingExitCode(val value: Int?) {
    Unknown(null),
    Success(0),
    NoReply(1),
    Error(2);

    companion object {
        fun fromCode(code: Int): PingExitCode = values().firstOrNull { it.value == code } ?: Unknown
    }
}
