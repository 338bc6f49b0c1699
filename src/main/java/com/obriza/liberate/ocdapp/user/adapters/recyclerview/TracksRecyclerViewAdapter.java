/*
 * Shows a reorderable list of recorded tracks for one fear-ladder trigger and plays them through
 * one MediaPlayer shared by every row. Row taps run a small state machine over playing, prepared
 * and currentPosition, and onBindViewHolder reads the same fields to pick each row's play or pause
 * icon. onItemMove and the delete handler shift currentPosition so it keeps pointing at the loaded
 * track. The move listener receives the list on construction and after each drag, and a deletion
 * writes the remaining list back to Firebase.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.helper.SimpleItemTouchNoSwipeHelperCallback;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Drag callbacks arrive through onItemMove from the ItemTouchHelperAdapter interface, so the touch
 * helper reorders this adapter's own list.
 */
public class TracksRecyclerViewAdapter extends RecyclerView.Adapter<TracksRecyclerViewAdapter.TracksRecyclerViewAdapterViewHolder> implements SimpleItemTouchNoSwipeHelperCallback.ItemTouchHelperAdapter {

    private Context context;
    private ArrayList<Track> tracks;
    private User user;
    private Obsession obsession;
    private FearLadderStep fearLadderStep;
    private FearLadderTrigger trigger;
    private Activity activity;
    private OnTrackItemMoveListener moveListener;
    private MediaPlayer mediaPlayer;
    /**
     * True while the loaded track plays or is still being prepared to play; cleared on pause,
     * completion, a failed switch and deletion of the loaded row.
     */
    private boolean playing = false;
    /**
     * Set only when onPrepared fires, so a pause tap on a row that is still loading is ignored.
     */
    private boolean prepared = false;
    /**
     * Set from outside through setGlobalPlaying; while true, every play tap in the list does
     * nothing.
     */
    private boolean globalPlaying = false;
    /**
     * Adapter index of the track loaded into mediaPlayer, or -1 when none is loaded.
     */
    private int currentPosition = -1;
    private int position = -1;
    private LinearLayoutManager layoutManager;
    /**
     * Seconds counted by runnable since the current track was loaded; reset to 0 on each new load.
     */
    private int totalSecs = 0;
    /**
     * Created on the constructing thread's looper, so every tick runs on that thread.
     */
    private Handler handler = new Handler();
    // Counts elapsed playback seconds, re-posting itself every second
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer != null) {
                totalSecs++;
                int seconds = totalSecs;
            }
            // The chain stops only through handler.removeCallbacks, which the pause, switch,
            // completion, delete and release paths call.
            handler.postDelayed(this, 1000);
        }
    };

    public TracksRecyclerViewAdapter(Context context, ArrayList<Track> tracks, Activity activity, Obsession obsession, User user, LinearLayoutManager layoutManager, FearLadderStep fearLadderStep, FearLadderTrigger trigger, OnTrackItemMoveListener moveListener) {
        this.context = context;
        this.tracks = tracks;
        this.layoutManager = layoutManager;
        // The listener gets the initial list at once, before the field is assigned, so the
        // parameter is used here.
        moveListener.onTrackItemMove(tracks);
        this.user = user;
        this.obsession = obsession;
        this.fearLadderStep = fearLadderStep;
        this.trigger = trigger;
        this.activity = activity;
        this.moveListener = moveListener;
        // One player serves every row; a tap loads a track into it with reset, setDataSource and
        // prepareAsync.
        mediaPlayer = new MediaPlayer();
    }

    public void setGlobalPlaying(boolean globalPlaying) {
        this.globalPlaying = globalPlaying;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    /**
     * Stops the tick and frees the shared player once the list is replaced or its screen is gone.
     */
    public void release() {
        handler.removeCallbacks(runnable);
        mediaPlayer.release();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the dragged track by adjacent swaps so the rows between keep their order: moving 1
        // to 3 in [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(tracks, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(tracks, i, i - 1);
            }
        }
        // Keeps currentPosition on the loaded track: with it at 2, moving 1 to 3 shifts C from 2
        // to 1, so it is decremented; the dragged row itself takes toPosition.
        if (currentPosition == fromPosition) {
            currentPosition = toPosition;
        } else if (fromPosition < currentPosition && currentPosition <= toPosition) {
            currentPosition--;
        } else if (toPosition <= currentPosition && currentPosition < fromPosition) {
            currentPosition++;
        }
        moveListener.onTrackItemMove(tracks);
        Log.v("ONE",tracks.get(0).getTrack());
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public TracksRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.track_list_item, parent, false);
        return new TracksRecyclerViewAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final TracksRecyclerViewAdapterViewHolder holder, int position) {
        // One second is added before formatting as mm:ss with minutes taken modulo 60: 59,400 ms
        // becomes 60,400 and shows 01:00.
        long millisecondsTemp = tracks.get(position).getMilliseconds();
        long milliseconds = millisecondsTemp + 1000;
        String number = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(milliseconds) % TimeUnit.MINUTES.toSeconds(1));
        holder.timeView.setText(number);
        holder.trackNumberView.setText(context.getString(R.string.track_space) + " " + (position + 1));
        // Only the loaded row shows pause while playing; every other bind resets to play, so a
        // recycled view never keeps an old icon.
        holder.playButton.setImageDrawable(context.getDrawable(playing && position == currentPosition ? R.drawable.pause_white : R.drawable.play_white));
    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 for an empty list.
        if(tracks.size() > 0) {
            return tracks.size();
        }else {
            return 0;
        }
    }

    public class TracksRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageButton playButton;
        private TextView trackNumberView;
        private ImageButton moreButton;
        private TextView timeView;

        public TracksRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            playButton = (ImageButton) itemView.findViewById(R.id.play_button);
            trackNumberView = (TextView) itemView.findViewById(R.id.track_number);
            moreButton = (ImageButton) itemView.findViewById(R.id.more_button);
            timeView = (TextView) itemView.findViewById(R.id.track_length);

            moreButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play_button: {
                    if(!globalPlaying) {
                        // Pending ticks are removed first so each start path can post a fresh
                        // chain without a second one running.
                        position = getAdapterPosition();
                        handler.removeCallbacks(runnable);
                        // Four cases follow: idle on a new row loads it, idle on the loaded row
                        // resumes it, playing on the loaded row pauses it, and playing on another
                        // row switches to it.
                        if(!playing) {
                            if (currentPosition != getAdapterPosition()) {
                                totalSecs = 0;
                                mediaPlayer.reset();
                                Track currentTrack = tracks.get(getAdapterPosition());
                                try {
                                    // The stored track string goes through Utils.decrypt to yield
                                    // the data source.
                                    mediaPlayer.setDataSource(Utils.decrypt(currentTrack.getTrack()));
                                    prepared = false;
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    // On a load failure, currentPosition is cleared so the next
                                    // tap reloads, and break skips registering the completion
                                    // listener.
                                    e.printStackTrace();
                                    currentPosition = -1;
                                    break;
                                }
                                // Once prepared, playback starts, this row's icon turns to pause
                                // and the tick chain begins.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        prepared = true;
                                        mediaPlayer.start();
                                        playButton.setImageDrawable(context.getDrawable(R.drawable.pause_white));
                                        activity.runOnUiThread(runnable);
                                    }
                                });
                                // playing is set before preparation ends, so a second tap during
                                // loading takes the pause branch and is stopped by the prepared
                                // check.
                                playing = true;
                                currentPosition = getAdapterPosition();
                            } else {
                                // Same row while idle: resumes the player where it stands, which
                                // after a pause is the paused spot.
                                mediaPlayer.start();
                                playing = true;
                                playButton.setImageDrawable(context.getDrawable(R.drawable.pause_white));
                                currentPosition = getAdapterPosition();
                                activity.runOnUiThread(runnable);
                            }
                        } else {
                            if(currentPosition == getAdapterPosition()) {
                                if (!prepared) {
                                    break;
                                }
                                Log.v("PAUSED", "paused");
                                mediaPlayer.pause();
                                playButton.setImageDrawable(context.getDrawable(R.drawable.play_white));
                                playing = false;
                                currentPosition = getAdapterPosition();
                                handler.removeCallbacks(runnable);
                            } else {
                                Log.v("SPECIAL", "yah");
                                totalSecs = 0;
                                // stop then reset return the player to idle so a new source can be
                                // set.
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                // The previously playing row may have been scrolled out of view
                                View previousView = layoutManager.findViewByPosition(currentPosition);
                                if (previousView != null) {
                                    ImageButton previousButton = previousView.findViewById(R.id.play_button);
                                    previousButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play_white));
                                }
                                handler.removeCallbacks(runnable);
                                Track currentTrack = tracks.get(getAdapterPosition());
                                try {
                                    mediaPlayer.setDataSource(Utils.decrypt(currentTrack.getTrack()));
                                    prepared = false;
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Unlike the idle path, playing must also be cleared here
                                    // because it was true before the switch.
                                    playing = false;
                                    currentPosition = -1;
                                    break;
                                }
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        prepared = true;
                                        mediaPlayer.start();
                                        playButton.setImageDrawable(context.getDrawable(R.drawable.pause_white));
                                        activity.runOnUiThread(runnable);
                                    }
                                });
                                playing = true;
                                currentPosition = getAdapterPosition();
                            }
                        }
                        // Registered again on each handled tap; completion clears playing but
                        // keeps currentPosition, so tapping the finished row next takes the resume
                        // branch.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                playing = false;
                                playButton.setImageDrawable(context.getDrawable(R.drawable.play_white));
                                handler.removeCallbacks(runnable);
                            }
                        });
                    }
                    break;
                }
                case R.id.more_button: {
                    // The more button opens a titleless dialog whose only action deletes this
                    // row's track.
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                    View v = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
                    dialog.setContentView(v);
                    final Dialog finalDialog = dialog;
                    ConstraintLayout deleteButton = v.findViewById(R.id.delete_button);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Track track = tracks.get(getAdapterPosition());
                            // currentPosition is settled before removal: deleting the loaded row
                            // unloads the player, and deleting an earlier row shifts the index
                            // down by one.
                            if (getAdapterPosition() == currentPosition) {
                                mediaPlayer.reset();
                                handler.removeCallbacks(runnable);
                                playing = false;
                                prepared = false;
                                currentPosition = -1;
                            } else if (getAdapterPosition() < currentPosition) {
                                currentPosition--;
                            }
                            tracks.remove(track);
                            // Every row is rebound because track numbers come from positions and
                            // all later rows renumber.
                            notifyDataSetChanged();
                            // Mirrors the removal in the in-memory User tree: obsession by unique
                            // id, step by position, trigger by unique id, then the "recording"
                            // exposure instance.
                            FearLadderStep step = user.getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(fearLadderStep.getPosition());
                            FearLadderTrigger fearLadderTrigger = step.getTriggers().get(trigger.getUniqueId());
                            ExposureInstance exposureInstance = fearLadderTrigger.getExposureInstances().get("recording");
                            exposureInstance.getMediaFiles().remove(track);
                            // Writes the whole remaining list over the mediaFiles node under the
                            // signed-in user's uid, replacing the stored list rather than deleting
                            // one child.
                            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("obsessions").child(obsession.getUniqueId()).child("fearLadderSteps").child(String.valueOf(fearLadderStep.getPosition())).child("triggers").child(trigger.getUniqueId()).child("exposureInstances").child("recording").child("mediaFiles").setValue(tracks);
                            finalDialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                }
            }
        }
    }

    /**
     * Receives the full track list on construction and after every drag move.
     */
    public interface OnTrackItemMoveListener {
        void onTrackItemMove(ArrayList<Track> tracks);
    }
}
