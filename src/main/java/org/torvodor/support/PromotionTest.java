/*
 * Runs a promotion that removes ads once the user completes enough speed tests within a sliding
 * time window; all progress is stored in the "Promotions" preferences. promotionActive gates
 * everything: the remote settings, an unfinished promotion, ads being on, and the new-install
 * rule. addTest counts a test and moves the window deadline forward. displayMessage, called before
 * or after a test, picks an intro dialog, a mid-promotion toast or a last-test toast, or ends the
 * promotion and hands over to RemoveAdsForRating.
 */
package org.torvodor.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.advertisement.RemoveAdsForRating;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;

public class PromotionTest {

	// Returns promotion test reset time in milliseconds
	private long resetTimeInMillis(Context context) {
		if (context != null) {
			// If nothing is stored yet, the default is now plus the duration, so the window counts
			// as open before the first test; a null context falls back the same way.
			return context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getLong("PromTestReset", System.currentTimeMillis() + timeToFinishMillis(context));
		} else {
			return System.currentTimeMillis() + timeToFinishMillis(context);
		}

	}

	// Returns promotion duration in milliseconds
	public long timeToFinishMillis(Context context) {
		long timeToFinishMillis = 0;
		if (promotionActive(context)) {
			long timeToFinishMinutes = GeneralSettings.promotionTestResetTimeInMinutes(context);
			// Minutes to milliseconds, e.g. 1440 minutes gives 86,400,000. The result is 0 when
			// the promotion is inactive, which makes the stored reset time simply now.
			timeToFinishMillis = (timeToFinishMinutes * 60 * 1000);
		}
		return timeToFinishMillis;
	}

	// Returns if promotion should be shown
	public boolean promotionActive(Context context) {
		boolean promotionActive = false;
		if (context != null) {
			if (GeneralSettings.promotionTest(context)) {
				if (context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getBoolean("PromTest", true)) { //Only show promotion if promotion has not been finished previously
					if (new GeneralAdvertisementInfos().advertisementActive(context)) { // only show promotion, if user can be shown ads
						// With the new-installs-only setting, only installs flagged NewInstall in
						// "Statistics" qualify; without it, every user passing the earlier checks
						// does.
						if (GeneralSettings.promotionTestNewInstallsOnly(context) && isNewInstall(context)) {
							promotionActive = true;
						} else if (!GeneralSettings.promotionTestNewInstallsOnly(context)) {
							promotionActive = true;
						}
					}
				}
			}
		}
		return promotionActive;
	}

	public boolean isNewInstall(Context context) {
		boolean newInstall = false;
		// Expects a non-null context; an unset flag means not a new install.
		if (context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getBoolean("NewInstall", false)) { newInstall = true; }
		return newInstall;
	}

