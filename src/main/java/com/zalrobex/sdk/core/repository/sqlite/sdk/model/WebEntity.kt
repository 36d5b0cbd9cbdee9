/*
 * Maps one web browsing KPI to a row of the ORMLite "web" table. setCustomData stores the host
 * test id, the origin as an Int and the WebAnalysis as a JSON string, and the getters convert them
 * back, falling back to WebAnalysis.Empty when the JSON column is null or cannot be parsed.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.weplansdk.Origin
import com.zalrobex.weplansdk.WebAnalysis
import com.zalrobex.weplansdk.WebKpi
import com.zalrobex.weplansdk.WebSyncable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "web")
internal class WebEntity: EventSyncableEntity<WebSyncable>(), WebKpi {

    @Suppress("unused")
    object Field {
        const val WEB = "web"
        const val HOST_TEST_ID: String = "hostTestId"
        const val ORIGIN: String = "origin"
    }

    @DatabaseField(columnName = Field.WEB)
    private var webValue: String? = null

    @DatabaseField(columnName = Field.HOST_TEST_ID)
    private var hostTestIdValue: String = ""

    /**
     * Written from Origin.toInt and read with Origin.fromValue; the default keeps rows stored
     * without an origin as Origin.Unknown.
     */
    @DatabaseField(columnName = Field.ORIGIN)
    private var kpiOrigin: Int = Origin.Unknown.toInt()

    /**
     * Writes only the three columns declared in this class; fields outside it are left untouched
     * here.
     */
    override fun setCustomData(syncableInfo: WebSyncable) {
        hostTestIdValue = syncableInfo.hostTestId
        kpiOrigin = syncableInfo.origin.toInt()
        webValue = syncableInfo.webAnalysis.toJsonString()
    }

    fun getId(): Int {
        return rowId
    }

    override fun getHostTestId(): String {
        return hostTestIdValue
    }

    override fun getOrigin(): Origin {
        return Origin.fromValue(kpiOrigin)
    }

    override fun getWebAnalysis(): WebAnalysis {
        val rawJson = webValue ?: return WebAnalysis.Empty
        return WebAnalysis.Parser.fromJsonString(rawJson) ?: WebAnalysis.Empty
    }

    fun toDebugString(): String {
        return WebKpi.toDebugString(this)
    }

}
