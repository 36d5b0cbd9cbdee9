/*
 * Immutable value type whose five fields all have defaults, so Device() needs no arguments.
 */
package io.vallelin.xlog.data

data class Device(
        val sdk:             Int = 0,
        val device:          String = "",
        val model:           String = "",
        val manufacturer:    String = "",
        val os:              String = "")