	public void setPromotionActive(Context context, boolean promotionActive) {
		if (context != null) {
			// Writing false ends the promotion for good, because promotionActive then fails every
			// time; an unset value counts as true.
			context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).edit().putBoolean("PromTest", promotionActive).apply();
		}
	}

	// Reset/Update promotion reset time
	private void updateResetTime(Context context) {
		if (context != null) {
			context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).edit().putLong("PromTestReset", System.currentTimeMillis() + timeToFinishMillis(context)).apply();
		}
	}

	// Return if enough tests were done for the promotion to be displayed
	private boolean promotionVisible(Context context) {
		boolean promotionVisible = false;
		// Compares the raw stored count, without the window check that testsDone applies; expects
		// a non-null context.
		if (context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getInt("PromTestTests", 0) >= GeneralSettings.promotionTestAfter(context)) {
			promotionVisible = true;
		}
		return promotionVisible;
	}

	// Returns number of tests that need to be done to finalize promotion
	private int totalTestsToFinish (Context context) {
		return GeneralSettings.promotionTestNumber(context);
	}

	// Returns number of tests done within promotion timeframe
	private int testsDone (Context context) {
		int testsDone = 0;
		if (System.currentTimeMillis() <= resetTimeInMillis(context)) { // Done tests count as zero once the promotion timeframe has passed
			if (context != null) {
				testsDone = context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).getInt("PromTestTests", 0);
			}
		}

		return testsDone;
	}

	// Add a test to promotion
	public void addTest (Context context) {
		if (promotionActive(context)) {
			// testsDone must run before updateResetTime. Refreshing the deadline first would make
			// an expired window look open and continue the stale count; in this order, a late test
			// restarts the count at 1.
			int numberOfTestsDone = testsDone(context) + 1;
			updateResetTime(context);
			if (context != null) {
				context.getSharedPreferences("Promotions", Context.MODE_PRIVATE).edit().putInt("PromTestTests", numberOfTestsDone).apply();
			}
		}

	}

	// Calculate tests left to be done to disable ads or rate for ad free
	public int testsLeftToPromotion (Context context){
		int testsLeft = -1;
		if (promotionActive(context)) {
			// E.g. 10 required and 7 done gives 3; a surplus is clamped to 0, and -1 means no
			// active promotion.
			testsLeft = totalTestsToFinish (context) - testsDone(context) ;
			if (testsLeft < 0) { testsLeft = 0; }
		}


		return testsLeft;
	}

	// Displays message, if needed
	public boolean displayMessage (Activity activity, boolean preTest, boolean rewardedVideoAvailable) {
		boolean messageDisplayed = false;
		if (activity != null && !activity.isFinishing()) {
			if (promotionVisible(activity) && promotionActive(activity)) { //if promotion is visible and if ads are enabled

				if (preTest) { // pre test call

					if (GeneralSettings.promotionTestPopupBeforeAds(activity)) {

						// The pre-test dialog appears only while tests done are at most
						// promotionTestAfter plus 2, e.g. with 3 the limit is 5 tests.
						if (testsDone(activity) <= GeneralSettings.promotionTestAfter(activity) + 2) {
							displayMessageDialog(activity, preTest, rewardedVideoAvailable);

							messageDisplayed = true;
						}
					}

				} else { // post test call

					// Past that same threshold, the post-test path counts down: 1 left shows the
					// final toast, 0 ends the promotion and removes ads, and more shows the
					// mid-promotion toast.
					if (testsDone(activity) > GeneralSettings.promotionTestAfter(activity) + 2) {
						if (testsLeftToPromotion(activity) == 1) {
							displayToastFinal(activity, rewardedVideoAvailable);
							messageDisplayed = true;
						} else if (testsLeftToPromotion(activity) == 0) { // finalize and remove ads
							setPromotionActive(activity, false);
							// The tag passed along records the skip-last-ad setting.
							new RemoveAdsForRating().removeAdsThenAskForRating(activity, "PromotionTest-SkipLastAd:"+GeneralSettings.promotionTestSkipLastAd(activity));

							messageDisplayed = true;
						} else {
							displayToastMidPromotion(activity, rewardedVideoAvailable);
							messageDisplayed = true;
						}
					} else if (!GeneralSettings.promotionTestPopupBeforeAds(activity) || rewardedVideoAvailable) {
						displayMessageDialog(activity, preTest, rewardedVideoAvailable);
						messageDisplayed = true;
					}
				}
			}
		}
		return messageDisplayed;
	}

	// Displays dialogue box
	private void displayMessageDialog(final Context context, boolean preTest, boolean rewardedVideoAvailable) {

		// The dialog cannot be cancelled, so only the OK button closes it; its text carries the
		// current testsLeftToPromotion count.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.promotion_test_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView textViewHeader = dialog.findViewById(R.id.promotion_test_title);
		textViewHeader.setText(context.getString(R.string.RemoveAdsPromotionTitle));
		textViewHeader.setVisibility(View.VISIBLE);

		TextView textView = dialog.findViewById(R.id.promotion_test_text);
		// Locale.ENGLISH fixes how the count is formatted into the localized template.
		textView.setText(String.format(Locale.ENGLISH, context.getString(R.string.RemoveAdsPromotionTextStart), testsLeftToPromotion(context)));
		textView.setVisibility(View.VISIBLE);

		Button button = dialog.findViewById(R.id.promotion_test_ok);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	// Displays promotion test toast mid promotion
	private void displayToastMidPromotion (Activity activity, boolean rewardedVideoAvailable) {

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the dialog's layout to serve as the custom view of a toast.
		View layout = inflater.inflate(R.layout.promotion_test_layout, (ViewGroup) activity.findViewById(R.id.promotion_test_layout_root));

		TextView headerText = layout.findViewById(R.id.promotion_test_title);
		headerText.setText(activity.getString (R.string.IAP_RemoveAds));
		headerText.setVisibility(View.VISIBLE);

		TextView text = layout.findViewById(R.id.promotion_test_text);
		text.setText(String.format(Locale.ENGLISH, activity.getString(R.string.RemoveAdsPromotionTextMid), testsLeftToPromotion(activity)));
		text.setVisibility(View.VISIBLE);

		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}

	// Displays promotion test toast final
	private void displayToastFinal (Activity activity, boolean rewardedVideoAvailable) {

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.promotion_test_layout, (ViewGroup) activity.findViewById(R.id.promotion_test_layout_root));

		TextView headerText = layout.findViewById(R.id.promotion_test_title);
		headerText.setText(activity.getString (R.string.IAP_RemoveAds));
		headerText.setVisibility(View.VISIBLE);

		TextView text = layout.findViewById(R.id.promotion_test_text);
		// The final toast shows fixed text with no count.
		text.setText(activity.getString(R.string.RemoveAdsPromotionTextLast));
		text.setVisibility(View.VISIBLE);

		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}

}
