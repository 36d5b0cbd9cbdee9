package com.zalrobex.weplansdk

/**
 * The outcome of one analysis job.
 */
interface AnalysisResult
