/*
 * Shows a full-screen dialog with a supplied bitmap, a Done button and an optional link button,
 * and turns each tap into an analytics event before dismissing. Image and link taps open
 * infoScreenOutURL with ACTION_VIEW when it is non-empty. The interstitial flag picks the
 * analytics category, and parseId is appended to every label. The constructor only stores values;
 * views are looked up and wired in onCreate.
 */
package org.torvodor.parse;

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
import org.torvodor.speedspotlibrary.R;

public class InfoScreenDialog extends Dialog implements android.view.View.OnClickListener {
    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
    public Activity c;
    public Dialog d;
    Bitmap image;
    String infoScreenOutURL;
    String linkOutText;
    String parseId;
    private Button done;
    private ImageView imageView;
    private Button linkOut;
    private boolean interstital = false;

    /**
     * A null linkOutText hides the link button; interstitial selects the ParseInterstitials
     * category instead of InfoScreen.
     */
    public InfoScreenDialog(Activity a, Bitmap image, String infoScreenOutURL, String linkOutText, boolean interstitial, String parseId) {
        super(a);
        c = a;
        this.image = image;
        this.infoScreenOutURL = infoScreenOutURL;
        this.linkOutText = linkOutText;
        this.interstital = interstitial;
        this.parseId = parseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_screen);
        // Set after the content view so the dialog fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        done = (Button) findViewById(R.id.info_screen_done);
        done.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.info_screen_image);
        imageView.setOnClickListener(this);
        imageView.setImageBitmap(image);

        linkOut = (Button) findViewById(R.id.info_screen_linkOut);
        linkOut.setOnClickListener(this);

        // An empty non-null text still shows the button, just with no label.
        if (linkOutText != null) {
            linkOut.setVisibility(View.VISIBLE);
            linkOut.setText(linkOutText);
        } else {
            linkOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info_screen_image) {
            // With a null or empty URL nothing opens and no event is logged, but the dialog is
            // still dismissed.
            if (infoScreenOutURL != null && !infoScreenOutURL.equalsIgnoreCase("")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(infoScreenOutURL));
                c.startActivity(i);
                if (interstital)
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "LinkOut", "Image-" + parseId);
                else
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "LinkOut", "Image-" + parseId);
            }
            dismiss();
        } else if (id == R.id.info_screen_linkOut) {
            // Same as the image path except for the label prefix; for example interstitial true
            // and parseId "abc" log action "LinkOut" with label "Text-abc" under
            // AnalyticsCategoryParseInterstitials.
            if (infoScreenOutURL != null && !infoScreenOutURL.equalsIgnoreCase("")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(infoScreenOutURL));
                c.startActivity(i);
                if (interstital)
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "LinkOut", "Text-" + parseId);
                else
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "LinkOut", "Text-" + parseId);
            }
            dismiss();
        } else if (id == R.id.info_screen_done) {
            if (interstital)
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "Done", "Button-" + parseId);
            else
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "Done", "Button-" + parseId);
            dismiss();
        } else {
            // Clicks from any other view this listener is attached to count as closing from
            // anywhere, labelled "Anywhere-" plus parseId.
            if (interstital)
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "Done", "Anywhere-" + parseId);
            else
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "Done", "Anywhere-" + parseId);
            dismiss();
        }

    }
}
