/*
 * Reflection helpers that test whether a class loads by name and read a static String field.
 * provideDeclaredFieldValueWithClassPath chains the class lookup with the field read.
 */
@file:JvmName("ReflectionHelper")

package io.vallelin.locs.common.utils

import timber.log.Timber

fun doesClassExist(classPath: String): Boolean {
    // Any Throwable while loading, including ClassNotFoundException and initializer errors, is
    // logged and becomes false.
    return try {
        Class.forName(classPath)
        true

    } catch (exc: Throwable) {
        Timber.Forest.i(exc.localizedMessage)
        false
    }
}

fun provideFieldValue(buildConfigClass: Class<*>, declaredFieldName: String): String {
    // getDeclaredField finds a field of any visibility declared directly on the class, not an
    // inherited one. It throws NoSuchFieldException if the field is absent.
    val declaredField = buildConfigClass.getDeclaredField(declaredFieldName)
    declaredField.isAccessible = true
    // get(null) reads a static field, and the cast throws if the value is null or not a String.
    return if (declaredField.isAccessible) declaredField.get(null) as String
    else "common-2.5.1-RC8" // fallback
}

fun provideDeclaredFieldValueWithClassPath(classPath: String, declaredFieldName: String): String {
    return provideFieldValue(provideClassForName(classPath), declaredFieldName)
}

fun provideClassForName(classPath: String): Class<*> {
    return Class.forName(buildConfigPath(classPath))
}

fun doesBuildConfigExist(classPath: String): Boolean {
    // For example, "io.vallelin.locs" checks for "io.vallelin.locs.BuildConfig".
    return doesClassExist("$classPath.BuildConfig")
}
