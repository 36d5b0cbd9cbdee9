/*
 * Presents the Pro upgrade screen: it builds a bulleted feature list, lets the user pick one of
 * three plans (yearly by default), fills in store prices as PriceLoader reports them, and starts a
 * purchase for the chosen plan. One tracking Bundle and several Holder objects are shared by every
 * click handler and price callback, so each Tracker event carries the caller and the plan selected
 * at that moment. A hidden image tap counter and a successful purchase both switch ads off, record
 * that in preferences and close the screen.
 */
package org.torvodor.pro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.Currency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AdsPreferences;
import unnamed.AnalyticsEvents;
import unnamed.Analytics;
import unnamed.ClickCounter;
import unnamed.DrawableRes;
import unnamed.Holder;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.PlanClickListener;
import unnamed.PriceLoader;
import unnamed.ProEvents;
import unnamed.PurchaseManager;
import unnamed.StringRes;
import unnamed.ThemeColors;
import unnamed.Tracker;

/**
 * Shows the screen for purchasing Pro mode
 */
public final class ProSubscriptionActivity extends AppCompatActivity {

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		new ThemeColors().applyTheme(this, "Light");
		setContentView(LayoutRes.pro_subscription);

		// Track open
		Bundle bundle = getIntent().getExtras();
		// Stays null when the activity was started without extras, and is put into the tracking
		// bundle under caller even then.
		String caller = null;
		if (bundle != null) {
			caller = bundle.getString("CallingLoaction");
		}

		// This bundle is reused for every later Tracker event and is changed by the plan handlers,
		// so its contents reflect the state at each logging call, not at opening.
		final Bundle tracking = new Bundle();
		tracking.putString("caller", caller);
		Tracker.logEvent(this, ProEvents.PRO_OPENED, tracking,true, true);

		// Set the bullet features in the text view
		CharSequence fea1 = getResources().getText(StringRes.Feature1);
		final SpannableString s = new SpannableString(fea1);
		// Each feature string gets a bullet spanning its full length, with a 15 pixel gap between
		// bullet and text.
		s.setSpan(new BulletSpan(15), 0, fea1.length(), 0);
		CharSequence fea2 = getResources().getText(StringRes.Feature2);
		final SpannableString s1 = new SpannableString(fea2);
		s1.setSpan(new BulletSpan(15), 0, fea2.length(), 0);
		// fea3 holds Feature4 and fea4 holds Feature3; because the concatenation below joins s,
		// s1, s3, s2, the list still reads Feature1, Feature2, Feature3, Feature4.
		CharSequence fea3 = getResources().getText(StringRes.Feature4);
		final SpannableString s2 = new SpannableString(fea3);
		s2.setSpan(new BulletSpan(15), 0, fea3.length(), 0);
		CharSequence fea4 = getResources().getText(StringRes.Feature3);
		final SpannableString s3 = new SpannableString(fea4);
		s3.setSpan(new BulletSpan(15), 0, fea4.length(), 0);

		final TextView featureList = (TextView) findViewById(IdRes.FeatureList);
		CharSequence fea5 = TextUtils.concat(s,"\n",s1,"\n",s3,"\n",s2);

		featureList.setText(fea5);

		// Basic selection for pro versions
		final LinearLayout monthlyLayout = (LinearLayout) findViewById(IdRes.MonthlyPlanLayout);
		final ImageView monthlyCheck = (ImageView) findViewById(IdRes.MonthlyPlanCheck);
		final LinearLayout yearlyLayout = (LinearLayout) findViewById(IdRes.YearlyPlanLayout);
		final ImageView yearlyCheck = (ImageView) findViewById(IdRes.YearlyPlanCheck);
		final LinearLayout lifetimeLayout = (LinearLayout) findViewById(IdRes.LifetimePlanLayout);
		final ImageView lifetimeCheck = (ImageView) findViewById(IdRes.LifetimePlanCheck);

		final TextView priceText = (TextView) findViewById(IdRes.PriceText);

