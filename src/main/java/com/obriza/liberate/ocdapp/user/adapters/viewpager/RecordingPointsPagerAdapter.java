/*
 * Feeds a six-page pager of RecordingPointFragments, each set to its position, 0 to 5, before
 * return. Pages have no titles, and the adapter holds no data beyond the FragmentManager given to
 * its parent.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.user.fragments.RecordingPointFragment;

public class RecordingPointsPagerAdapter extends FragmentStatePagerAdapter {



    public RecordingPointsPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        RecordingPointFragment recordingPointFragment = new RecordingPointFragment();
        recordingPointFragment.setPosition(position);
        return recordingPointFragment;
    }

    @Override
    public int getCount() {
        return 6;
    }
}
