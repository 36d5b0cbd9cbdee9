/*
 * Maps one video analysis KPI to a row of the ORMLite "video" table. setCustomData stores the host
 * test id, the origin as an Int and the VideoAnalysis as a JSON string, and the getters convert
 * them back, falling back to VideoAnalysis.Empty when the JSON column is null or cannot be parsed.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.weplansdk.Origin
import com.zalrobex.weplansdk.VideoAnalysis
import com.zalrobex.weplansdk.VideoKpi
import com.zalrobex.weplansdk.VideoSyncable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "video")
internal class VideoEntity: EventSyncableEntity<VideoSyncable>(), VideoKpi {

    @Suppress("unused")
    object Field {
        const val VIDEO = "video"
        const val HOST_TEST_ID: String = "hostTestId"
        const val ORIGIN: String = "origin"
    }

    @DatabaseField(columnName = Field.VIDEO)
    private var videoValue: String? = null

    @DatabaseField(columnName = Field.HOST_TEST_ID)
    private var hostTestIdValue: String = ""

    /**
     * Written from Origin.toInt and read with Origin.fromValue; the default keeps rows stored
     * without an origin as Origin.Unknown.
     */
    @DatabaseField(columnName = Field.ORIGIN)
    private var kpiOrigin: Int = Origin.Unknown.toInt()

    override fun setCustomData(syncableInfo: VideoSyncable) {
        hostTestIdValue = syncableInfo.hostTestId
        kpiOrigin = syncableInfo.origin.toInt()
        videoValue = syncableInfo.videoAnalysis.toJsonString()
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

    override fun getVideoAnalysis(): VideoAnalysis {
        val rawJson = videoValue ?: return VideoAnalysis.Empty
        return VideoAnalysis.Parser.fromJsonString(rawJson) ?: VideoAnalysis.Empty
    }

    fun toDebugString(): String {
        return VideoKpi.toDebugString(this)
    }

}
