package com.zalrobex.weplansdk

import android.graphics.Bitmap

/**
 * A web analysis with the picture of the page as it was loaded.
 */
interface WebAnalysisWithSnapshot : WebAnalysis {
    fun getBitmap(): Bitmap?
}
