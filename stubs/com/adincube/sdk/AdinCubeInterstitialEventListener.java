/* Stand-in for the AdinCube ad SDK: interstitial callbacks. */
package com.adincube.sdk;

public interface AdinCubeInterstitialEventListener {
    void onAdCached();

    void onAdShown();

    void onError(String error);

    void onAdHidden();

    void onAdClicked();
}
