/*
 * Supplies a two-page pager, notes at 0 and tips at 1, and hands both fragments the type string
 * received by the constructor. Titles use the same position order as getItem, and getCount fixes
 * the range at 0 and 1.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.fragments.worry_time.NotesWorryTimeFragment;
import com.obriza.liberate.ocdapp.user.fragments.worry_time.TipsWorryTimeFragment;

public class WorryTimePagerAdapter extends FragmentStatePagerAdapter {

    private User user;
    /**
     * Forwarded unchanged to both pages; this adapter does not read or check its value itself.
     */
    private String type;
    private Context context;

    public WorryTimePagerAdapter(FragmentManager fm, User u, String type, Context context){
        super(fm);

        this.user = u;
        this.type = type;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh fragment, because the state adapter may discard off-screen pages
        // and rebuild them. Positions beyond 1 return null, and getCount of 2 keeps the pager
        // within 0 and 1.
        switch (position){
            case 0:
                NotesWorryTimeFragment notesWorryTimeFragment = new NotesWorryTimeFragment();
                notesWorryTimeFragment.setType(type);
                return notesWorryTimeFragment;
            case 1:
                TipsWorryTimeFragment tipsWorryTimeFragment = new TipsWorryTimeFragment();
                tipsWorryTimeFragment.setType(type);
                return tipsWorryTimeFragment;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the base title, null, outside 0 and 1.
        switch (position){
            case 0:
                return context.getString(R.string.notes);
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
