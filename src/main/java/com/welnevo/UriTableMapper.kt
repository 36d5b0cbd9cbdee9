package com.welnevo

import android.content.Context
import android.net.Uri

/** Maps content://<package>.welnevo.provider/<table> to the table's name. */
class UriTableMapper(context: Context) {
    private val authority = authority(context)

    fun getTableName(uri: Uri): String? {
        if (uri.authority != authority) {
            return null
        }
        val table = uri.pathSegments.firstOrNull()
        return if (table in SdkDatabaseHelper.TABLES) table else null
    }

    companion object {
        fun authority(context: Context): String = context.packageName + ".welnevo.provider"

        fun uri(context: Context, table: String): Uri = Uri.parse("content://${authority(context)}/$table")
    }
}
