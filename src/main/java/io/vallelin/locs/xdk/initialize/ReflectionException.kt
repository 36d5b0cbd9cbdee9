/*
 * A Throwable subclass that carries only a message, with no cause.
 */
package io.vallelin.locs.xdk.initialize

class ReflectionException(message: String) : Throwable(message)
