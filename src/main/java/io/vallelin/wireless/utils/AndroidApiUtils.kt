package io.vallelin.wireless.utils

import io.vallelin.utils.is18AndAbove
import io.vallelin.utils.is23AndAbove
import io.vallelin.utils.isAtLeastJellyBeanMr1

/**
 * The API levels the wireless scanners check.
 */
internal object AndroidApiUtils {
    val is18AndAbove get() = is18AndAbove()
    val is23AndAbove get() = is23AndAbove()
    val isAtLeastJellyBeanMr1 get() = isAtLeastJellyBeanMr1()
}
