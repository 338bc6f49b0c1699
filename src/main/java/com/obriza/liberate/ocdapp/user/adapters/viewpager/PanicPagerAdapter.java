/*
 * Feeds a three-page pager in which every page is a PanicFragment distinguished only by its
 * position, 0 to 2, set on it before return. No page titles are supplied.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.user.fragments.PanicFragment;

public class PanicPagerAdapter extends FragmentStatePagerAdapter {

    public PanicPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        PanicFragment panicFragment = new PanicFragment();
        panicFragment.setPosition(position);
        return panicFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
