/*
 * Exposes the SDK database through the ContentProvider interface: each Uri is mapped to a table
 * name, and the matching SQLite operation runs on that table. onCreate initializes SdkVoyager and
 * takes its database helper. Every CRUD method then dereferences that helper with !!, so they rely
 * on onCreate having run first. The Uri-to-table mapper is created lazily, stored on SdkVoyager
 * and cached in a field, so this provider and other SdkVoyager users share one instance. Delete
 * and update report 0 rows when the Uri maps to no table.
 */
package com.welnevo.sdk.data.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import com.welnevo.SdkDatabaseHelper
import com.welnevo.SdkVoyager
import com.welnevo.UriTableMapper

class SdkContentProvider : ContentProvider() {

    private var databaseHelper: SdkDatabaseHelper? = null

    private var tableResolver: UriTableMapper? = null
    /**
     * Returns the cached mapper, or else reuses or creates the shared one on SdkVoyager;
     * SdkVoyager.context() must already be usable when it is created.
     */
    private fun getTableResolver(): UriTableMapper? {
        if (tableResolver == null) {
            val sdkVoyager = SdkVoyager
            if (sdkVoyager.uriTableMapper == null) {
                sdkVoyager.uriTableMapper = UriTableMapper(sdkVoyager.context())
            }
            tableResolver = sdkVoyager.uriTableMapper
        }
        return tableResolver
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val table = getTableResolver()!!.getTableName(uri)
        return table?.let {
            databaseHelper!!.writableDatabase.delete(table, selection, selectionArgs)
        } ?: 0
    }

    override fun getType(uri: Uri): String {
        val mapper = getTableResolver()!!
        // The MIME type is the cursor directory prefix followed by the table name; for a Uri with
        // no table the string ends in "null".
        return "vnd.android.cursor.dir/${mapper.getTableName(uri)}"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val table = getTableResolver()!!.getTableName(uri)
        table?.let {
            // A full database is swallowed here, so the insert then stores nothing and the caller
            // gets no sign of it.
            try {
                // CONFLICT_REPLACE makes a row that clashes on a unique constraint replace the
                // existing row instead of failing.
                databaseHelper!!.writableDatabase.insertWithOnConflict(
                    it,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            } catch (ignored: SQLiteFullException) {
            }
        }

        // The incoming Uri is returned unchanged whether or not a row was written; no row id is
        // appended.
        return uri
    }

    override fun onCreate(): Boolean {
        val sdkVoyager = SdkVoyager
        // Initialization must come before the helper is taken, since the helper is obtained from
        // SdkVoyager.
        sdkVoyager.initialize(context?.applicationContext)
        if (databaseHelper == null) {
            databaseHelper = sdkVoyager.databaseHelper()
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val sqLiteQueryBuilder = android.database.sqlite.SQLiteQueryBuilder()
        sqLiteQueryBuilder.tables = getTableResolver()!!.getTableName(uri)

        val database = databaseHelper!!.readableDatabase

        // Null groupBy and having make this a plain select with the caller's projection, selection
        // and sort order.
        return sqLiteQueryBuilder.query(
            database,
            projection,
            selection,
            selectionArgs,
            null,
            null,
            sortOrder
        )
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        val table = getTableResolver()!!.getTableName(uri)
        return if (table != null) {
            databaseHelper!!.writableDatabase.update(table, values, selection, selectionArgs)
        } else {
            0
        }
    }
}
