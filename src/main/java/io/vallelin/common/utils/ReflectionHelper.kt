/*
 * Loads a package's BuildConfig class by name and reads one of its static fields as a String, with
 * a fixed fallback text when the field stays inaccessible. The existence checks catch any
 * Throwable, log its message and return false instead of throwing.
 */
@file:JvmName("ReflectionHelper")

package io.vallelin.common.utils

import io.vallelin.xlog.XLog

/**
 * Takes a package path, not a class name: "a.b" loads "a.b.BuildConfig".
 */
@Throws(ClassNotFoundException::class)
fun provideClassForName(classPath: String) = Class.forName(buildConfigPath(classPath))

@Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
fun provideDeclaredFieldValueWithClassPath(classPath: String,
                                           declaredFieldName: String): String {

    val buildConfigClass = provideClassForName(classPath)

    return provideFieldValue(buildConfigClass, declaredFieldName)
}

@Throws(IllegalAccessException::class, NoSuchFieldException::class)
fun provideFieldValue(buildConfigClass: Class<*>, declaredFieldName: String): String {

    val defaultClass = "common-0.8.0"

    val declaredField = buildConfigClass.getDeclaredField(declaredFieldName)
        .apply { this.isAccessible = true }

    // The null receiver reads a static field; a non-String value fails the cast.
    return if (declaredField.isAccessible) declaredField[null] as String else defaultClass
}

fun doesClassExist(classPath: String): Boolean {
    var exists = false
    try {
        Class.forName(classPath)
        exists = true
    } catch (ex: Throwable) {
        XLog.i(ex.localizedMessage)
    }
    return exists
}

fun doesBuildConfigExist(classPath: String): Boolean {
    return doesClassExist(classPath + ".BuildConfig")
}
