/*
 * Stand-in for the AdinCube ad SDK (not served by any registry): no ad network is reached. Banners stay empty,
 * interstitials are never ready and showing one reports an error, native loads report an error, so the app's
 * code runs its no-fill paths.
 */
package com.adincube.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class AdinCube {

    static final String NO_FILL = "stand-in: no ad network";

    private AdinCube() {
    }

    public static void setAppKey(String key) {
        // no ad network to register the key with
    }

    public static final class Banner {
        private Banner() {
        }

        public static void load(BannerView bannerView) {
            if (bannerView.eventListener != null) {
                bannerView.eventListener.onLoadError(bannerView, NO_FILL);
            }
        }
    }

    public static final class Interstitial {
        private static AdinCubeInterstitialEventListener listener;

        private Interstitial() {
        }

        public static void setEventListener(AdinCubeInterstitialEventListener eventListener) {
            listener = eventListener;
        }

        public static void init(Activity activity) {
        }

        public static boolean isReady(Activity activity) {
            return false;
        }

        public static void show(Activity activity) {
            if (listener != null) {
                listener.onError(NO_FILL);
            }
        }
    }

    public static final class Native {
        private Native() {
        }

        public static void load(Context context, AdinCubeNativeEventListener listener) {
            if (listener != null) {
                listener.onLoadError(NO_FILL);
            }
        }

        public static void setImageBitmap(ImageView imageView, NativeAd.Image image) {
            if (image != null && image.bitmap != null) {
                imageView.setImageBitmap(image.bitmap);
            }
        }

        public static void link(ViewGroup viewGroup, NativeAd nativeAd) {
        }

        public static void destroy(NativeAd nativeAd) {
        }
    }
}
