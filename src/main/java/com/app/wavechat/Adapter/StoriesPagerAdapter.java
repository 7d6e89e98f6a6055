/*
 * Holds pages for a ViewPager in the order addFragment was called; each position returns the
 * fragment stored there.
 */
package com.app.wavechat.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: the pages added with addFragment: one StoryViewPagerFragment per user whose stories are shown.
 */
public class StoriesPagerAdapter extends FragmentPagerAdapter {
    /**
     * Pages must all be added before the adapter is attached to the pager; adding later needs
     * notifyDataSetChanged to take effect.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();

    public StoriesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
