package org.torvodor.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tutorial's pages, in the order of the list that TutorialActivity builds.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public TutorialPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
