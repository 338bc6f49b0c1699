/*
 * Backs a three-page goals pager in which each page is a GoalsFragment told its position, the user
 * and a ViewPager reference. Only the position differs between pages. The titles map 0, 1 and 2 to
 * short, medium and long term.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.GoalsFragment;

public class GoalsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed as is to every page built, so all three GoalsFragments hold the same pager reference
     * given to the constructor.
     */
    private ViewPager viewPager;
    private User user;
    private Context context;

    public GoalsPagerAdapter(FragmentManager fm, User u, Context context, ViewPager viewPager) {
        super(fm);

        this.user = u;
        this.context = context;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call, because the state adapter may drop pages that are
        // out of view and rebuild them later.
        GoalsFragment goalsFragment = new GoalsFragment();
        goalsFragment.setViewPager(viewPager);
        goalsFragment.setPosition(position);
        goalsFragment.setUser(user);
        return goalsFragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.short_term);
            case 1:
                return context.getString(R.string.medium_term);
            case 2:
                return context.getString(R.string.long_term);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

}
