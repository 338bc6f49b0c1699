/*
 * Drives a three-page recording screen: notes at 0, tracks at 1 and points to remember at 2,
 * titled notes, tracks and tips. Besides building pages, it keeps a reference to the live tracks
 * page, set in getItem and again in instantiateItem, so that setGlobalPlaying and getTracks can
 * forward to it. Both of those methods dereference that reference, so they may only run after the
 * pager has created or restored page 1. The listeners given to the constructor are passed straight
 * to each new tracks page.
 */
package com.obriza.liberate.ocdapp.user.adapters.viewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TracksRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.fragments.RecordingPointsToRememberFragment;
import com.obriza.liberate.ocdapp.user.fragments.recording_fragments.NotesFragment;
import com.obriza.liberate.ocdapp.user.fragments.recording_fragments.TracksFragment;

import java.util.ArrayList;

public class RecordingExposurePagerAdapter extends FragmentStatePagerAdapter {

    private ExposureInstance exposureInstance;
    private FearLadderStep fearLadderStep;
    private FearLadderTrigger trigger;
    private Obsession obsession;
    private User user;
    private Context context;
    private TracksRecyclerViewAdapter.OnTrackItemMoveListener moveListener;
    private TracksFragment.OnTracksItemChangeListener tracksItemChangeListener;

    /**
     * Holds the latest value from setGlobalPlaying, which also pushes it to the current tracks
     * page.
     */
    private boolean globalPlaying;

    /**
     * Refers to the tracks page made by the latest getItem(1), or restored and handed out by
     * instantiateItem, and is null until then. FragmentStatePagerAdapter can destroy and recreate
     * pages, so a later call replaces this reference.
     */
    private TracksFragment tracksFragment;

    /**
     * Throws NullPointerException if called before the tracks page exists, because tracksFragment
     * is still null until then.
     */
    public void setGlobalPlaying(boolean globalPlaying){
        this.globalPlaying = globalPlaying;
        tracksFragment.setGlobalPlaying(globalPlaying);
    }

    /**
     * Reads the track list from the current tracks page twice: once to log its size with Log.v and
     * once to return it. Like setGlobalPlaying, it needs page 1 to have been created or restored
     * first.
     */
    public ArrayList<Track> getTracks(){
        Log.v("RECORDING ADAPTER SIZE", String.valueOf(tracksFragment.getTracks().size()));
        return tracksFragment.getTracks();
    }

    public RecordingExposurePagerAdapter(FragmentManager fm,
                                         ExposureInstance exposureInstance,
                                         FearLadderStep fearLadderStep,
                                         FearLadderTrigger trigger,
                                         User u, Obsession o,
                                         TracksRecyclerViewAdapter.OnTrackItemMoveListener moveListener,
                                         Context c,
                                         TracksFragment.OnTracksItemChangeListener tracksItemChangeListener){
        super(fm);

        this.exposureInstance = exposureInstance;
        this.fearLadderStep = fearLadderStep;
        this.trigger = trigger;
        this.obsession = o;
        this.user = u;
        this.moveListener = moveListener;
        this.context = c;
        this.tracksItemChangeListener = tracksItemChangeListener;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is also called for the pages the pager keeps beside the visible one, so the
        // tracks page can be built while the notes page is showing.
        switch (position){
            case 0:
                NotesFragment notesFragment = new NotesFragment();
                notesFragment.setExposureInstance(exposureInstance);
                notesFragment.setFearLadderStep(fearLadderStep);
                return notesFragment;
            case 1:
                // Assigning the field here, rather than only a local, lets later calls to
                // setGlobalPlaying and getTracks reach this instance.
                tracksFragment = new TracksFragment();
                tracksFragment.setExposureInstance(exposureInstance);
                tracksFragment.setFearLadderStep(fearLadderStep);
                tracksFragment.setTrigger(trigger);
                tracksFragment.setMoveListener(moveListener);
                tracksFragment.setTracksItemChangeListener(tracksItemChangeListener);
                return tracksFragment;
            case 2:
                // Built with no data, unlike the other two pages.
                return new RecordingPointsToRememberFragment();
            default:
                return null;
        }
    }

    /**
     * A page restored after recreation doesn't pass through getItem, so the tracks page is taken
     * here as well.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof TracksFragment) {
            tracksFragment = (TracksFragment) item;
        }
        return item;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 2 is titled with the tips string, while getItem puts a points-to-remember
        // fragment there.
        switch (position){
            case 0:
                return context.getString(R.string.notes);
            case 1:
                return context.getString(R.string.tracks);
            case 2:
                return context.getString(R.string.tips);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
