/* Stand-in for the AdinCube ad SDK: native ad callbacks. */
package com.adincube.sdk;

import java.util.List;

public abstract class AdinCubeNativeEventListener {
    public abstract void onAdLoaded(List<NativeAd> nativeAds);

    public abstract void onLoadError(String error);

    public abstract void onAdClicked(NativeAd nativeAd);
}
