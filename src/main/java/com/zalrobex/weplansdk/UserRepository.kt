package com.zalrobex.weplansdk

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import android.os.Build
import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.repository.sqlite.user.datasource.SqlSdkAccountDataSource
import com.zalrobex.sdk.core.repository.sqlite.user.datasource.SqlSdkSimDataSource
import com.zalrobex.sdk.core.repository.sqlite.user.datasource.SqlTemporalIdDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * The user database's account, SIMs and temporal ids, and the client info made of them.
 */
class UserRepository internal constructor(private val context: Context) {

    private val accounts by lazy { SqlSdkAccountDataSource(context) }
    private val sims by lazy { SqlSdkSimDataSource(context) }
    private val temporalIds by lazy { SqlTemporalIdDataSource(context) }

    fun account(): WeplanAccount? = accounts.get()

    fun sims(): List<SimSubscriptionInfo> = sims.getSimSubscriptionList()

    /**
     * The line's temporal id while it is valid (settings.validDays); after that a new one takes its
     * place. None when the settings allow no temporal id.
     */
    @Synchronized
    fun temporalId(settings: TemporalIdSettings = TemporalIdSettings.Default): TemporalIdInfo? {
        if (!settings.canUseTemporalId) return null
        val rlpId = sims().firstOrNull()?.relationLinePlanId ?: ""
        val stored = temporalIds.getAllByRlp(rlpId)
        stored.maxByOrNull { it.creationDate.millis }
            ?.takeIf { it.creationDate.plusHours(24 * settings.validDays).isAfterNow() }
            ?.let { return it }
        val created = object : TemporalIdInfo {
            override val id: String = UUID.randomUUID().toString()
            override val rlpId: String = rlpId
            override val creationDate: WeplanDate = WeplanDateUtils.now()
        }
        temporalIds.deleteData(stored)
        temporalIds.save(created)
        return created
    }

    fun clientInfo(): ClientInfo {
        val info = SdkRepositories[context].infoRepository().current()
        val account = account()
        val sim = sims().firstOrNull()
        val temporalId = temporalId()
        return object : ClientInfo {
            override val sdkVersion: Int = info.build
            override val sdkVersionName: String = info.version
            override val clientId: String = SdkAnalytics.appInstanceId(context)
            override val appUserId: String? = null
            override val tempId: String? = temporalId?.id
            override val tempIdTimestamp: Long? = temporalId?.creationDate?.millis
            override val userAccount: String? = account?.weplanAccountId
            override val userAccountCreationTimestamp: Long? = account?.creationDate?.millis
            override val subId: String? = sim?.relationLinePlanId
            override val subIdCreationTimestamp: Long? = sim?.creationDate?.millis
        }
    }

    /**
     * The SDK's state at this sync: on wifi or not, its notification and channel, its work mode and
     * whether location may be read in the background. The records go to the SDK's own endpoint, not
     * through Firehose.
     */
    fun syncInfo(): SyncInfo {
        val info = SdkRepositories[context].infoRepository().current()
        val now = WeplanDateUtils.now()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val onWifi = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)
                ?.getNotificationChannel(context.getString(com.zalrobex.sdk.core.R.string.zalrobex_notification_channel))
                ?.let { ChannelImportance.get(it.importance) } ?: ChannelImportance.Unknown
        } else ChannelImportance.Unknown
        return object : SyncInfo {
            override val timestamp: Long = now.millis
            override val timezone: String = now.timezone
            override val syncSdkVersion: Int = info.build
            override val syncSdkVersionName: String = info.version
            override val wifi: Boolean = onWifi
            override val firehose: Boolean = false
            override val securityPatch: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Build.VERSION.SECURITY_PATCH ?: "" else ""
            override val sdkServiceAvailable: Boolean = SdkReceiver.isSdkEnabled(context)
            override val sdkNotificationType: Int = SdkNotifications[context].currentKind().type.value
            override val sdkLocationAllowAll: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
            override val sdkWorkMode: WorkMode = WorkMode.current()
            override val channelImportance: ChannelImportance = channel
        }
    }

    /**
     * The operator as the phone reports it, with the coverage last stored for the SIM. The allowed
     * network types need a permission that an app may lack (and a telephony service): without them
     * mode is -1 and no generation is named.
     */
    fun networkInfo(): NetworkInfo {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val sim = sims().firstOrNull()
        val allowed: Long? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephony?.getAllowedNetworkTypesForReason(TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER)
            } else null
        } catch (e: RuntimeException) {
            // No permission (SecurityException), or no telephony service (IllegalStateException).
            null
        }
        val simOperator = telephony?.simOperator ?: ""
        return object : NetworkInfo {
            override val nci: String = telephony?.networkCountryIso ?: ""
            override val operator: String = telephony?.networkOperator ?: ""
            override val operatorName: String = telephony?.networkOperatorName ?: ""
            override val simCountryIso: String = telephony?.simCountryIso ?: ""
            override val simOperator: String = simOperator
            override val simOperatorName: String = telephony?.simOperatorName ?: ""
            override val mcc: Int = simOperator.take(3).toIntOrNull() ?: sim?.mcc ?: 0
            override val mnc: Int = simOperator.drop(3).toIntOrNull() ?: sim?.mnc ?: 0
            override val networkCoverageAccess: Int = (sim?.networkCoverage ?: CoverageContext.COVERAGE_UNKNOWN).value
            override val cellCoverageAccess: Int = (sim?.cellCoverage ?: CoverageContext.COVERAGE_UNKNOWN).value
            override val preferredNetwork: PreferredNetwork = PreferredNetwork.get(allowed?.toInt() ?: -1)
        }
    }

    fun deviceInfo(): DeviceInfo {
        val metrics = context.resources.displayMetrics
        return object : DeviceInfo {
            override val osVersion: Int = Build.VERSION.SDK_INT
            override val isRooted: Boolean = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
            override val deviceBrand: String = Build.BRAND ?: ""
            override val deviceManufacturer: String = Build.MANUFACTURER ?: ""
            override val deviceOsVersion: String = Build.VERSION.RELEASE ?: ""
            override val deviceScreenSize: String = "${metrics.widthPixels}x${metrics.heightPixels}"
            override val deviceModel: String = Build.MODEL ?: ""
            override val deviceTac: String = ""
            override val deviceLanguageIso: String = Locale.getDefault().language
        }
    }
}
