/*
 * Lists the audio tracks recorded for one fear ladder trigger and keeps that list in step with the
 * signed-in user's node in the Firebase Realtime Database. On each change the listener looks up
 * the obsession, step and trigger again and reads the "recording" exposure's media files. It
 * reports the list to the host, replaces the adapter and its drag helper, and stores the count in
 * the default SharedPreferences. The host must supply the step, trigger and both listeners before
 * the view is built; after recreation they come from the saved state and the activity. onDestroy
 * detaches the database listener and releases the adapter's player.
 */
package com.obriza.liberate.ocdapp.user.fragments.recording_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.AddTrackActivity;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchNoSwipeHelperCallback;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TracksRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TracksFragment extends Fragment {

    private DatabaseReference databaseReference;
    private TextView emptyTextView;
    private RecyclerView recyclerView;
    private ConstraintLayout fab;
    private TracksRecyclerViewAdapter adapter;
    private ExposureInstance instance;
    private FearLadderStep step;
    private FearLadderTrigger trigger;
    /**
     * Told of the full track list on every database change, before the new adapter is built.
     */
    private OnTracksItemChangeListener tracksItemChangeListener;
    private TracksRecyclerViewAdapter.OnTrackItemMoveListener moveListener;
    private ItemTouchHelper itemTouchHelper;
    private boolean globalPlaying = false;

    public interface OnTracksItemChangeListener {
        void onTrackItemsChange(ArrayList<Track> tracks);
    }

    /**
     * Valid only after the first snapshot has arrived, since the adapter is created in
     * onDataChange and is null until then.
     */
    public ArrayList<Track> getTracks() {
        Log.v("TRACKS FRAGMENT SIZE", String.valueOf(adapter.getTracks().size()));
        return adapter.getTracks();
    }

    public void setTracksItemChangeListener(OnTracksItemChangeListener onTracksItemChangeListener) {
        tracksItemChangeListener = onTracksItemChangeListener;
    }

    public void setMoveListener(TracksRecyclerViewAdapter.OnTrackItemMoveListener onTrackItemMoveListener) {
        moveListener = onTrackItemMoveListener;
    }

    /**
     * Only the adapter present right now receives the flag.
     */
    public void setGlobalPlaying(boolean b) {
        globalPlaying = b;
        if (adapter != null) {
            adapter.setGlobalPlaying(b);
        }
    }

    public void setExposureInstance(ExposureInstance exposureInstance) {
        instance = exposureInstance;
    }

    public void setFearLadderStep(FearLadderStep fearLadderStep) {
        step = fearLadderStep;
    }

    public void setTrigger(FearLadderTrigger trigger) {
        this.trigger = trigger;
    }

    public TracksFragment() {
    }

    /**
     * A page restored after recreation gets no setter calls: its step and trigger come back from
     * the saved state, and its listeners are the screen that hosts it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            step = savedInstanceState.getParcelable("fearLadderStep");
            trigger = savedInstanceState.getParcelable("trigger");
            // These casts require the host activity to implement both listener interfaces;
            // otherwise they throw ClassCastException.
            tracksItemChangeListener = (OnTracksItemChangeListener) getActivity();
            moveListener = (TracksRecyclerViewAdapter.OnTrackItemMoveListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The step and trigger are saved as Parcelables so that onCreate can restore them, because
        // the host's setters are not called again.
        outState.putParcelable("fearLadderStep", step);
        outState.putParcelable("trigger", trigger);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tracks_fragment, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyTextView = rootView.findViewById(R.id.empty_text_view);
        fab = rootView.findViewById(R.id.fab);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // With nobody signed in, no listener is attached. The list stays in its layout's default
        // state, the add button gets no click handler, and databaseReference stays null so
        // onDestroy skips removal.
        if (mAuth.getCurrentUser() != null) {
            databaseReference = db.getReference().child("users").child(mAuth.getCurrentUser().getUid());
            databaseReference.addValueEventListener(valueEventListener);
        }


        return rootView;
    }

    // Rebuilds the track list whenever the signed-in user's data changes
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing user node changes nothing on screen.
            if (dataSnapshot.exists()) {
                Log.v("CALLED", "yeah");

                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                // Obsession, step and trigger are re-read from the snapshot rather than taken from
                // the held copies, so the button and the adapter work with the stored versions;
                // the held step and trigger serve only as keys.
                final Obsession obsession = user.getObsessions().get(step.getObsessionUid());

                final FearLadderStep tempFearLadderStep = obsession.getFearLadderSteps().get(step.getPosition());

                final FearLadderTrigger tempFearLadderTrigger = tempFearLadderStep.getTriggers().get(trigger.getUniqueId());

                // The click handler is replaced on every change so that it carries the latest step
                // and trigger to AddTrackActivity. That activity slides up while this screen stays
                // still.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        intent = new Intent(getContext(), AddTrackActivity.class);
                        intent.putExtra("fearLadderStep", tempFearLadderStep);
                        intent.putExtra("trigger", tempFearLadderTrigger);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    }
                });

                // When the trigger has no "recording" exposure, a local empty one is built so the
                // rest of the code runs and shows the empty text. Nothing is written back to the
                // database.
                ExposureInstance temp = tempFearLadderTrigger.getExposureInstances().get("recording");
                if (temp == null) {
                    temp = new ExposureInstance("recording",
                            new ArrayList<>(),
                            new ArrayList<Track>(),
                            null);
                }

                ArrayList<Track> tracks = temp.getMediaFiles();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                // The host hears of the new list before the adapter exists, so anything it calls
                // on this fragment at that moment still sees the previous adapter.
                tracksItemChangeListener.onTrackItemsChange(tracks);

                // The old list's rows are replaced, so its player, which none of them can stop any
                // more, goes with them.
                if (adapter != null) {
                    adapter.release();
                }
                // A new adapter is built for each snapshot rather than updating the old one, so it
                // always holds the user, obsession, step and trigger from this same snapshot.
                adapter = new TracksRecyclerViewAdapter(getContext(),
                        tracks,
                        getActivity(),
                        obsession,
                        user,
                        layoutManager,
                        tempFearLadderStep,
                        tempFearLadderTrigger,
                        moveListener);

                // The count is stored on every change, including 0 when the list is empty.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("tracksSize", tracks.size()).apply();

                // The adapter is attached only when there is at least one track. For example, 3
                // tracks show the list and hide the empty text, while 0 tracks do the reverse.
                if (temp.getMediaFiles() != null && temp.getMediaFiles().size() > 0) {
                    recyclerView.setAdapter(adapter);
                    // The previous helper is detached first, so only one drag helper acts on the
                    // list. Without this, the one bound to the released adapter would keep
                    // receiving moves.
                    if (itemTouchHelper != null) {
                        itemTouchHelper.attachToRecyclerView(null);
                    }
                    // The new helper is built around the new adapter, so drags reorder this
                    // snapshot's tracks.
                    ItemTouchHelper.Callback callback = new SimpleItemTouchNoSwipeHelperCallback(adapter);
                    itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A read error only shows its message; the list keeps whatever it last showed.
            Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onDestroy() {
        if (databaseReference != null) {
            // Removing the listener stops later snapshots from touching this fragment's views once
            // it is gone.
            databaseReference.removeEventListener(valueEventListener);
        }
        // The list's player stops with the screen, even mid-track.
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }
}
