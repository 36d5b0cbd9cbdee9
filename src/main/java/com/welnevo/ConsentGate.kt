package com.welnevo

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.welnevo.sdk.data.receiver.AlarmPipelineReceiver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Opened once the user's consent and the SDK secret are known: registers the alarm pipeline
 * receiver and arms its repeating alarm.
 */
object ConsentGate {
    val initialized = AtomicBoolean(false)
    private const val PIPELINE_INTERVAL = AlarmManager.INTERVAL_HOUR

    /** The host app's GDPR decision, kept where the pipeline and the boot task read it. */
    @JvmStatic
    fun setConsent(context: Context, given: Boolean) {
        SdkVoyager.initialize(context.applicationContext)
        SdkVoyager.consentRepository().keyValueStore.putBoolean("gdpr_consent_given", given)
        val secret = SdkVoyager.keyValueRepository().keyValueStore.getString("sdk_secret", null)
        if (given && secret != null) {
            initialize(context, secret)
        }
    }

    fun initialize(context: Context, secret: String) {
        val appContext = context.applicationContext
        SdkVoyager.initialize(appContext)
        SdkVoyager.keyValueRepository().keyValueStore.putString("sdk_secret", secret)
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        val receiver = AlarmPipelineReceiver()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, receiver.intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            appContext.registerReceiver(receiver, receiver.intentFilter)
        }
        val intent = Intent(AlarmPipelineReceiver.ACTION).setPackage(appContext.packageName)
        val pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            android.os.SystemClock.elapsedRealtime() + PIPELINE_INTERVAL,
            PIPELINE_INTERVAL,
            pendingIntent
        )
    }
}
