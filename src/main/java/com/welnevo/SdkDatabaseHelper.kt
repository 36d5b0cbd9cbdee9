package com.welnevo

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The SDK's database, reached through SdkContentProvider. */
class SdkDatabaseHelper(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_TASK_RUNS (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, " +
                "task_name TEXT, task_type TEXT, result TEXT, run_at INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_TASK_RUNS")
        onCreate(db)
    }

    companion object {
        const val NAME = "welnevo_sdk.db"
        const val VERSION = 1
        const val TABLE_TASK_RUNS = "task_runs"
        val TABLES = listOf(TABLE_TASK_RUNS)
    }
}
