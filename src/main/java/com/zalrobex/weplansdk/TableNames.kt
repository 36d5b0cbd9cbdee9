package com.zalrobex.weplansdk

import com.j256.ormlite.table.DatabaseTable

object TableNames {
    /**
     * The table of an ORMLite entity: its @DatabaseTable name, else its class name in lower case.
     */
    fun <T> getTableName(clazz: Class<T>): String =
        clazz.getAnnotation(DatabaseTable::class.java)?.tableName?.takeIf { it.isNotEmpty() }
            ?: clazz.simpleName.lowercase()
}
