/*
 * Records a voice track as one or more paused segments, merges them, uploads the result to
 * Firebase Storage and attaches it to a fear ladder trigger inside the user's database record. The
 * record button alternates between starting a new MediaRecorder on a fresh file and stopping it,
 * adding each stopped file to the static files list and starting or stopping a one-second timer
 * label. A persistent listener on the user's node keeps the static user current and installs the
 * done handler, which shows a progress dialog and starts RecordingAsyncTask. That task merges the
 * segments, uploads the file, fetches its download URL and reads the duration. It then updates the
 * nested trigger, step and obsession, writes the whole user back and closes the screen. Static
 * fields carry the shared state between the activity and the static task.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class AddTrackActivity extends AppCompatActivity {

    /**
     * Static so the static RecordingAsyncTask can write through it; it is set in onCreate only
     * when a user is signed in.
     */
    private static DatabaseReference databaseReference;
    private MediaRecorder mediaRecorder;
    @BindView(R.id.record_button) ImageButton recordButton;
    @BindView(R.id.done_button) ImageButton doneButton;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.close) ImageButton closeButton;
    @BindView(R.id.edit_text) EditText editText;
    @BindView(R.id.time_view) TextView timeView;
    /**
     * trigger and fearLadderStep come from intent extras; the task adds the track to them and puts
     * them back into user before saving.
     */
    private static FearLadderTrigger trigger;
    private static FearLadderStep fearLadderStep;
    private static User user;
    /**
     * True between a successful start and the matching stop; it decides whether the record button
     * starts or stops and whether done, back and destroy call stop.
     */
    private boolean recording = false;
    /**
     * Path of the current segment; prepareMediaRecorder picks a new unique name each time, so
     * segments never overwrite one another.
     */
    private String outputFile = null;
    private static StorageReference storageReference;
    /**
     * Created in onCreate with -1L milliseconds, which stays in place if the duration cannot be
     * read after upload.
     */
    private static Track track;

    @Override
    protected void onResume() {
        // A resume before the first recording starts a fresh segment list.
        if (isInitial) {
            files = new ArrayList<>();
        }
        super.onResume();
    }

    /**
     * Finished segment paths in recording order, merged by the task; static so the task can read
     * it.
     */
    private static ArrayList<String> files = new ArrayList<>();
    long startTime = 0;
    /**
     * Elapsed time is counted only by timer ticks, so time is added only while recording and keeps
     * adding up across segments.
     */
    private long millisecondsCompleted = 0;
    Handler timerHandler = new Handler();
    /**
     * Each run adds 1000 ms before formatting, so the tick posted with zero delay shows 0:01 at
     * once; for example, 75000 ms gives 75 s and shows "1:15". It reposts itself every second
     * until removeCallbacks.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            millisecondsCompleted = millisecondsCompleted + 1000;
            int seconds = (int) (millisecondsCompleted / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            timeView.setText(String.format(Locale.getDefault(), "%d:%02d", minutes, seconds));
            timerHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_track_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        fearLadderStep = intent.getParcelableExtra("fearLadderStep");
        trigger = intent.getParcelableExtra("trigger");
        track = new Track(null, -1L, null);
        // sets toolbar to AddTrackActivity layout toolbar
        setSupportActionBar(toolbar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
        // Done stays disabled until at least one segment has been stopped, and is disabled again
        // while a new segment records.
        doneButton.setEnabled(false);
        storageReference = FirebaseStorage.getInstance().getReference().child("voiceRecordings");
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            databaseReference = firebaseDatabase.getReference().child("users").child(firebaseUser.getUid());
            // This listener stays attached: it fires now and on each change to the user's node,
            // each time replacing user and the done click handler, and is removed in onDestroy.
            // Done has no handler until the first snapshot arrives.
            databaseReference.addValueEventListener(valueEventListener);
        }
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionGranted()) {
                    if (!recording) {
                        // Each segment uses a new recorder and a new output file.
                        prepareMediaRecorder();
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            recordButton.setImageDrawable(getDrawable(R.drawable.pause_small));
                            if (isInitial) {
                                startTime = System.currentTimeMillis();
                            }
                            timerHandler.postDelayed(timerRunnable, 0);
                            // These flags are set only once prepare and start succeed.
                            isInitial = false;
                            recording = true;
                            doneButton.setEnabled(false);
                        } catch (IllegalStateException | IOException e) {
                            e.printStackTrace();
                            mediaRecorder.release();
                        }
                    } else {
                        Log.v("PAUSE", "pause_white");
                        // stop finalizes the segment file, and only then is its path added to
                        // files.
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        files.add(outputFile);
                        recordButton.setImageDrawable(getDrawable(R.drawable.record_white));
                        timerHandler.removeCallbacks(timerRunnable);
                        recording = false;
                        doneButton.setEnabled(true);
                    }
                } else {
                    // The answer arrives in onRequestPermissionsResult, which starts recording
                    // directly when both permissions are granted.
                    requestPermission();
                }
            }
        });
    }

    /**
     * A static nested task, so it reaches the UI objects only through the list argument and the
     * static fields.
     */
    public static class RecordingAsyncTask extends AsyncTask<ArrayList<Object>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<Object>... sets) {
            // holds the context, the activity, the progress dialog and the script field, in that order
            final ArrayList<Object> objects = sets[0];
            final Context context = (Context) objects.get(0);
            final Activity activity = (Activity) objects.get(1);
            final ProgressDialog progressDialog = (ProgressDialog) objects.get(2);
            final EditText editText = (EditText) objects.get(3);
            // The merged output gets its own unique file name, separate from every segment file.
            String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Utils.generateUniqueId() + ".3gp";
            Utils.mergeMediaFiles(true, files, outputFile);
            final Uri file = Uri.fromFile(new File(outputFile).getAbsoluteFile());
            // The upload is asynchronous, so doInBackground returns right after starting it and
            // the remaining steps run in the success and failure callbacks. The object is named
            // after the file's last path segment under voiceRecordings.
            storageReference.child(file.getLastPathSegment()).putFile(file).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    storageReference
                            .child(file.getLastPathSegment())
                            .getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(final Uri uri1) {
                                    Log.v("URI", uri1.toString());
                                    // MediaPlayer.create prepares the remote URL synchronously, so
                                    // this work runs on a new thread rather than in the Task
                                    // callback.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            MediaPlayer mediaPlayer = MediaPlayer.create(context, uri1);
                                            if (mediaPlayer != null) {
                                                // Duration in milliseconds; if create returns null,
                                                // the track keeps its -1 value.
                                                track.setMilliseconds(mediaPlayer.getDuration());
                                                mediaPlayer.release();
                                            }
                                            // The URL is stored encrypted, and the script is
                                            // stored base64-encoded only when the text field is
                                            // non-blank after trimming.
                                            track.setTrack(Utils.encrypt(uri1.toString()));
                                            if (!Utils.getTrimmedString(editText).isEmpty()) {
                                                track.setScript(Utils.base64Encode(Utils.getTrimmedString(editText)));
                                            }
                                            ExposureInstance exposureInstance;
                                            // Reuses the trigger's "recording" exposure instance
                                            // if there is one, otherwise creates it, and the track
                                            // is appended to its media list.
                                            if ((exposureInstance = trigger.getExposureInstances().get("recording")) == null) {
                                                exposureInstance = new ExposureInstance("recording", new ArrayList<>(), new ArrayList<Track>(), null);
                                            }
                                            exposureInstance.getMediaFiles().add(track);
                                            trigger.getExposureInstances().put("recording", exposureInstance);
                                            fearLadderStep.getTriggers().put(trigger.getUniqueId(), trigger);
                                            // The step replaces the entry at its position in the
                                            // fear ladder list of the obsession found by its
                                            // obsession uid.
                                            user.getObsessions().get(fearLadderStep.getObsessionUid()).getFearLadderSteps().set(fearLadderStep.getPosition(), fearLadderStep);
                                            // Writes the whole user back; this also makes the
                                            // persistent listener fire with the new data.
                                            FirebaseUtils.setValueOfUserInFirebase(user, databaseReference);
                                            // Dismissing the dialog and finishing must run on the
                                            // UI thread, not on this worker thread.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    activity.finish();
                                                    activity.overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                                }
                                            });
                                        }
                                    };
                                    new Thread(runnable).start();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    progressDialog.dismiss();
                                }
                            });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                }
            });
            return null;
        }
    }

    /**
     * MediaRecorder needs the audio source before the output format, and the format before the
     * encoder and file. The caller still has to call prepare and start.
     */
    private void prepareMediaRecorder() {
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Utils.generateUniqueId() + ".3gp";
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(outputFile);
    }

    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A segment still recording is stopped here but not added to files; the
                        // merge uses only the segments already in files.
                        if (recording) {
                            mediaRecorder.stop();
                            mediaRecorder.release();
                        } else {
                            mediaRecorder.release();
                        }
                        recordButton.setImageDrawable(getDrawable(R.drawable.record_white));
                        // Recording is disabled so that no new segment can start while the upload
                        // runs.
                        recordButton.setEnabled(false);
                        final ProgressDialog progressDialog = new ProgressDialog(AddTrackActivity.this);
                        progressDialog.setMessage(getString(R.string.uploading_audio));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The order must match the casts in doInBackground: context, activity,
                        // dialog, then text field. The activity fills both of the first two slots.
                        ArrayList<Object> list = new ArrayList<>();
                        list.add(AddTrackActivity.this);
                        list.add(AddTrackActivity.this);
                        list.add(progressDialog);
                        list.add(editText);
                        new RecordingAsyncTask().execute(list);
                    }
                });
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(AddTrackActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    private static final int REQUEST_CODE = 21;
     /**
      * Recording needs both microphone and external storage write permission, because segment
      * files are written to external storage.
      */
     public boolean permissionGranted() {
        int first = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int second = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return first == PackageManager.PERMISSION_GRANTED && second == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts recording at once when both permissions are now granted, with the same steps as
        // the record button's start branch.
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            if (permissionGranted()) {
                prepareMediaRecorder();
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    recordButton.setImageDrawable(getDrawable(R.drawable.pause_small));
                    if (isInitial) {
                        startTime = System.currentTimeMillis();
                    }
                    timerHandler.postDelayed(timerRunnable, 0);
                    isInitial = false;
                    recording = true;
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    mediaRecorder.release();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True until the first successful start; it controls when startTime is set and whether
     * onResume resets files.
     */
    private boolean isInitial = true;

    @Override
    public void onBackPressed() {
        // Stops only when a segment is mid-recording; that partial segment is not added to files.
        if (mediaRecorder != null && recording) {
            mediaRecorder.stop();
            mediaRecorder.reset();
            recordButton.setImageDrawable(getDrawable(R.drawable.record_white));
            timerHandler.removeCallbacks(timerRunnable);
            recording = false;
        }
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops later snapshots from replacing user and changing the done
        // handler after the activity is destroyed.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        if (mediaRecorder != null) {
            // stop is called only while recording, because MediaRecorder.stop throws
            // IllegalStateException when recording has not started.
            if (recording) {
                mediaRecorder.stop();
            }
            mediaRecorder.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The timer stops whenever the screen pauses, and onResume does not restart it.
        timerHandler.removeCallbacks(timerRunnable);
        super.onPause();
    }
}
