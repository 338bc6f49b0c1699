/*
 * Supplies a two-page pager: page 0 shows motivation for the postponing item handed to the
 * constructor, and page 1 shows tips set to the "postponing" type. getCount, getItem and
 * getPageTitle all use the same position numbering. A new page therefore needs a case in both
 * switches and a larger count.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.user.fragments.activity_fragments.MotivationFragment;
import com.obriza.liberate.ocdapp.user.fragments.recording_fragments.TipsFragment;

public class ActivityPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Handed unchanged to every motivation page that getItem builds; the adapter only sets it in
     * the constructor.
     */
    private PostponingCompulsionItem postponingCompulsionItem;
    private Context context;

    public ActivityPagerAdapter(FragmentManager fm, PostponingCompulsionItem postponingCompulsionItem, Context context) {
        super(fm);
        this.postponingCompulsionItem = postponingCompulsionItem;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this whenever it needs a fresh fragment for a position, including after
        // an off-screen page was destroyed, so each call builds a new instance.
        switch (position) {
            case 0:
                MotivationFragment motivationFragment = new MotivationFragment();
                motivationFragment.setPostponingCompulsionItem(postponingCompulsionItem);
                return motivationFragment;
            case 1:
                TipsFragment tipsFragment = new TipsFragment();
                tipsFragment.setType("postponing");
                return tipsFragment;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return context.getString(R.string.motivation);
            case 1:
                return context.getString(R.string.tips);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
