package com.talvato.android.quinoa.lib.testing;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ServiceController;

/**
 * Reads the testing switches kept in the SDK's default preferences.
 */
public class TestManager {

    private final QuinoaContext quinoaContext;

    public TestManager(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public boolean isInternationalShutoffDisabled() {
        return quinoaContext.getDefaultSharedPreferences()
                .getBoolean(ServiceController.DISABLE_INTERNATIONAL_SHUTOFF, false);
    }
}
