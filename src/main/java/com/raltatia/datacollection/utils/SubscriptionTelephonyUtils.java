package com.raltatia.datacollection.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.raltatia.sdk.current.common.DeviceApi;
import com.raltatia.sdk.current.common.permissions.CommonPermissions;
import com.raltatia.sdk.current.common.utils.SdkSubscriptionInfo;
import com.raltatia.sdk.current.common.utils.SdkSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs API 24 because it relies on TelephonyManager.createForSubscriptionId.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class SubscriptionTelephonyUtils extends DefaultTelephonyUtils {

    public @NonNull final CommonPermissions permissions;
    public @NonNull final DeviceApi deviceApi;
    public @NonNull final SdkSubscriptionManager subscriptionManager;

    public SubscriptionTelephonyUtils(@NonNull CommonPermissions permissions,
                                      @NonNull DeviceApi deviceApi,
                                      @NonNull SdkSubscriptionManager subscriptionManager) {
        this.permissions = permissions;
        this.deviceApi = deviceApi;
        this.subscriptionManager = subscriptionManager;
    }

    @SuppressLint("MissingPermission")
    @Override
    @NonNull
    public List<TelephonyManager> getTelephonyManagers(@NonNull Context context) {

        // this way it is always null safe and even if the multi-sim lookup fails,
        // a single manager/sim will be returned
        TelephonyManager manager = getTelephonyManager(context);
        if (manager == null) {
            return new ArrayList<>();
        }
        // add default manager first
        List<TelephonyManager> telephonyManagers = new ArrayList<>();
        // The default manager always goes first, so index 0 is the default SIM whenever the list
        // is not empty.
        telephonyManagers.add(manager);

        // no point in looping if we don't have permissions
        if (!permissions.hasPhoneStatePermission()) {
            return telephonyManagers;
        }

        // read the subscriber id once so each manager doesn't need to within the loop
        String serialNumber;
        // From Android 10 the subscriber id can no longer be read here, so SIMs are told apart by
        // their properties in isSameSim instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serialNumber = null;
        } else {
            serialNumber = manager.getSubscriberId();
            // Without a subscriber id for the default SIM there is nothing to compare the others
            // against, so only the default manager is returned.
            if (serialNumber == null || serialNumber.isEmpty()) {
                return telephonyManagers;
            }
        }

        final SdkSubscriptionManager subscriptionManager = this.subscriptionManager;
        if (subscriptionManager == null) {
            return telephonyManagers;
        }

        final List<SdkSubscriptionInfo> allSubscriptions = subscriptionManager.getSubscriptionInfoList();
        // if no subs or list is null, there are no extra sims
        if (allSubscriptions == null || allSubscriptions.isEmpty()) {
            return telephonyManagers;
        }

        // since there are extra sims, create telephony managers for all
        for (SdkSubscriptionInfo meta : allSubscriptions) {
            // Null entries in the list are skipped rather than allowed to throw.
            TelephonyManager simManager = meta == null ?
                    null : manager.createForSubscriptionId(meta.subscriptionId);
            if (simManager == null) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // just include if not the same
                if (!isSameSim(manager, simManager)) {
                    telephonyManagers.add(simManager);
                }
            } else {
                // the main manager has a subscriber id here,
                // just include if not equal
                if (!serialNumber.equals(simManager.getSubscriberId())) {
                    telephonyManagers.add(simManager);
                }
            }
        }
        return telephonyManagers;
    }

    @Override
    public SdkSubscriptionManager getSubscriptionManager(Context context) {
        return subscriptionManager;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    @Override
    public SdkSubscriptionInfo getSubscriptionInfo(@NonNull Context context, @NonNull TelephonyManager mobileTelephony) {

        // sanity check we have any manager to obtain a serial number
        if (mobileTelephony == null) {
            return null;
        }

        // we need these in order to pull the subscription
        if (!permissions.hasPhoneStatePermission()) {
            return null;
        }

        final SdkSubscriptionManager subscriptionManager = this.subscriptionManager;
        if (subscriptionManager == null) {
            return null;
        }

        // return the sub info tied to this manager object or null if not found
        final List<SdkSubscriptionInfo> allSubscriptions = subscriptionManager.getSubscriptionInfoList();
        if (allSubscriptions == null) {
            return null;
        }

        for (SdkSubscriptionInfo meta : allSubscriptions) {
            // from android 10 on the sims are compared by their properties
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Builds a manager for each subscription id and compares it with the given one by
                // properties, because managers cannot be matched by identity.
                TelephonyManager simTelephony = meta == null ?
                        null : mobileTelephony.createForSubscriptionId(meta.subscriptionId);
                // if we created a manager for this id, it should be this one
                if (simTelephony != null && isSameSim(mobileTelephony, simTelephony)) {
                    return meta;
                }
            } else {
                // Before Android 10 the SIM serial number is the key, and it is matched against
                // each entry's simSerialNumber.
                String serialNumber = mobileTelephony.getSimSerialNumber();
                // Unlike the Q branch, a null meta here throws a NullPointerException.
                if (serialNumber != null && serialNumber.equals(meta.simSerialNumber)) {
                    return meta;
                }
            }
        }
        return null;
    }

    /**
     * Compares the sim and network properties of two managers.
     * @param manager1 the manager object of interest
     * @param manager2 the manager object to be compared
     * @return Are the managers deemed to represent the same sim
     */
    @SuppressLint("MissingPermission")
    public boolean isSameSim(TelephonyManager manager1, TelephonyManager manager2) {
        if (!manager1.getSimCountryIso().equals(manager2.getSimCountryIso())) {
            return false;
        }
        if (!manager1.getSimOperator().equals(manager2.getSimOperator())) {
            return false;
        }
        if (!manager1.getSimOperatorName().equals(manager2.getSimOperatorName())) {
            return false;
        }
        if (manager1.getDataActivity() != manager2.getDataActivity()) {
            return false;
        }
        if (manager1.getSimState() != manager2.getSimState()) {
            return false;
        }

        if (manager1.getDataNetworkType() != manager2.getDataNetworkType()) {
            return false;
        }

        if (manager1.getDataState() != manager2.getDataState()) {
            return false;
        }
        if (!manager1.getNetworkCountryIso().equals(manager2.getNetworkCountryIso())) {
            return false;
        }
        if (!manager1.getNetworkOperator().equals(manager2.getNetworkOperator())) {
            return false;
        }
        if (manager1.getNetworkType() != manager2.getNetworkType()) {
            return false;
        }

        if (manager1.getVoiceNetworkType() != manager2.getVoiceNetworkType()) {
            return false;
        }

        return true;
    }
}
