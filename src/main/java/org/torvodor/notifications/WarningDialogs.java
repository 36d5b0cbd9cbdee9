/*
 * Shows one-off modal warning dialogs, one method per situation, each built the same way from the
 * shared warning_dialog layout. Each method creates a Dialog on the given context, drops the title
 * bar and makes the window background transparent. It then fills the title and message views,
 * makes the OK button visible with a handler that dismisses the dialog, and shows it. No state is
 * kept between calls; each call builds a new dialog, so calling twice stacks two dialogs. Only
 * accountLoggedOut makes a second button visible, and that button opens the log-in dialog.
 */
package org.torvodor.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.user.LogInDialog;

/**
 * Has no fields, so a fresh instance per call site behaves the same as a shared one.
 */
public class WarningDialogs {
  /**
   * Requires a non-null context, which is used without any check.
   */
  public void DateInThePast(final Context context){
    final Dialog dialog = new Dialog(context);
    // Must come before setContentView, because Android only accepts window feature requests before
    // content is added.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    // Clears the default window frame, so only the layout's own background shows around the
    // content.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    theTitle.setText(context.getResources().getString(R.string.Error));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    theMessage.setText(context.getResources().getString(R.string.StartInThePast));

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    // Set from a resource id, so the label follows the device locale.
    theButton.setText(R.string.OK);
    // Made visible explicitly here rather than left to the layout's default visibility.
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }


  /**
   * Built the same way as DateInThePast; only the message resource differs.
   */
  public void EndsBeforeItStarts(final Context context){
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    theTitle.setText(context.getResources().getString(R.string.Error));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    theMessage.setText(context.getResources().getString(R.string.EndsBeforeItStarts));

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  public void ExceedsMaximumCounts(final Context context){
    // Read when the method is called, so the limit shown matches the current setting.
    final long counts = GeneralSettings.maxScheduledTestsPerWeek(context);

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    theTitle.setText(context.getResources().getString(R.string.Error));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    // The count is appended with no separator, e.g. a limit of 7 yields the resource text
    // immediately followed by 7, so any spacing must come from the string resource itself.
    theMessage.setText(context.getResources().getString(R.string.ExceedsMaximumTests) + counts);

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }


  public void RepetiotionToOften(final Context context){
    // Minimum gap between scheduled tests, in minutes, shown in the message.
    final long interval = GeneralSettings.minScheduledTestIntervalInMinutes(context);

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    theTitle.setText(context.getResources().getString(R.string.Error));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    // Joins text, number, a space, then the minutes word, e.g. an interval of 30 gives the
    // resource text, then 30, a space and the Minutes text.
    theMessage.setText(context.getResources().getString(R.string.FasterThanMinimumRepetition) + interval + " " + context.getResources().getString(R.string.Minutes));

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }


  public void connectionInterupted(final Context context){
    // Returns quietly on a null context. A non-null context must be an Activity, because it is
    // cast for the finishing check that follows.
    if(context == null) return;
    // Don't show a dialog on an activity that is finishing
    if (((Activity) context).isFinishing()) return;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    // Titled with the test-failure text rather than the error title used by the scheduling
    // warnings.
    theTitle.setText(context.getResources().getString(R.string.TestFailed));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    theMessage.setText(context.getResources().getString(R.string.ConnectionInterrupted));

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }



  /**
   * Same guards as connectionInterupted; only the message differs, asking the user to try again
   * later.
   */
  public void testFailed(final Context context){
    if(context == null) return;
    // Don't show a dialog on an activity that is finishing
    if (((Activity) context).isFinishing()) return;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    theTitle.setText(context.getResources().getString(R.string.TestFailed));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    theMessage.setText(context.getResources().getString(R.string.TryAgainLaterAndLetUsKnow));

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }


  /**
   * Uses the context without a null or finishing check, like the scheduling warnings; the title
   * and message come from the sharing resources.
   */
  public void connectionNeedsToBeWiFi(final Context context){
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    theTitle.setText(context.getResources().getString(R.string.ShareResults));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    theMessage.setText(context.getResources().getString(R.string.ShareOnlyWifi));

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }


  /**
   * Reuses the sharing title with the location-failure text; the context is used without any
   * check.
   */
  public void sharingNeedsLocation(final Context context) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    theTitle.setText(context.getResources().getString(R.string.ShareResults));
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    theMessage.setText(context.getResources().getString(R.string.LocationFailedDialogText));

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * Takes an Activity directly, so the finishing check needs no cast, and the same Activity later
   * hosts the log-in dialog.
   */
  public void accountLoggedOut(final Activity context, String thisUsername){
    if(context == null)return;
    // Don't show a dialog on an activity that is finishing
    if (context.isFinishing())return;

    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.warning_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView theTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
    // Title and message are literal English strings rather than resources, so they are not
    // translated.
    theTitle.setText("Logged out from TorvoDor Account");
    TextView theMessage = (TextView) dialog.findViewById(R.id.warning_dialog_text);
    // The username is appended as given; string concatenation renders a null username as the text
    // null.
    theMessage.setText("Please log back in to use your TorvoDor account. To help you with this, your username is: " + thisUsername);

    Button theButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
    theButton.setText(R.string.OK);
    theButton.setVisibility(View.VISIBLE);
    theButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    // The layout's second button; only this method makes it visible and gives it a handler.
    Button theButton2 = (Button) dialog.findViewById(R.id.warning_dialog_button_yes);
    theButton2.setText(R.string.LogIn);
    theButton2.setVisibility(View.VISIBLE);
    theButton2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Built on the same Activity and given the same transparent background as the warning
        // dialogs.
        final LogInDialog logInDialog = new LogInDialog(context);
        logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The log-in dialog is shown first and the warning is dismissed after, so one replaces the
        // other on screen.
        logInDialog.show();
        dialog.dismiss();
      }
    });

    dialog.show();
  }
}
