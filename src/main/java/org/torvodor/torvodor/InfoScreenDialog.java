/*
 * Shows a full-screen, untitled dialog with a supplied bitmap and optional link-out text, and logs
 * an analytics event for how the user leaves it. The caller passes the image, target URL and
 * button label at construction. onCreate binds them to the info_screen layout, and onClick routes
 * each tap. Tapping the image or the link button opens the URL in a viewing activity when one is
 * set, and every tap path ends by dismissing the dialog.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import org.torvodor.notifications.CreateAnalyticsEvent;

public class InfoScreenDialog extends Dialog implements
        android.view.View.OnClickListener {

    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
    public Activity activity;
    String infoScreenOutURL;
    Bitmap image;
    String linkOutText;
    public Dialog dialog;
    private Button done;
    private Button linkOut;
    private ImageView imageView;

    public InfoScreenDialog(Activity activity, Bitmap image, String infoScreenOutURL, String linkOutText) {
        super(activity);
        this.activity = activity;
        this.image = image;
        this.infoScreenOutURL = infoScreenOutURL;
        this.linkOutText = linkOutText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_screen);

        // Stretches the dialog window to the full screen width and height instead of the default
        // dialog size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        done = (Button) findViewById(R.id.info_screen_done);
        done.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.info_screen_image);
        imageView.setOnClickListener(this);
        imageView.setImageBitmap(this.image);

        linkOut = (Button) findViewById(R.id.info_screen_linkOut);
        linkOut.setOnClickListener(this);

        // A null label hides the link button with GONE, so it takes no space; an empty string
        // still shows a blank button.
        if (linkOutText != null) {
            linkOut.setVisibility(View.VISIBLE);
            linkOut.setText(linkOutText);
        } else {
            linkOut.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_screen_image:
                // A null or empty URL skips the browser and the analytics event but still
                // dismisses. The image and the link button differ only in their event label.
                if (infoScreenOutURL != null && !infoScreenOutURL.equalsIgnoreCase("")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(infoScreenOutURL));
                    activity.startActivity(browserIntent);
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryInfoScreen, "LinkOut", "LinkOut - Image");
                }
                dismiss();
                break;
            case R.id.info_screen_done:
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryInfoScreen, "Done", "Button");
                dismiss();
                break;
            case R.id.info_screen_linkOut:
                if (infoScreenOutURL != null && !infoScreenOutURL.equalsIgnoreCase("")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(infoScreenOutURL));
                    activity.startActivity(browserIntent);
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryInfoScreen, "LinkOut", "LinkOut - Text");
                }
                dismiss();
                break;

            // Any other view id that reaches this listener is logged as "Done" from "Anywhere" and
            // dismisses the dialog.
            default:
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryInfoScreen, "Done", "Anywhere");
                dismiss();
                break;
        }
    }
}
