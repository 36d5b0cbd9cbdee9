/*
 * Builds the service state detector for a run: when the 5G flag is set it returns the variant that
 * also extracts 5G fields and takes the mcc as its operator code; otherwise it returns the variant
 * tracking only the basic state.
 */
package com.raltatia.sdk.current.common.utils;

import androidx.annotation.NonNull;

public class ServiceStateDetectorFactory {
    @NonNull
    public final TelephonyUtils telephonyUtils;

    public ServiceStateDetectorFactory(
            @NonNull TelephonyUtils inTelephonyUtils
    ) {
        this.telephonyUtils = inTelephonyUtils;
    }

    public ServiceStateDetector create(boolean is5gNsaTest, String mcc) {
        if (is5gNsaTest) {
            return new ServiceStateProvider5g(telephonyUtils, mcc);
        }
        return new ServiceStateProvider(telephonyUtils);
    }
}
