/*
 * Key-value preferences stored as `SdkPreferenceEntity` rows. Each read and write runs on a
 * background task through `doAsync`, while the calling thread blocks on a `CountDownLatch` for up
 * to 3 seconds. Values are stored as strings via `toString` and parsed back by the typed getters.
 * A missing row, a failed query or a timeout yields a default entity for the key. The `Int` getter
 * and setter delegate to the `PreferenceDataSource` interface implementations.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.SdkDataOrmLiteBasicDataSource
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkPreferenceEntity
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.PreferenceDataSource
import java.sql.SQLException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SqlPreferenceDataSource constructor(
    context: Context
    ) : SdkDataOrmLiteBasicDataSource<SdkPreferenceEntity>(context, SdkPreferenceEntity::class.java), PreferenceDataSource {

    private fun createDefaultPreference(key: String): SdkPreferenceEntity {
        return SdkPreferenceEntity().invoke(key)
    }

    private fun savePreference(preference: SdkPreferenceEntity) {
        // If the latch times out, this method returns while the save may still be running, and no
        // error is reported to the caller.
        val barrier = CountDownLatch(1)
        doAsync {
            saveRaw(preference)
            barrier.countDown()
        }
        // Waits at most 3 seconds for the background save
        barrier.await(3, TimeUnit.SECONDS)
    }

    /**
     * Read-modify-write: the existing or default entity for the key gets the new string value and
     * is saved back. For example, `value` `42L` is stored as `"42"`.
     */
    private fun<TYPE> saveValue(key: String, value: TYPE) {
        getPreference(key).also {
            it.update(value.toString())
            savePreference(it)
        }
    }

    private fun getPreference(key: String): SdkPreferenceEntity {
        // Assigned from the background task; if the 3-second wait expires first, it may still be
        // null here and the default is used.
        var preference: SdkPreferenceEntity? = null

        val barrier = CountDownLatch(1)

        doAsync {
            preference = try {
                // No matching row gives a fresh default entity rather than `null`.
                dao.queryBuilder().where().eq("key", key).queryForFirst() ?: createDefaultPreference(key)

            } catch (e: SQLException) {
                Logger.Log.error(e, "Error getting Preference $key")
                // On a query error, `null` is kept here, and the return below replaces it with a
                // default entity.
                null
            }
            barrier.countDown()
        }
        // Waits at most 3 seconds for the background query, then falls back to a default entity
        barrier.await(3, TimeUnit.SECONDS)

        return preference ?: createDefaultPreference(key)
    }

    override fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean {
        with(getPreference(key).getValue()) {
            // `toBoolean` gives `true` only for `"true"`, ignoring case, and `false` for any other
            // string; `defaultValue` is used only when the stored value is null.
            return this?.toBoolean() ?: defaultValue
        }
    }

    override fun getIntPreference(key: String, defaultValue: Int): Int {
        return super<PreferenceDataSource>.getIntPreference(key, defaultValue)
    }

    override fun getLongPreference(key: String, defaultValue: Long): Long {
        with(getPreference(key).getValue()) {
            // A stored string that is not a valid number makes `toLong` throw
            // `NumberFormatException`.
            return this?.toLong() ?: defaultValue
        }
    }

    override fun getStringPreference(key: String, defaultValue: String): String {
        with(getPreference(key).getValue()) {
            return this ?: defaultValue
        }
    }

    override fun saveBooleanPreference(key: String, value: Boolean) {
        saveValue(key, value)
    }

    override fun saveIntPreference(key: String, value: Int) {
        super<PreferenceDataSource>.saveIntPreference(key, value)
    }

    override fun saveLongPreference(key: String, value: Long) {
        saveValue(key, value)
    }

    override fun saveStringPreference(key: String, value: String) {
        saveValue(key, value)
    }

}
