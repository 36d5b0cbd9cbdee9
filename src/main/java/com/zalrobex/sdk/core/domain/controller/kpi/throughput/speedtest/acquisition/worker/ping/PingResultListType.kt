/*
 * Subclassing TypeToken keeps the full List<PingResult> type available at runtime for Gson.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.ping

import com.zalrobex.weplansdk.PingResult
import com.google.gson.reflect.TypeToken

class PingResultListType: TypeToken<List<PingResult>>(){}
