package com.talvato.android.quinoa.lib.visit;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * The visit detector's settings kept between runs. Whether the last visit was obfuscated (a visit
 * near home) decides whether Wi-Fi names are obfuscated too; nothing sets it while the visit
 * pipeline is not in this tree, so it reads false.
 */
public class VisitDetectorConfigurator {

    static final String LAST_VISIT_OBFUSCATED_KEY = "last_visit_obfuscated";

    private final QuinoaContext quinoaContext;
    private final Gson gson;

    public VisitDetectorConfigurator(QuinoaContext quinoaContext, Gson gson) {
        this.quinoaContext = quinoaContext;
        this.gson = gson;
    }

    public boolean isLastVisitObfuscated() {
        return quinoaContext.getMultiProcessSharedPreferences(VisitDetector.STORE)
                .getBoolean(LAST_VISIT_OBFUSCATED_KEY, false);
    }
}
