/*
 * Captures List<SensorEvent> as a Gson type token so the element type survives at runtime.
 */
package com.zalrobex.sdk.core.domain.controller.data.sensor.window

import com.zalrobex.weplansdk.SensorEvent
import com.google.gson.reflect.TypeToken

class SingleSensorEventCompanionListType1 : TypeToken<List<SensorEvent>>()
