package org.torvodor.support;

import android.content.Context;

import com.welnevo.ConsentGate;

import org.torvodor.gdpr.GDPRSettings;

public class InitializeExternalSDKs {

	public void setGDPRConsent(Context context, boolean personalisedAds, boolean nonPersonalisedAds) {
		ConsentGate.setConsent(context, personalisedAds);
	}

	/**
	 * Only refreshes the GDPR version check; forceOptin is ignored.
	 */
	public void initializeAllSDKs(Context context, boolean forceOptin) {
		new GDPRSettings().checkAndUpdateVersion(context);
	}
}
