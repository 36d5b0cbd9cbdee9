package org.torvodor.support;

import android.content.Context;

import com.welnevo.ConsentGate;

import org.torvodor.gdpr.GDPRSettings;

public class InitializeExternalSDKs {

	public void setGDPRConsent(Context context, boolean personalisedAds, boolean nonPersonalisedAds) {
		ConsentGate.setConsent(context, personalisedAds);
	}

	/**
	 * Refreshes the GDPR version check and starts Sense360 where its switch and ISP lookup allow; forceOptin is ignored.
	 */
	public void initializeAllSDKs(Context context, boolean forceOptin) {
		new GDPRSettings().checkAndUpdateVersion(context);
		new Sense360().initializeSense360(context);
	}
}
