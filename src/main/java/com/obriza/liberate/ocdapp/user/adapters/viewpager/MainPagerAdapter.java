/*
 * Feeds a three-page pager of MainFragments, each given a step number equal to its position: 0, 1
 * or 2. No titles are supplied, so getPageTitle stays at the base null.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.user.fragments.MainFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public MainPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        MainFragment mainFragment = new MainFragment();
        mainFragment.setStep(position);
        return mainFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
