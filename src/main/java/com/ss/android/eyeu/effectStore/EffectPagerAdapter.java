/*
 * Feeds a view pager from a list of effect fragments given at construction. Each page's fragment
 * and tab title come straight from that list, and the title is the fragment's category display
 * name.
 */
package com.ss.android.eyeu.effectStore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class EffectPagerAdapter extends FragmentPagerAdapter {
	private List<EffectShowFragment> pages;

	public EffectPagerAdapter(FragmentManager fm, List<EffectShowFragment> pages) {
		super(fm);

		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (pages != null) {
			// The position is used as a direct list index, so it must lie within 0 to size minus
			// 1.
			fragment = pages.get(position);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		EffectShowFragment fragment = (EffectShowFragment) getItem(position);
		// A missing fragment gives an empty tab title.
		return fragment != null ? fragment.getCategoryDisplayName() : "";
	}
}
