package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.torvodor.pro.ProSubscriptionActivity;

/**
 * Selects the monthly plan of the Pro screen when its layout is tapped.
 */
public final class PlanClickListener implements View.OnClickListener {

    private final LinearLayout monthlyLayout, yearlyLayout, lifetimeLayout;
    private final ImageView monthlyCheck, yearlyCheck, lifetimeCheck;
    private final Holder<String> selectedPlan;
    private final TextView priceText;
    private final ProSubscriptionActivity activity;
    private final Bundle tracking;

    public PlanClickListener(LinearLayout monthlyLayout, ImageView monthlyCheck,
                             LinearLayout yearlyLayout, ImageView yearlyCheck,
                             LinearLayout lifetimeLayout, ImageView lifetimeCheck,
                             Holder<String> selectedPlan, TextView priceText,
                             ProSubscriptionActivity activity, Bundle tracking) {
        this.monthlyLayout = monthlyLayout;
        this.monthlyCheck = monthlyCheck;
        this.yearlyLayout = yearlyLayout;
        this.yearlyCheck = yearlyCheck;
        this.lifetimeLayout = lifetimeLayout;
        this.lifetimeCheck = lifetimeCheck;
        this.selectedPlan = selectedPlan;
        this.priceText = priceText;
        this.activity = activity;
        this.tracking = tracking;
    }

    @Override
    public void onClick(View v) {
        ProSubscriptionActivity.selectMonthlyPlan(monthlyLayout, monthlyCheck, yearlyLayout, yearlyCheck,
                lifetimeLayout, lifetimeCheck, selectedPlan, priceText, activity, tracking, v);
    }
}
