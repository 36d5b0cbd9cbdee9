/*
 * Builds and shows a full-width dialog that displays one native ad and returns the dialog to the
 * caller. The ad's icon, title, description, optional cover and call-to-action label go into views
 * from one layout, and the ad is then linked to that layout's root group. The close button
 * destroys the ad before dismissing, while the action button only dismisses.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.NativeAd;

import org.torvodor.speedspotlibrary.R;

public class NativeAdsDialog {

    public Dialog displayNativeAdAdinCube(Activity activity, final NativeAd nativeAd) {
        // Returns null without creating anything when there is no activity or it is already
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.native_ads_view);
            // A transparent window background lets the layout's own background define the dialog's
            // visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Affichage de l’icône et chargement correspondant au natif
            ImageView icon_nativeAd = (ImageView) dialog.findViewById(R.id.nativeAd_icon);
            AdinCube.Native.setImageBitmap(icon_nativeAd, nativeAd.getIcon());

            // Affichage du libellé
            TextView title_nativeAd = (TextView) dialog.findViewById(R.id.nativeAd_title);
            title_nativeAd.setText(nativeAd.getTitle());

            // Affichage de la description
            TextView description_nativeAd = (TextView) dialog.findViewById(R.id.nativeAd_description);
            description_nativeAd.setText(nativeAd.getDescription());

            // Affichage de la cover
            ImageView cover_nativeAd = (ImageView) dialog.findViewById(R.id.nativeAd_image);
            // The cover is optional; without one the image view is removed from the layout rather
            // than left as an empty gap.
            if (nativeAd.getCover() != null) {
                AdinCube.Native.setImageBitmap(cover_nativeAd, nativeAd.getCover());
            } else {
                cover_nativeAd.setVisibility(View.GONE);
            }

            // Affichage du bouton d’action
            Button button_ads = (Button) dialog.findViewById(R.id.nativeAd_action);
            button_ads.setText(nativeAd.getCallToAction());

            button_ads.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Association des composants graphiques à l’instance de natif
            ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.nativeAd_layout);
            // Links the ad to the layout's root view group only after every child view has been
            // filled.
            AdinCube.Native.link(viewGroup, nativeAd);

            Button closeButtonAds = (Button) dialog.findViewById(R.id.nativeAd_close);
            closeButtonAds.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The ad is destroyed before the dialog goes away, so it must not be reused
                    // after this click.
                    AdinCube.Native.destroy(nativeAd);
                    dialog.dismiss();
                }
            });

            if (activity != null && !activity.isFinishing()) {
                try {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Starts from the window's current attributes so that only the width changes,
                    // to match the parent.
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.show();
                    // The attributes are applied after show, once the window exists on screen.
                    dialog.getWindow().setAttributes(layoutParams);

                } catch (Exception e) {
                }
            }

            // The dialog is returned even if showing it threw, since that exception is ignored.
            return dialog;
        }
        return null;
    }
}
