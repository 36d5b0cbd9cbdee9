/*
 * Wraps a Kotlin lambda as an OptPolicyCallback, so each onResult call is forwarded straight to
 * that lambda.
 */
@file:JvmName("OptPolicyCallbackKt")

package io.vallelin.locs.gdpr

fun OptPolicyCallback(onResult: (OptPolicyResult) -> Unit): OptPolicyCallback =
        object : OptPolicyCallback {
            override fun onResult(optPolicyResult: OptPolicyResult) {
                onResult.invoke(optPolicyResult)
            }
        }
