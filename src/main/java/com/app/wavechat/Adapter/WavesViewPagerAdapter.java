package com.app.wavechat.Adapter;

import android.support.v4.app.FragmentManager;

/**
 * Description: the pages added with addFragment, as in StoriesPagerAdapter: one WavesViewPagerFragment per
 * picture or video of a wave.
 */
public class WavesViewPagerAdapter extends StoriesPagerAdapter {

    public WavesViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
