/*
 * Feeds a fixed list of fragments to a ViewPager and uses each BaseMessageFragment's category as
 * its tab title; any other fragment gets an empty title. A null list gives zero pages.
 */
package com.ss.android.eyeu.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MessagePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MessagePagerAdapter(FragmentManager fm, List<Fragment> f) {
        super(fm);
        fragments = f;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come through getItem, so a null list and a fragment of another type both give an
        // empty title.
        Fragment fragment = getItem(position);
        if (fragment != null) {
            return fragment instanceof BaseMessageFragment ?
                    ((BaseMessageFragment) fragment).getCategory() : "";
        } else {
            return "";
        }
    }
}
