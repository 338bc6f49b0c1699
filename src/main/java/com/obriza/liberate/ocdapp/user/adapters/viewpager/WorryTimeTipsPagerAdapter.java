/*
 * Picks both the page kind and the page count from one type string. "worryTime" gives six
 * WorryTimeTipsPointFragments, "postponing" gives four PostponingPointFragments, and "writing"
 * gives six WritingPointFragments, each set to its position. Any other string gives a count of 0,
 * so the pager shows no pages and does not call getItem.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.user.fragments.PostponingPointFragment;
import com.obriza.liberate.ocdapp.user.fragments.WritingPointFragment;
import com.obriza.liberate.ocdapp.user.fragments.worry_time.WorryTimeTipsPointFragment;

public class WorryTimeTipsPagerAdapter extends FragmentStatePagerAdapter {

    private String type;

    public WorryTimeTipsPagerAdapter(FragmentManager fm, String type) {
        super(fm);
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // A switch on a String throws NullPointerException when the value is null, so type must be
        // non-null here and in getCount.
        switch (type){
            case "worryTime":
                WorryTimeTipsPointFragment worryTimeTipsPointFragment = new WorryTimeTipsPointFragment();
                worryTimeTipsPointFragment.setPosition(position);
                return worryTimeTipsPointFragment;
            case "postponing":
                PostponingPointFragment postponingPointFragment = new PostponingPointFragment();
                postponingPointFragment.setPosition(position);
                return postponingPointFragment;
            case "writing":
                WritingPointFragment writingPointFragment = new WritingPointFragment();
                writingPointFragment.setPosition(position);
                return writingPointFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must agree with getItem. For "postponing", positions 0 to 3 are requested, and each
        // becomes a PostponingPointFragment with that position.
        switch (type){
            case "worryTime":
                return 6;
            case "postponing":
                return 4;
            case "writing":
                return 6;
            default:
                return 0;
        }
    }
}
