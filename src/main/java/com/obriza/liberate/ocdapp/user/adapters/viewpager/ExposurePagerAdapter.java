/*
 * Supplies two pages for an exposure: page 0 is a points-to-remember fragment built with no data,
 * and page 1 is a notes fragment tied to the exposure instance given to the constructor. Positions
 * in getItem and getPageTitle match, and getCount limits them to 0 and 1.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.user.fragments.ErpPointsToRememberFragment;
import com.obriza.liberate.ocdapp.user.fragments.recording_fragments.NotesFragment;

public class ExposurePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed by reference to each notes page that getItem builds; it is only set in the
     * constructor.
     */
    private ExposureInstance exposureInstance;
    private Context context;

    public ExposurePagerAdapter(FragmentManager fm, ExposureInstance exposureInstance, Context context){

        super(fm);

        this.exposureInstance = exposureInstance;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new ErpPointsToRememberFragment();
            case 1:
                NotesFragment notesFragment = new NotesFragment();
                notesFragment.setExposureInstance(exposureInstance);
                return notesFragment;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the base title, which is null in PagerAdapter, for any position other than
        // 0 or 1.
        switch (position){
            case 0:
                return context.getString(R.string.points);
            case 1:
                return context.getString(R.string.notes);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
