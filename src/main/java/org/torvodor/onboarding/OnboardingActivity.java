/*
 * Runs onboarding as a ViewPager2 filled by OnboardingAdapter, with swiping turned off so pages
 * change only through advancePage. advancePage steps forward one page at a time and finishes the
 * activity after the last page. Permission results are handed to PermissionHelper, and back closes
 * the task's activities instead of paging backward.
 */
package org.torvodor.onboarding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AdPolicy;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.OnboardingAdapter;
import unnamed.PermissionHelper;
import unnamed.PurchaseManager;
import unnamed.ThemeColors;

/**
 * Shows the onboarding slides
 */
public final class OnboardingActivity extends AppCompatActivity {

    @NotNull
    public final Activity activity = this;
    public ViewPager2 pager;
    public OnboardingAdapter adapter;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ThemeColors().applyTheme(this, "Light");
        setContentView(LayoutRes.onboarding);

        // Instantiates a ViewPager2 and a Pagerhandler: an adapter that sets the pages.
        pager = (ViewPager2) findViewById(IdRes.pager);
        // Touch swipes are ignored, so the page order is enforced by advancePage alone.
        pager.setUserInputEnabled(false);
        adapter = new OnboardingAdapter(this);
        pager.setAdapter(adapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new PermissionHelper().handleResult(activity, requestCode, grantResults, false);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and those below it in the task that share its
        // affinity, so back leaves onboarding rather than revealing the screen beneath.
        finishAffinity();
    }

    public final void closeActivity() {
        finish();
    }

    @NotNull
    public final ViewPager2 getPager() {
        return pager != null ? pager : null;
    }

    public final void advancePage() {
        // With three pages (items 0 to 2), items 0 and 1 move ahead by one; on item 2 the test 2 <
        // 2 fails and the else branch ends onboarding.
        if (getPager().getCurrentItem() < (adapter != null ? adapter : null).getItemCount() - 1) {
            getPager().setCurrentItem(getPager().getCurrentItem() + 1);
        } else {
            // The event is logged only when AdPolicy requires it; finish runs either way.
            if (AdPolicy.isRequired(OnboardingActivity.this)){
                new PurchaseManager().trackEvent(activity,"Onboarding", null );
            }
            finish();
        }
    }

    public final void setPager(@NotNull ViewPager2 viewPager2) {
        pager = viewPager2;
    }

}
