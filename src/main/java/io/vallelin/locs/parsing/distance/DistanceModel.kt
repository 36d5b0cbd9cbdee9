package io.vallelin.locs.parsing.distance

import android.os.Build

import com.google.gson.annotations.SerializedName

import io.vallelin.locs.parsing.logging.LogManager

/**
 * A class used for calculating distance between calibrated device to another beacon device.
 */
data class DistanceModel(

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

    /**
     * Gets this distance model's corresponding [DistanceCalculator].
     */
    fun distanceCalculator(): DistanceCalculator =
        CurveFittedDistanceCalculator(coefficient1, coefficient2, coefficient3)

    /**
     * Returns a "score" to determine how close this model's device is to another. The higher the
     * score between two compared objects, the closer they are
     *
     * @param otherModel The model to compare against
     * @return The score, where higher is better
     */
    fun matchScore(otherModel: DistanceModel): Int {
        // Each field counts only if every earlier field matched, in the order manufacturer, model,
        // build number, version, so the score is 0 to 4. Manufacturer is compared ignoring case;
        // the other fields must match exactly.
        var score = 0
        if (this.manufacturer.equals(otherModel.manufacturer, ignoreCase = true)) {
            score += 1
        }
        // A matching model with a different manufacturer adds nothing, because the score is still
        // 0 here.
        if (score == 1 && this.model == otherModel.model) {
            score += 1
        }
        if (score == 2 && this.buildNumber == otherModel.buildNumber) {
            score += 1
        }
        if (score == 3 && this.version == otherModel.version) {
            score += 1
        }
        // Runs on every comparison, so choosing a model logs once per entry in models().
        LogManager.d(TAG, "Score is %s for %s compared to %s", score, this.toString(), otherModel)
        return score
    }

    companion object {

        val TAG: String = "DistanceModel"

        @Volatile
        private var distanceCalculatorInstance: DistanceCalculator? = null

        /**
         * Gets the best distance calculator for this device as compared to all other models by
         * comparing models with [matchScore]
         *
         * @return The model's [DistanceCalculator].
         */
        val bestDistanceCalculatorForCurrentDevice: DistanceCalculator
            get() = bestDistanceModelForCurrentDevice.distanceCalculator()

        /**
         * Gets the model that this device / software combination matches the best with an
         * entry in the list of models provided with [models]
         *
         * @return The model that best matches against all others
         */
        private val bestDistanceModelForCurrentDevice: DistanceModel
            get() {
                val thisDevice = thisDevice()
                // Starting at score 0 means an entry must at least match the manufacturer to
                // replace the default. With no match at all, the default coefficients are used.
                var bestMatch = defaultModel()
                var bestScore = 0
                for (model in models()) {
                    val score = model.matchScore(thisDevice)
                    // Strict comparison keeps the earlier entry on a tie. The default entry is
                    // first in models(), so it wins ties against the later entries.
                    if (score > bestScore) {
                        bestMatch = model
                        bestScore = score
                    }
                }
                return bestMatch
            }

        /**
         * Gets the default model
         *
         * @return The default model
         */
        private fun defaultModel(): DistanceModel =
            DistanceModel(
                true,
                0.54992,
                "LPV79",
                6.9476,
                "Nexus 5",
                0.42093,
                "4.4.2",
                "LGE")

        /**
         * Builds a model with the information from this device
         *
         * @return The model that represents this device right now / running your app right now
         */
        private fun thisDevice(): DistanceModel =
            DistanceModel(
                default = false,
                coefficient3 = 0.toDouble(),
                buildNumber = Build.ID,
                coefficient2 = 0.toDouble(),
                model = Build.MODEL,
                coefficient1 = 0.toDouble(),
                version = Build.VERSION.RELEASE,
                manufacturer = Build.MANUFACTURER)

        /**
         * Returns a list of [DistanceModel]s so that this device can be compared to a model
         * and find the best calibrated [DistanceCalculator] to use
         *
         * @return All calibrated distance models declared in this function.
         */
        private fun models() =
            listOf(
                defaultModel(),
                DistanceModel(
                    false,
                    0.54992,
                    "KOT49H",
                    6.9476,
                    "Nexus 4",
                    0.42093,
                    "4.4.2",
                    "LGE"),
                DistanceModel(
                    false,
                    0.0,
                    "LXG22.67-7.1",
                    6.170094565,
                    "Moto X Pro",
                    0.9401940951,
                    "5.0.2",
                    "XT1115"),
                DistanceModel(
                    false,
                    -0.45324519,
                    "MPE24.49-18",
                    8.235367435,
                    "XT1092",
                    0.1862616782,
                    "6.0",
                    "Motorola")
            )

        /**
         * Gets the singleton distance calculator instance to make relatively accurate distance
         * calculations
         *
         * @return The calculated distance calculator.
         */
        @JvmStatic
        fun getDistanceCalculatorInstance(): DistanceCalculator {
            // Double-checked locking: the volatile read skips the lock once the instance is set.
            // The second check inside the lock stops two threads from both running initialize(),
            // so the best model is chosen once per process.
            return distanceCalculatorInstance ?: synchronized(this) {
                distanceCalculatorInstance ?: initialize().also { distanceCalculatorInstance = it }
            }
        }

        /**
         * Initializes distanceCalculatorInstance
         *
         * @return The initialized distance calculator
         */
        private fun initialize(): DistanceCalculator =
            bestDistanceCalculatorForCurrentDevice
    }
}
