/*
 * Detector variant that runs each service state update through a list of field extractors and
 * keeps the one with the longest serialized result. It then builds an InternalServiceState from
 * the raw state plus that extractor's three fields and passes it to updateState.
 */
package com.raltatia.sdk.current.common.utils;

import android.telephony.ServiceState;

import com.raltatia.sdk.current.common.measurements.base.EmptyExtractor;
import com.raltatia.sdk.current.common.measurements.base.FiveGFieldExtractor;
import com.raltatia.sdk.current.common.measurements.base.FiveGLGExtractor;
import com.raltatia.sdk.current.common.measurements.base.FiveGSamsungExtractor;

import java.util.Arrays;
import java.util.List;

public class ServiceStateProvider5g extends ServiceStateDetector {

    /**
     * Passed to every extractor on each update; it comes from the mcc given to the factory.
     */
    public String operatorCode;

    public ServiceStateProvider5g(TelephonyUtils mTelephonyUtils, String operatorCode) {
        super(mTelephonyUtils);
        this.operatorCode = operatorCode;
    }

    public List<FiveGFieldExtractor> fieldExtractors = Arrays.asList(
            new EmptyExtractor(),
            new FiveGSamsungExtractor(),
            new FiveGLGExtractor()
    );

    @Override
    public void onNewServiceState(ServiceState serviceState) {
        // The extractor with the longest serialized result is used
        FiveGFieldExtractor bestExtractor = null;
        String maxSerializedLength = "";
        for (FiveGFieldExtractor fiveGExtractor : fieldExtractors) {
            fiveGExtractor.extract(serviceState, operatorCode);
            String state = fiveGExtractor.getSerializedState();
            // While the kept string is still empty, every extractor replaces it, so if all results
            // are empty the last one wins. After that only a strictly longer result replaces it:
            // lengths 0, 12, 12 keep the second extractor.
            if (maxSerializedLength.isEmpty() || state.length() > maxSerializedLength.length()) {
                maxSerializedLength = state;
                bestExtractor = fiveGExtractor;
            }
        }

        InternalServiceState state = new InternalServiceState(
                serviceState.getState(),
                bestExtractor.getFirstField(),
                bestExtractor.getSecondField(),
                bestExtractor.getThirdField()
        );

        String message = "onNewServiceState() called with: serviceState = [" + serviceState.toString() + "]";
        updateState(state);
    }
}
