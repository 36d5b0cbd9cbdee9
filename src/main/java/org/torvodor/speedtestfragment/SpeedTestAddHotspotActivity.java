package org.torvodor.speedtestfragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

/**
 * Hosts the three pages of adding a tested Wi-Fi as a hotspot (venue, name, final) and moves
 * between them for the pages' next and back.
 */
public class SpeedTestAddHotspotActivity extends AppCompatActivity implements AddWiFiInterface {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new GetAttributes().setTheme(this, "Dark");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedtest_add_hotspot);
        SpeedTestAPISingleton.getInstance().resetAddWiFi();
        viewPager = findViewById(R.id.addHotspot_pager);
        viewPager.setAdapter(new AddWiFiCustomPagerAdapter(getSupportFragmentManager(), this));
    }

    @Override
    public void next() {
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void back() {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            finish();
        }
    }
}
