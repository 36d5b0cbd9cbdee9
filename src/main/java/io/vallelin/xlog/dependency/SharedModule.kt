/*
 * Small factories used by the network modules and LibraryModule: logging interceptors whose level
 * depends on a boolean resource, plus helper objects.
 */
package io.vallelin.xlog.dependency

import android.content.Context

import io.vallelin.xlog.R
import io.vallelin.xlog.utils.ExceptionHelper
import io.vallelin.xlog.utils.TimeHelper

import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level.BODY
import okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS
import okhttp3.logging.HttpLoggingInterceptor.Level.NONE

internal fun provideHeaderInterceptor(context: Context): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().apply {
        // In debug mode this logs request and response headers, and otherwise nothing.
        level = if (isDebug(context)) HEADERS else NONE
    }
}

internal fun provideBodyInterceptor(context: Context): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().apply {
        // OkHttp's BODY level also logs headers, so in debug mode the two interceptors both print
        // headers.
        level = if (isDebug(context)) BODY else NONE
    }
}

/**
 * Each call returns a new instance, and nothing is cached here.
 */
internal fun provideTimeHelper(): TimeHelper {
    return TimeHelper()
}

internal fun provideExceptionHelper(): ExceptionHelper {
    return ExceptionHelper()
}

/**
 * Reads the debug flag from [R.bool.vallelin_debug].
 */
internal fun isDebug(context: Context): Boolean {
    // Looked up on every call, so each interceptor factory reads the resource again.
    return context.resources.getBoolean(R.bool.vallelin_debug)
}
