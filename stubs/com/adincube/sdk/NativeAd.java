/* Stand-in for the AdinCube ad SDK: a native ad's texts and images (the stand-in never delivers one). */
package com.adincube.sdk;

import android.graphics.Bitmap;

public class NativeAd {

    public static class Image {
        final Bitmap bitmap;

        public Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final String title;
    private final String description;
    private final String callToAction;
    private final Image icon;
    private final Image cover;

    public NativeAd(String title, String description, String callToAction, Image icon, Image cover) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.icon = icon;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getCover() {
        return cover;
    }
}
