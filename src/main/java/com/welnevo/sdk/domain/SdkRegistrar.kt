package com.welnevo.sdk.domain

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.welnevo.SdkVoyager
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Registers this install with the SDK's server; the server's answer gives the device id that is
 * kept in the SDK's store.
 */
object SdkRegistrar {
    const val URL_META_DATA = "com.welnevo.sdk.REGISTRATION_URL"

    fun register(context: Context, secret: String): Boolean {
        SdkVoyager.initialize(context.applicationContext)
        val store = SdkVoyager.keyValueRepository().keyValueStore
        val url = registrationUrl(context) ?: return false
        val body = JSONObject()
            .put("secret", secret)
            .put("package", context.packageName)
            .put("sdk_int", Build.VERSION.SDK_INT)
            .put("device_id", store.getString("device_id", null) ?: JSONObject.NULL)
            .toString()
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return false
                }
                val answer = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                store.putString("device_id", answer.getString("device_id"))
                true
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            Log.w("WelnevoSdk", "registration failed: $e")
            false
        } catch (e: org.json.JSONException) {
            Log.w("WelnevoSdk", "registration answer unreadable: $e")
            false
        }
    }

    private fun registrationUrl(context: Context): String? {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(URL_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
