/*
 * Reads, and never writes, the consent keys that an older scheme left in the "GDPR" preferences,
 * so that GDPRSettings can migrate them.
 */
package org.torvodor.gdpr;

import android.content.Context;

public class GDPRLegacy {

    public GDPRLegacy() {
    }

    /**
     * A missing key and a null context both give 0.
     */
    public int needsGDPRconsent(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getInt("needsConsent", 0);
        else
            return 0;
    }

    public boolean hasNeedsGDPRconsent(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).contains("needsConsent");
        else
            return false;
    }

    /**
     * A null context gives -1 and a missing key gives 0. GDPRSettings reads -1 as a stored decline
     * and 1 as consent.
     */
    public int getGDPRConsentStatus(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getInt("consentStatus", 0);
        else
            return -1;
    }

    public boolean hasGDPRConsentStatus(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).contains("consentStatus");
        else
            return false;
    }

}
