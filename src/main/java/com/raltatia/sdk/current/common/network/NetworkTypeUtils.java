package com.raltatia.sdk.current.common.network;

import android.telephony.TelephonyManager;

public class NetworkTypeUtils {

    /**
     * Ordinals 1 to 5 are the generations whose stage values SpeedTestConfig keeps.
     */
    public enum NetworkGeneration {
        UNKNOWN, TWO_G, TWO_G_P, THREE_G, THREE_G_P, FOUR_G
    }

    /**
     * Maps a TelephonyManager network type to its generation.
     */
    public static NetworkGeneration getNetworkGeneration(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkGeneration.TWO_G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetworkGeneration.TWO_G_P;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkGeneration.THREE_G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkGeneration.THREE_G_P;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkGeneration.FOUR_G;
            default:
                return NetworkGeneration.UNKNOWN;
        }
    }
}
