/* Stand-in for the AdinCube ad SDK: the banner view, which stays empty. */
package com.adincube.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    AdinCubeBannerEventListener eventListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(AdinCubeBannerEventListener listener) {
        this.eventListener = listener;
    }
}
