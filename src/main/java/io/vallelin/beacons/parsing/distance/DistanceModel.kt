/*
 * Describes a device profile with curve-fitted distance coefficients, whose fields carry Gson
 * serialized names, and picks the profile closest to the running device. A fixed table of known
 * profiles is scored against a profile built from android.os.Build values. The highest-scoring
 * entry's coefficients then build a CurveFittedDistanceCalculator. The result is cached in a
 * volatile companion field with double-checked locking, so later calls reuse the first calculator
 * instead of scoring again.
 */
package io.vallelin.beacons.parsing.distance

import android.os.Build
import com.google.gson.annotations.SerializedName
import io.vallelin.beacons.parsing.logging.LogManager

internal data class DistanceModel (
    @SerializedName("default")
    val default: Boolean,
    @SerializedName("coefficient3")
    val coefficient3: Double,
    @SerializedName("build_number")
    val buildNumber: String,
    @SerializedName("coefficient2")
    val coefficient2: Double,
    @SerializedName("model")
    val model: String,
    @SerializedName("coefficient1")
    val coefficient1: Double,
    @SerializedName("version")
    val version: String,
    @SerializedName("manufacturer")
    val manufacturer: String
) {

    fun distanceCalculator(): DistanceCalculator {
        return CurveFittedDistanceCalculator(coefficient1, coefficient2, coefficient3)
    }

    /**
     * Scoring is cumulative: each level counts only when every earlier level matched. So a
     * matching manufacturer with a different model scores 1, even if build and version also match.
     * Only the manufacturer comparison ignores case.
     */
    fun matchScore(otherModel: DistanceModel): Int {
        var score = if (manufacturer.equals(otherModel.manufacturer, ignoreCase = true)) 1 else 0
        if (score == 1 && model == otherModel.model) {
            score = 2
        }
        if (score == 2 && buildNumber == otherModel.buildNumber) {
            score = 3
        }
        if (score == 3 && version == otherModel.version) {
            score = 4
        }
        LogManager.d(TAG, "Score is %s for %s compared to %s", score, this.toString(), otherModel)
        return score
    }

    companion object {

        var TAG = "DistanceModel"
            private set

        @Volatile
        private var DISTANCE_CALCULATOR_INSTANCE: DistanceCalculator? = null

        // ----- functions in the below block initialize distance calculator -----
        private fun thisDevice(): DistanceModel {
            return DistanceModel(
                false, 0.0, Build.ID, 0.0, Build.MODEL, 0.0,
                Build.VERSION.RELEASE,
                Build.MANUFACTURER
            )
        }

        private fun defaultModel(): DistanceModel {
            // Positional order puts coefficient3 second and coefficient1 sixth, so here
            // coefficient1 is 0.42093, coefficient2 is 6.9476 and coefficient3 is 0.54992.
            return DistanceModel(
                true, 0.54992, "LPV79", 6.9476, "Nexus 5", 0.42093,
                "4.4.2", "LGE"
            )
        }

        private fun models(): List<DistanceModel> {
            return listOf(
                defaultModel(),
                DistanceModel(
                    false, 0.54992, "KOT49H", 6.9476, "Nexus 4", 0.42093,
                    "4.4.2", "LGE"
                ),
                DistanceModel(
                    false, 0.0, "LXG22.67-7.1", 6.170094565, "Moto X Pro", 0.9401940951,
                    "5.0.2", "XT1115"
                ),
                DistanceModel(
                    false, -0.45324519, "MPE24.49-18", 8.235367435, "XT1092", 0.1862616782,
                    "6.0", "Motorola"
                )
            )
        }

        /**
         * Only a strictly higher score replaces the current pick, so ties keep the earlier entry,
         * and with no manufacturer match the default model is returned. For example, an LGE Nexus
         * 4 on build KOT49H scores 1 against the default entry (the model differs) but at least 3
         * against the Nexus 4 entry, which wins.
         */
        private fun getBestDistanceModelForCurrentDevice(): DistanceModel {
            val thisDevice = thisDevice()
            var bestModel = defaultModel()
            var bestScore = 0
            for (model in models()) {
                val score = model.matchScore(thisDevice)
                if (score > bestScore) {
                    bestScore = score
                    bestModel = model
                }
            }
            return bestModel
        }

        fun getBestDistanceCalculatorForCurrentDevice(): DistanceCalculator {
            val bestModel = getBestDistanceModelForCurrentDevice()
            return bestModel.distanceCalculator()
        }
        //// ----- functions in the above block initialize distance calculator -----


        private fun initialize(): DistanceCalculator {
            return getBestDistanceCalculatorForCurrentDevice()
        }


        @JvmStatic
        fun getDistanceCalculatorInstance(): DistanceCalculator {
            // The first volatile read skips the lock once the calculator is set, and the second
            // check inside the lock stops two racing threads from both initializing.
            return DISTANCE_CALCULATOR_INSTANCE ?: synchronized(this) {
                DISTANCE_CALCULATOR_INSTANCE ?: initialize().also { DISTANCE_CALCULATOR_INSTANCE = it }
            }
        }

    }

}
