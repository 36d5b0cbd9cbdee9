package com.zalrobex.weplansdk

import android.content.Context

/**
 * Keeps the web analyses that the jobs produced as rows of the SDK's database (the web table,
 * WebEntity), each with the surroundings it was taken in.
 */
object WebAnalysisRepository {

    fun save(context: Context, result: AnalysisResult) {
        if (result !is WebAnalysisResult) return
        val environment = EventualDatableEnvironment.current(context)
        val snapshot = object : WebSyncable, EventualDatableInfo by environment {
            override fun getHostTestId(): String = ""
            override fun getOrigin(): Origin = Origin.Sdk
            override fun getWebAnalysis(): WebAnalysis = result.toWebAnalysis()
        }
        SdkRepositories[context].webKpiDataSource().save(snapshot, EventualDatableEnvironment.dataSubscription(context))
    }

    /**
     * The stored records, oldest first.
     */
    fun getAll(context: Context): List<WebKpi> =
        SdkRepositories[context].webKpiDataSource().getData(0L, Long.MAX_VALUE, Long.MAX_VALUE)
}
