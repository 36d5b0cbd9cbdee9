package com.talvato.android.quinoa.lib.testing.constraints;

public class ValidSdkStartResultCode implements TestingConstraint {

    private final int sdkStartResultCode;

    public ValidSdkStartResultCode(int sdkStartResultCode) {
        this.sdkStartResultCode = sdkStartResultCode;
    }

    @Override
    public boolean isSatisfied() {
        return sdkStartResultCode == 0;
    }

    @Override
    public String getErrorMessage() {
        return "The SDK did not start: result code " + sdkStartResultCode + ".";
    }
}
