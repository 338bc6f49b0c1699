/*
 * Feeds a six-page pager in which every page is an ErpPointFragment that differs only by its
 * position, 0 through 5, set before the fragment is returned.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.user.fragments.ErpPointFragment;

public class ErpPagerAdapter extends FragmentStatePagerAdapter {
    public ErpPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ErpPointFragment erpPointFragment = new ErpPointFragment();
        erpPointFragment.setPosition(position);
        return erpPointFragment;
    }

    @Override
    public int getCount() {
        // Caps the positions passed to getItem at 0 to 5.
        return 6;
    }
}
