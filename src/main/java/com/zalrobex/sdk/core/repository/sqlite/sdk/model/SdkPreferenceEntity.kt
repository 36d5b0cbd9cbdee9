package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One SDK preference: a key and its value as text.
 */
@DatabaseTable(tableName = "preferences")
class SdkPreferenceEntity {

    object Field {
        const val ID = "_id"
        const val KEY = "key"
        const val VALUE = "value"
    }

    @DatabaseField(generatedId = true, columnName = Field.ID)
    private var id: Int = 0

    @DatabaseField(columnName = Field.KEY, unique = true)
    private var key: String = ""

    @DatabaseField(columnName = Field.VALUE)
    private var value: String? = null

    operator fun invoke(key: String): SdkPreferenceEntity {
        this.key = key
        return this
    }

    fun update(value: String) {
        this.value = value
    }

    fun getValue(): String? = value
}
