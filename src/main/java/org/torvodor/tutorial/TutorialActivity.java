/*
 * Shows a title-less walkthrough of eight swipeable pages and closes when the done view is tapped.
 * onCreate builds the page list, hands it to a TutorialPagerAdapter on the ViewPager, then binds a
 * CirclePageIndicator to that pager so its dots follow the current page. Each page is a
 * TutorialPageFragment fed with string and drawable resources, shown in the order getFragments
 * adds them.
 */
package org.torvodor.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.torvodor.R;

public class TutorialActivity extends FragmentActivity implements View.OnClickListener {

	private TutorialPagerAdapter tutorialPagerAdapter;
	private ViewPager viewPager;
	View done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial_screen);

		//setup done
		done = findViewById(R.id.tutorial_done);
		// The activity itself is the listener, so taps on done arrive in onClick below.
		done.setOnClickListener(this);

		//setup pager adapter
		List<Fragment> fragments = getFragments();
		tutorialPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager = (ViewPager) findViewById(R.id.tutorial_ViewPager);
		viewPager.setAdapter(tutorialPagerAdapter);
		
		//setup indicator
		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.tutorial_pageIndicator);
		// Bound after setAdapter, so the indicator follows a pager that already holds the pages.
		pageIndicator.setViewPager(viewPager);
	}


	@Override
	public void onClick(View v) {
		// Only the done view finishes the activity; any other id falls to default and is ignored.
		switch (v.getId()) {
		case R.id.tutorial_done:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the pages in swipe order; each gets a title, a top text, a bottom text and an image
	 * resource, read from resources on each call.
	 */
	private List<Fragment> getFragments(){

		List<Fragment> fList = new ArrayList<Fragment>();

		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialSpeedtestTitle),
				getResources().getString(R.string.TutorialSpeedtestTop),
				getResources().getString(R.string.TutorialSpeedtestBottomn),
				R.drawable.tutorial_speedtest));		

		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialColorTitle),
				getResources().getString(R.string.TutorialColorTop),
				getResources().getString(R.string.TutorialColorBottomn),
				R.drawable.tutorial_color_scheme));		

		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialAddingSpotsTitle),
				getResources().getString(R.string.TutorialAddingSpotsTop),
				getResources().getString(R.string.TutorialAddingSpotsBottomn),
				R.drawable.tutorial_add_spot));	

		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialWiFiFinderTitle),
				getResources().getString(R.string.TutorialWiFiFinderTop),
				getResources().getString(R.string.TutorialWiFiFinderBottomn),
				R.drawable.tutorial_map_spot));	

		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialMapControlTitle),
				getResources().getString(R.string.TutorialMapControlTop),
				getResources().getString(R.string.TutorialMapControlBottomn),
				R.drawable.tutorial_map_options));	

		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialDetailViewTitle),
				getResources().getString(R.string.TutorialDetailViewTop),
				getResources().getString(R.string.TutorialDetailViewBottomn),
				R.drawable.tutorial_map_spot_details));	

		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialHistoryTitle),
				getResources().getString(R.string.TutorialHistoryTop),
				getResources().getString(R.string.TutorialHistoryBottomn),
				R.drawable.tutorial_history));		

		// The last page has an empty bottom text and image id 0, which TutorialPageFragment treats
		// as absent and hides.
		fList.add(TutorialPageFragment.newInstance(
				getResources().getString(R.string.TutorialInfrastructureTitle),
				getResources().getString(R.string.TutorialInfrastructureTop),
				"",
				0));	

		return fList;
	}

}
