/*
 * Supplies the three pages of the add-Wi-Fi flow to a view pager: venue selection, name entry and
 * final summary, in that order. getItem builds a new fragment on each call and keeps it in the
 * matching public field, so other code can reach the page last created for each position.
 */
package org.torvodor.speedtestfragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AddWiFiCustomPagerAdapter extends FragmentPagerAdapter {
	protected Context mContext;
	public AddWiFiSelectVenue addWiFiSelectVenue;
	public AddWiFiSelectName addWiFiSelectName;
	public AddWiFiFinal addWiFiFinal;

	public AddWiFiCustomPagerAdapter(FragmentManager fragmentManager, Context ctx) {
		super(fragmentManager);
		mContext = ctx;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		// Positions outside 0 to 2 return null; getCount limits the pager to those three.
		switch (position) {
			case 0:
				addWiFiSelectVenue = new AddWiFiSelectVenue();
				fragment = addWiFiSelectVenue;
				break;
			case 1:
				addWiFiSelectName = new AddWiFiSelectName();
				fragment = addWiFiSelectName;
				break;
			case 2:
				addWiFiFinal = new AddWiFiFinal();
				fragment = addWiFiFinal;
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
