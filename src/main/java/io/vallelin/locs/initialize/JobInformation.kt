/*
 * Records a scheduled platform JobInfo as a Gson-serializable value. When the job carries a
 * WorkManager work spec id, it also looks up that work and takes a name from the work's output
 * data. create reads the id from the job's extras and passes it to getNameFromWorkSpecId to fill
 * workName.
 */
package io.vallelin.locs.initialize

import android.app.job.JobInfo
import android.os.Build
import android.support.annotation.RequiresApi

import androidx.work.WorkManager

import com.google.gson.annotations.SerializedName

import io.vallelin.locs.utils.workManagerIsInitialized
import timber.log.Timber

import java.util.UUID
import java.util.concurrent.TimeUnit

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
data class JobInformation(
    @SerializedName("service")
    val service: String,
    @SerializedName("jobId")
    val jobId: Int,
    @SerializedName("workSpecId")
    val workSpecId: String?,
    @SerializedName("workName")
    var workName: String? = null,
    @SerializedName("intervalMillis")
    var intervalMillis: Long? = null) {

    override fun toString(): String {
        return "JobInformation(service='$service', jobId=$jobId, workSpecId=$workSpecId, workName=$workName, intervalMillis=$intervalMillis)"
    }

    companion object {

        const val TAG = "JobInformation"

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun create(jobInfo: JobInfo) = jobInfo.run {
            // Jobs without this extra get a null workSpecId. In that case workName is also null
            // and no WorkManager lookup is made.
            val workSpecId = extras.getString("EXTRA_WORK_SPEC_ID", null)
            return@run JobInformation(
                service = service.flattenToString(),
                jobId = id,
                workSpecId = workSpecId,
                workName = getNameFromWorkSpecId(workSpecId),
                intervalMillis = intervalMillis
            )
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun getNameFromWorkSpecId(workSpecId: String?): String? {
            if (workSpecId == null) return null
            try {
                // If WorkManager is not initialized, the lookup is skipped and null is returned.
                if (workManagerIsInitialized()) {
                    WorkManager.getInstance()
                        .getWorkInfoById(UUID.fromString(workSpecId))
                        .get(10, TimeUnit.SECONDS)
                        .apply {
                            return outputData.getString("WorkTag")
                        }
                }
            } catch (th: Throwable) {
                Timber.Forest.w(th)
            }
            return null
        }
    }
}