		// Default option is yearly
		final Holder<String> selectedPlan = new Holder<>();
		// Yearly matches the initial selection, while the tracking bundle records default rather
		// than yearly until a plan handler stores a plan name.
		selectedPlan.value = "yearly";

		// Mark the subscription as default in tracking
		tracking.putString("subscription", "default");

		// Set the default yearly price text
		final String yearlyPriceTemplate = getResources().getText(StringRes.YearlyPriceTemplate).toString();
		// Holder wraps the value so the lambdas and callbacks below, which can capture only
		// effectively final locals, can still change and read it.
		final Holder<String> yearlyPrice = new Holder<>();
		yearlyPrice.value = "";
		// The yearly price is unknown until its callback fires, so the template is first filled
		// with an empty string, and selectYearly also uses the empty value if tapped before then.
		priceText.setText(String.format(yearlyPriceTemplate, ""));

		// Monthly selection goes through PlanClickListener, which is handed the same views, plan
		// holder, price field and tracking bundle as the other two handlers.
		monthlyLayout.setOnClickListener(new PlanClickListener(
				monthlyLayout, monthlyCheck,
				yearlyLayout, yearlyCheck,
				lifetimeLayout, lifetimeCheck,
				selectedPlan, priceText, this, tracking));

		yearlyLayout.setOnClickListener(v -> selectYearly(
				monthlyLayout, monthlyCheck,
				yearlyLayout, yearlyCheck,
				lifetimeLayout, lifetimeCheck,
				selectedPlan, priceText, yearlyPriceTemplate, yearlyPrice, tracking, v));

		final ProSubscriptionActivity activity = this;
		lifetimeLayout.setOnClickListener(v -> selectLifetime(
				monthlyLayout, monthlyCheck,
				yearlyLayout, yearlyCheck,
				lifetimeLayout, lifetimeCheck,
				selectedPlan, priceText, activity, tracking, v));

		// Load prices and apply
		final TextView monthlyPriceText = (TextView) findViewById(IdRes.MonthlyPricePlanText);
		final TextView yearlyPricePlanText = (TextView) findViewById(IdRes.YearlyPricePlanText);
		final TextView lifetimePlanText = (TextView) findViewById(IdRes.LifetimePricePlanText);
		// Each loader reports asynchronously; text changes are posted with runOnUiThread so they
		// run on the main thread whichever thread delivers the callback.
		new PriceLoader().loadMonthlyPrice(this, new PriceLoader.Callback() {
			@Override
			public void onPriceLoaded(@NotNull String price, long priceMicros, @NotNull String currencyCode) {
				runOnUiThread(() -> monthlyPriceText.setText(price));
			}
		});

		new PriceLoader().loadYearlyPrice(this, new PriceLoader.Callback() {
			@Override
			public void onPriceLoaded(@NotNull String price, long priceMicros, @NotNull String currencyCode) {
				runOnUiThread(() -> yearlyPricePlanText.setText(price));

				NumberFormat valueFormatter = NumberFormat.getCurrencyInstance();
				valueFormatter.setMaximumFractionDigits(2);
				valueFormatter.setCurrency(Currency.getInstance(currencyCode));

				// Convert to the price per month of yearly prices
				double monthlyPrice = ((double) priceMicros / 1_000_000) / 12;
				// Stored so a later tap on the yearly plan reuses this per-month figure; the same
				// value then refills the shared price text.
				yearlyPrice.value = valueFormatter.format(monthlyPrice);

				runOnUiThread(() -> priceText.setText(String.format(yearlyPriceTemplate, yearlyPrice.value)));
			}
		});

		new PriceLoader().loadLifetimePrice(this, new PriceLoader.Callback() {
			@Override
			public void onPriceLoaded(@NotNull String price, long priceMicros, @NotNull String currencyCode) {
				runOnUiThread(() -> lifetimePlanText.setText(price));
			}
		});
		
