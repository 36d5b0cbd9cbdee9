/*
 * Shows a modal error dialog for a failed speed test. It inflates the warning layout without a
 * title bar, fills the title with the localized test-failed string and the body with the caller's
 * text, and closes when the single OK button is tapped.
 */
package org.torvodor.speedtestplugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.speedspotapi.R;

public class SpeedTestWarningDialog
{

    public void testFailedMessage(Context activity, String text)
    {
        // The context is cast to Activity, so callers must pass one. A null or finishing activity
        // gets no dialog, since its window can no longer host one.
        if (activity == null || ((Activity) activity).isFinishing())
        {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sssdk_warning_dialog_torvodor);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
        tvTitle.setText(activity.getResources().getString(R.string.TestFailed));

        TextView tvText = (TextView) dialog.findViewById(R.id.warning_dialog_text);
        tvText.setText(text);

        Button btClose = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
        btClose.setText(R.string.OK);
        btClose.setVisibility(View.VISIBLE);

        btClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
