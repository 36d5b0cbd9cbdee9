/*
 * Subclassing TypeToken keeps the full List<SpeedTestStreamResult> type available at runtime for
 * Gson.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream

import com.zalrobex.weplansdk.SpeedTestStreamResult
import com.google.gson.reflect.TypeToken

class SpeedTestStreamResultListType: TypeToken<List<SpeedTestStreamResult>>(){}
