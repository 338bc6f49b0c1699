/*
 * Supplies two detail pages for an obsession: the detail view at 0 and suggestions at 1, each
 * handed both the obsession and the user held at the moment getItem runs. The setters replace
 * those references without notifying the pager. Pages already made keep the values they received,
 * and only pages built afterwards see the new ones.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.obsessions.obsession_detail_fragments.ObsessionDetailDetailFragment;
import com.obriza.liberate.ocdapp.user.obsessions.obsession_detail_fragments.ObsessionSuggestionsDetailFragment;

public class ObsessionDetailPagerAdapter extends FragmentStatePagerAdapter{

    private User user;
    private Obsession obsession;
    private Context context;

    /**
     * Takes effect only for fragments created after this call, as does setObsession.
     */
    public void setUser(User u){
        user = u;
    }

    public void setObsession(Obsession o){
        obsession = o;
    }

    public ObsessionDetailPagerAdapter(FragmentManager fm, User u, Obsession o, Context c){
        super(fm);
        user = u;
        obsession = o;
        context = c;
    }

    @Override
    public Fragment getItem(int position) {
        // Both pages receive the same two references. Any other position returns null, and
        // getCount of 2 keeps the pager from asking for one.
        switch (position){
            case 0:
                ObsessionDetailDetailFragment obsessionDetailDetailFragment = new ObsessionDetailDetailFragment();
                obsessionDetailDetailFragment.setObsession(obsession);
                obsessionDetailDetailFragment.setUser(user);
                return obsessionDetailDetailFragment;
            case 1:
                ObsessionSuggestionsDetailFragment obsessionSuggestionsDetailFragment = new ObsessionSuggestionsDetailFragment();
                obsessionSuggestionsDetailFragment.setObsession(obsession);
                obsessionSuggestionsDetailFragment.setUser(user);
                return obsessionSuggestionsDetailFragment;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles track getItem: obsession for 0, suggestions for 1.
        switch (position){
            case 0:
                return context.getString(R.string.obsession);
            case 1:
                return context.getString(R.string.suggestions);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
