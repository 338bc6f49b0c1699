/*
 * Builds a three-page detail pager for one compulsion: suggestions at 0, detail at 1 and analysis
 * at 2, each fragment given the compulsion currently held. setCompulsion swaps that compulsion,
 * and getItem reads it only when it creates a page. The new value therefore reaches only pages
 * built after the swap. Titles follow the same 0 to 2 order as getItem.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments.CompulsionDetailAnalysisFragment;
import com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments.CompulsionDetailDetailFragment;
import com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments.CompulsionDetailSuggestionsFragment;

public class CompulsionDetailPagerAdapter extends FragmentStatePagerAdapter {

    private Compulsion compulsion;
    private Context context;

    /**
     * notifyDataSetChanged makes the pager re-check its pages. getItemPosition is not overridden,
     * so the base class reports every page as unchanged, and fragments already created keep the
     * compulsion they were given.
     */
    public void setCompulsion(Compulsion c) {
        compulsion = c;
        notifyDataSetChanged();
    }

    public CompulsionDetailPagerAdapter(FragmentManager fm, Compulsion compulsion, Context context) {
        super(fm);

        this.compulsion = compulsion;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // All three cases hand over the same compulsion reference held at call time. Positions
        // outside 0 to 2 fall to null, and getCount of 3 keeps the pager from asking for them.
        switch (position) {
            case 0:
                CompulsionDetailSuggestionsFragment compulsionDetailSuggestionsFragment = new CompulsionDetailSuggestionsFragment();
                compulsionDetailSuggestionsFragment.setCompulsion(compulsion);
                return compulsionDetailSuggestionsFragment;
            case 1:
                CompulsionDetailDetailFragment compulsionDetailDetailFragment = new CompulsionDetailDetailFragment();
                compulsionDetailDetailFragment.setCompulsion(compulsion);
                return compulsionDetailDetailFragment;
            case 2:
                CompulsionDetailAnalysisFragment compulsionDetailAnalysisFragment = new CompulsionDetailAnalysisFragment();
                compulsionDetailAnalysisFragment.setCompulsion(compulsion);
                return compulsionDetailAnalysisFragment;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.suggestions);
            case 1:
                return context.getString(R.string.compulsion);
            case 2:
                return context.getString(R.string.analysis);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

}