		// Hidden option: repeated taps on the image remove ads
		ClickCounter clickCount = new ClickCounter();
		((ImageView) findViewById(IdRes.FreeAdsImage)).setOnClickListener(v -> applyFreeAds(clickCount, 7, activity, tracking, v));

		// Close button press
		((Button) findViewById(IdRes.closeButton)).setOnClickListener(v -> onCloseClick(activity, tracking, v));

		// Buy button press
		((Button) findViewById(IdRes.PurchaseButton)).setOnClickListener(v -> onPurchaseClick(activity, tracking, selectedPlan, v));

		// Hide the action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
	}

	// Clicking on layout selects the plan (changes background color to selected)
	public static void selectMonthlyPlan(LinearLayout monthlyLayout, ImageView monthlyCheck,
										 LinearLayout yearlyLayout, ImageView yearlyCheck,
										 LinearLayout lifeLayout, ImageView lifeCheck,
										 Holder<String> selectedPlan,
										 TextView priceTextField, ProSubscriptionActivity activity, Bundle tracking, View v) {
		// Delegates unchanged to applyMonthlyPlan.
		applyMonthlyPlan(monthlyLayout, monthlyCheck, yearlyLayout, yearlyCheck, lifeLayout, lifeCheck, selectedPlan, priceTextField, activity, tracking, v);
	}

	public static final void applyMonthlyPlan(LinearLayout monthlyLayout, ImageView monthlyCheck,
										 LinearLayout yearlyLayout, ImageView yearlyCheck,
										 LinearLayout lifeLayout, ImageView lifeCheck,
										 Holder<String> selectedPlan,
										 TextView priceTextField, ProSubscriptionActivity activity, Bundle tracking, View v) {
		// Exactly one plan shows the selected background and checkmark while the other two are
		// reset, so repeated taps leave the same state.
		monthlyLayout.setBackgroundResource(DrawableRes.selected_plan_bg);
		monthlyCheck.setVisibility(View.VISIBLE);
		yearlyLayout.setBackgroundResource(DrawableRes.unselected_plan_bg);
		yearlyCheck.setVisibility(View.GONE);
		lifeLayout.setBackgroundResource(DrawableRes.unselected_plan_bg);
		lifeCheck.setVisibility(View.GONE);

		selectedPlan.value = "monthly";
		// Monthly shows a fixed string resource instead of a formatted store price.
		priceTextField.setText(activity.getResources().getText(StringRes.MonthlyUpgradeTextPrice));
		tracking.putString("subscription", selectedPlan.value);
	}

	public static final void selectYearly(LinearLayout monthlyLayout, ImageView monthlyCheck,
												LinearLayout yearlyLayout, ImageView yearlyCheck,
												LinearLayout lifeLayout, ImageView lifeCheck,
												Holder<String> selectedPlan,
												TextView priceTextField, String yearlyPriceTemplate,
												Holder<String> yearlyPrice,
												Bundle tracking, View v) {

		monthlyLayout.setBackgroundResource(DrawableRes.unselected_plan_bg);
		monthlyCheck.setVisibility(View.GONE);
		yearlyLayout.setBackgroundResource(DrawableRes.selected_plan_bg);
		yearlyCheck.setVisibility(View.VISIBLE);
		lifeLayout.setBackgroundResource(DrawableRes.unselected_plan_bg);
		lifeCheck.setVisibility(View.GONE);

		selectedPlan.value = "yearly";
		// Uses the latest per-month figure from the yearly price callback, or an empty string if
		// it has not arrived yet.
		priceTextField.setText(String.format(yearlyPriceTemplate, yearlyPrice.value));
		// Later Tracker events now carry yearly as the subscription value.
		tracking.putString("subscription", selectedPlan.value);
	}

	public static final void selectLifetime(LinearLayout monthlyLayout, ImageView monthlyCheck,
										 LinearLayout yearlyLayout, ImageView yearlyCheck,
										 LinearLayout lifeLayout, ImageView lifeCheck,
										 Holder<String> selectedPlan,
										 TextView priceTextField, ProSubscriptionActivity activity, Bundle tracking, View v) {
		monthlyLayout.setBackgroundResource(DrawableRes.unselected_plan_bg);
		monthlyCheck.setVisibility(View.GONE);
		yearlyLayout.setBackgroundResource(DrawableRes.unselected_plan_bg);
		yearlyCheck.setVisibility(View.GONE);
		lifeLayout.setBackgroundResource(DrawableRes.selected_plan_bg);
		lifeCheck.setVisibility(View.VISIBLE);

		selectedPlan.value = "lifetime";
		// Like monthly, lifetime shows a fixed string resource, not the loaded lifetime price.
		priceTextField.setText(activity.getResources().getText(StringRes.LifetimeUpgradeTextPrice));
		tracking.putString("subscription", selectedPlan.value);
	}

	public static final void applyFreeAds(ClickCounter clickCount, int maxCount, ProSubscriptionActivity activity, Bundle tracking, View v){
		// Pre-increment counts this tap first: with maxCount 7, taps 1 to 6 do nothing and the
		// seventh reaches 7 and triggers the removal.
		if (++clickCount.value >= maxCount) {
			new PurchaseManager().disableAds(activity);
			new AdsPreferences().applySettings(activity, Boolean.FALSE, false);

			// Track this events
			Analytics.logEvent(activity, AnalyticsEvents.ADS_REMOVED, "ads_removed_pro_free_image");

			// Mode 0 is MODE_PRIVATE; the flag and the source string go to the UserProperties file
			// through two separate editors, each written with apply.
			activity
					.getSharedPreferences("UserProperties", 0)
					.edit()
					.putBoolean("AdsSet", true)
					.apply();
			activity
					.getSharedPreferences("UserProperties", 0)
					.edit()
					.putString("advertisement", "ads_removed_pro_free_image")
					.apply();

			// Logged with the tracking bundle, which still holds the caller and the last selected
			// plan.
			Tracker.logEvent(activity, ProEvents.FREE_ADS_CLAIMED, tracking, true, true);

			// Close the activity immediately
			activity.finish();
		}
	}

	public static final void onCloseClick(ProSubscriptionActivity activity, Bundle tracking, View v){
		Tracker.logEvent(activity, ProEvents.CLOSE, tracking, true, true);

		// Close the activity
		activity.finish();
	}

	public static final void onPurchaseClick(ProSubscriptionActivity activity, Bundle tracking, Holder<String> selectedPlan, View v){
		// The click is logged before the purchase starts, so it is recorded even if the purchase
		// later fails.
		Tracker.logEvent(activity, ProEvents.PURCHASE_CLICK, tracking, true, true);

		// selectedPlan.value is the plan name last written by a handler, or yearly if none ran.
		new PurchaseManager().purchase(activity, selectedPlan.value, new PurchaseManager.Callback() {
			@Override
			public void onResult(boolean success) {
				// Only a successful result removes ads, records the source
				// ads_removed_pro_purchase and closes the screen; a failure logs PURCHASE_FAILED
				// and leaves the screen open for another attempt.
				if (success) {

					// Ads removed
					new AdsPreferences().applySettings(activity, Boolean.FALSE, false);

					// Track this events
					Analytics.logEvent(activity, AnalyticsEvents.ADS_REMOVED, "ads_removed_pro_purchase");

					activity
							.getSharedPreferences("UserProperties", 0)
							.edit()
							.putBoolean("AdsSet", true)
							.apply();
					activity
							.getSharedPreferences("UserProperties", 0)
							.edit()
							.putString("advertisement", "ads_removed_pro_purchase")
							.apply();

					Tracker.logEvent(activity, ProEvents.PURCHASED, tracking, true, true);

					// Close the activity
					activity.finish();
				} else {

					Tracker.logEvent(activity, ProEvents.PURCHASE_FAILED, tracking, true, true);

					// Remove ads failed, do nothing
				}
			}
		});
	}
}
