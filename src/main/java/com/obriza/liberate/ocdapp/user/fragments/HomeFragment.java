/*
 * Drives the dashboard screen. It loads the signed-in user's record from Firebase and shows
 * today's most-performed compulsions with +/- counters, the tip of the day, OCI-R and worry-time
 * shortcuts and entry buttons into the other tools, and it schedules the reminder notifications.
 * onCreateView inflates the layout and starts a thread running runnable, which wires the buttons,
 * pre-fills the list from the user passed to setUser and then attaches valueEventListener. That
 * listener's first existing snapshot runs the one-time setup: prompts, check-in dialog,
 * notifications, list, tip and the daily worry-time and emotion flags. Each counter tap goes
 * through AddNumberOfCompulsionsAsyncTask, which updates counts, histories and mood totals on the
 * static user, may show a resisting-exercise dialog and writes the changed nodes back. Most state
 * is static so that nested task can reach it, and the task and two listeners share the
 * HomeFragment.class lock around user.
 */
package com.obriza.liberate.ocdapp.user.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.MoodInstance;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.objects.Tip;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.CalendarDiaryActivity;
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;
import com.obriza.liberate.ocdapp.user.activity.EmotionsQuizActivity;
import com.obriza.liberate.ocdapp.user.activity.EnterOCIRScoreActivity;
import com.obriza.liberate.ocdapp.user.activity.FearLadderActivity;
import com.obriza.liberate.ocdapp.user.activity.GoalsActivity;
import com.obriza.liberate.ocdapp.user.activity.ResistingCompulsionsActivity;
import com.obriza.liberate.ocdapp.user.activity.SettingsActivity;
import com.obriza.liberate.ocdapp.user.activity.SupportMembersActivity;
import com.obriza.liberate.ocdapp.user.activity.TherapistActivity;
import com.obriza.liberate.ocdapp.user.activity.WorryTimeActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.DashboardCompulsionsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.cbt.CBTActivity;
import com.obriza.liberate.ocdapp.user.compulsions.CompulsionsActivity;
import com.obriza.liberate.ocdapp.user.obsessions.ObsessionsActivity;
import com.obriza.liberate.ocdapp.user.resisting.ChangingRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.PostponingRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.ShorteningRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.SlowingDownRitualActivity;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements both adapter click interfaces, so each + or - tap on a dashboard row arrives in
 * onDashboardAddCompulsionClick or onDashboardRemoveCompulsionClick. Those two methods only check
 * for a day change and then hand the real work to AddNumberOfCompulsionsAsyncTask with the
 * compulsion and an add flag.
 */
public class HomeFragment extends Fragment implements
        DashboardCompulsionsRecyclerViewAdapter.OnDashboardAddCompulsionClickListener,
        DashboardCompulsionsRecyclerViewAdapter.OnDashboardRemoveCompulsionClickListener {

    /**
     * Points at users/<current uid>. It is assigned on the UI thread at the end of runnable and
     * again in onResume. The snapshot listener, the check-in and email dialogs and the close
     * buttons write single child fields through it, so it has to be set before any of them run.
     */
    private DatabaseReference databaseReference;
    private DashboardCompulsionsRecyclerViewAdapter adapter;
    /**
     * Static, like context, activity and user below, so that the static nested
     * AddNumberOfCompulsionsAsyncTask can reach the dialog host, resources and data. Every new
     * view creation overwrites these values, so they always belong to the most recently created
     * instance.
     */
    private static View rootView;
    private RecyclerView compulsionsRecyclerView;
    private View view1;
    private View view2;
    private static Context context;
    private static Activity activity;
    private TextView tipView;
    private ImageButton compulsionsButton;
    private ImageButton obsessionsButton;
    private ConstraintLayout emotionsButton;
    private ConstraintLayout tipsButton;
    private ImageButton psychiatristButton;
    private ImageButton settingsButton;
    /**
     * The latest user record loaded from the database. It is replaced by valueEventListener's
     * first snapshot, by oneTimeListener and by updateEventListener, and the count task mutates it
     * in place. It stays null until a snapshot arrives, which is why the click handlers and
     * onResume check it first.
     */
    private static User user;
    /**
     * Scratch value for the count task's different-day branch: the index of the current part of
     * the day returned by Utils.getTimeOfDayFromTime(). It bounds the loop over earlier mood
     * slots.
     */
    private static int timeOfDay;
    /**
     * Wall-clock time of view creation or of the last counter tap. The tap handlers compare its
     * day of month with the current one to decide whether to fetch the user once more before
     * counting.
     */
    private long lastTime;
    /**
     * Supplied from outside through setUser. runnable uses it to fill the list at once, before the
     * database answers. The first snapshot also reads its OCI-R tests and worry-time instances to
     * decide whether today's entry already exists.
     */
    private static User thatUser;
    /**
     * Tips read from the top-level tips node. It stays null until the one-time read in the
     * snapshot listener succeeds, so the tip button does nothing before then.
     */
    private static ArrayList<Tip> tips;
    private TextView header;
    /**
     * Working values of the count task. averageNumber sums recent daily counts and avg is that sum
     * divided by 7. number counts consecutive taps on the same compulsion and is reset through
     * uid.
     */
    private static double averageNumber;
    private static int avg;
    private static int number;

    /**
     * Today's day value. The task computes it once per run and uses it as the key of every daily
     * history entry it writes.
     */
    private static long millis;
    /**
     * Unique id of the compulsion tapped last. A tap on a different compulsion resets number to 0
     * before it is raised.
     */
    private static String uid;
    /**
     * Fresh one-entry history list, built when a compulsion has no history yet.
     */
    private static ArrayList<NumberOfCompulsionsDayItem> items;
    /**
     * This compulsion's count before the current tap. The mood update uses it to shift the slot
     * total by only the change.
     */
    private static int pre;
    private TextView compulsionsHeader;
    /**
     * True for a + tap and false for a - tap, taken from the task's second argument.
     */
    private static boolean add;
    /**
     * Mood entry for the current part of the day. The task updates it and writes it back under
     * moodEntry/<index>.
     */
    private static MoodInstance moodInstance;
    /**
     * Parsed numeric keys, built from the key strings below, used to find and drop the oldest day
     * when a mood entry already holds 7 days.
     */
    private static ArrayList<Long> times;
    private static ArrayList<String> strings;
    /**
     * Placeholder rows shown over the compulsions list until data is set. runnable creates it, or
     * the first snapshot does if it is still null, and it is hidden once the adapter has been
     * given data.
     */
    private SkeletonScreen skeletonScreen;
    private ImageButton diaryButton;
    private ImageButton goalsButton;
    private ImageButton cbtButton;
    private ImageButton fearLadderButton;
    private ImageButton resistingButton;
    private TextView obsessions;
    private TextView compulsions;
    private TextView myDiary;
    private TextView goals;
    private TextView fearLadder;
    private TextView resisting;
    private TextView thoughts;
    private ImageView feelingImage;
    private ImageView tipsImage;
    /**
     * Container for the OCI-R and worry-time buttons. It is hidden whenever neither flag is on.
     */
    private ConstraintLayout constraintLayout;
    private Button ocirButton;
    private ImageButton closeOCIRButton;
    private ImageButton closeWorryTimeButton;
    private Button worryTimeButton;
    /**
     * False only between onStop and the next onResume or counter tap. updateEventListener ignores
     * snapshots while this is true, so background list refreshes happen only while the fragment is
     * stopped and no tap has run since.
     */
    private boolean running = true;
    /**
     * Cleared after the first existing snapshot. valueEventListener therefore does its setup once
     * per fragment instance even though it stays attached until the view is destroyed.
     */
    private boolean isInitial = true;
    /**
     * Limits the support-member email prompt to a single check per fragment instance.
     */
    private boolean askInitial = true;
    /**
     * Set from outside via setInitial. When it is true, the first snapshot skips the daily
     * emotions check and the quiz launch; onResume does not read it.
     */
    private boolean initial = false;
    /**
     * Turned false the first time any check-in block runs. At most one check-in dialog is
     * therefore built per fragment instance, across the snapshot listener and onResume together.
     */
    private boolean inti = true;
    /**
     * Same users/<uid> path as databaseReference, but kept for updateEventListener alone: onStop
     * attaches that listener here, and onResume and onDestroy remove it.
     */
    private DatabaseReference updateDatabaseReference;

    /**
     * Position of today's tip. It stays -1 until the first snapshot sets it, and the tip button
     * ignores clicks while it is -1.
     */
    private int pos = -1;


    /**
     * Only has an effect if called before the first snapshot is processed, because the flag is
     * read only inside that one-time block.
     */
    public void setInitial(boolean b) {
        initial = b;
    }

    /**
     * Stores into a static field, so the value is shared by every instance. runnable reads it
     * right after onCreateView, so it must be set before the view is created for the list to be
     * pre-filled.
     */
    public void setUser(User u) {
        thatUser = u;
    }

    /**
     * Attaches the update listener while the fragment is stopped, and onResume (or onDestroy)
     * removes it again.
     * Firebase reports the current value at once when a value listener is added, so the list is
     * refreshed once as soon as the fragment stops.
     */
    @Override
    public void onStop() {

        // Cleared before the listener is added because Firebase fires the listener's first
        // callback with the current value, and that callback checks running. With the flag still
        // true, the immediate refresh would be skipped.
        running = false;

        updateDatabaseReference.addValueEventListener(updateEventListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The reference is assigned in onCreateView, so it is null only if the view was never
        // created; then there is nothing to remove.
        if (updateDatabaseReference != null) {
            updateDatabaseReference.removeEventListener(updateEventListener);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // databaseReference is assigned on the UI thread at the end of runnable. If the view is
        // torn down before that posted work runs, the field is still null and no listener was
        // attached.
        if(databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored statically so that the listeners and the nested task share the same root view.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        running = true;
        // Seeds the tap handlers' day-change check with the creation time, so the first tap on a
        // later day triggers a refetch.
        lastTime = System.currentTimeMillis();
        context = getContext();
        activity = getActivity();
        // These views belong to the hosting activity's layout, not to home_fragment. The activity
        // must therefore provide the ids image, right_icon, left_icon and header.
        ImageView backgroundImageView = activity.findViewById(R.id.image);
        if(getContext() != null) {
            Glide.with(getContext()).load(R.drawable.background).into(backgroundImageView);
        }
        psychiatristButton = activity.findViewById(R.id.right_icon);
        settingsButton = activity.findViewById(R.id.left_icon);
        emotionsButton = rootView.findViewById(R.id.button_emotions_quiz);
        tipsButton = rootView.findViewById(R.id.button_tip_of_day);
        compulsionsRecyclerView = rootView.findViewById(R.id.compulsions_recycler_view);
        compulsionsButton = rootView.findViewById(R.id.compulsions_tools_button);
        obsessionsButton = rootView.findViewById(R.id.obsessions_tools_button);
        header = activity.findViewById(R.id.header);
        view1 = rootView.findViewById(R.id.view_1);
        view2 = rootView.findViewById(R.id.view_2);
        feelingImage = rootView.findViewById(R.id.image_feeling);
        tipsImage = rootView.findViewById(R.id.tips_image);
        tipView = rootView.findViewById(R.id.tip);
        obsessions = rootView.findViewById(R.id.obsessions);
        compulsions = rootView.findViewById(R.id.compulsions);
        myDiary = rootView.findViewById(R.id.diary);
        goals = rootView.findViewById(R.id.goals);
        fearLadder = rootView.findViewById(R.id.fear_ladder);
        resisting = rootView.findViewById(R.id.resisting);
        thoughts = rootView.findViewById(R.id.thoughts);
        // Labels are set from resources when the view is created, so they follow whatever locale
        // the resources resolve to at that moment.
        obsessions.setText(getResources().getString(R.string.obsessions));
        compulsions.setText(getResources().getString(R.string.compulsions));
        myDiary.setText(getResources().getString(R.string.my_diary));
        goals.setText(getResources().getString(R.string.goals));
        fearLadder.setText(getResources().getString(R.string.fear_ladder));
        resisting.setText(getResources().getString(R.string.resisting));
        thoughts.setText(getResources().getString(R.string.thoughts));
        compulsionsHeader = rootView.findViewById(R.id.compulsions_header);

        diaryButton = rootView.findViewById(R.id.my_diary_tools_button);
        goalsButton = rootView.findViewById(R.id.goals_tools_button);
        cbtButton = rootView.findViewById(R.id.cbt_tools_button);
        fearLadderButton = rootView.findViewById(R.id.erp_tools_button);
        resistingButton = rootView.findViewById(R.id.resisting_tools_button);
        closeOCIRButton = rootView.findViewById(R.id.close_ocir);
        closeWorryTimeButton = rootView.findViewById(R.id.close_worry_time);
        constraintLayout = rootView.findViewById(R.id.scheduled_events_container);
        ocirButton = rootView.findViewById(R.id.ocir_button);
        worryTimeButton = rootView.findViewById(R.id.worry_time_button);

        // Requires a signed-in user. FirebaseAuth.getCurrentUser() returns null otherwise, and the
        // chained getUid() call would then throw. Only onStop, onResume and onDestroy use this
        // reference.
        updateDatabaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        // runnable sets the click listeners directly. It posts the layout manager, the adapter,
        // the skeleton and the database listener registration back to the UI thread, so
        // onCreateView returns without waiting for any of them.
        Thread runnable = new Thread(HomeFragment.this.runnable);
        runnable.start();

        return rootView;
    }

    /**
     * Stays attached until the view is destroyed, but does its work only for the first snapshot that
     * exists. Later snapshots only clear isInitial again.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        // Called with the initial value and again on every change under users/<uid>. A snapshot
        // that does not exist leaves isInitial set, so the setup waits for the first one that does
        // exist.
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            if(dataSnapshot.exists()) {

                if (isInitial) {

                    // getContext() is null once the fragment is detached. The setup is then
                    // skipped, but isInitial is still cleared below, so it is not retried on a
                    // later snapshot.
                    if (getContext() != null) {

                        // The list section is shown first and hidden again further down if the
                        // user turns out to have no compulsions.
                        compulsionsRecyclerView.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        compulsionsHeader.setVisibility(View.VISIBLE);

                        // Replaces the static user that the tap handlers, the close buttons,
                        // onResume and the count task all read.
                        user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                        if(askInitial) {

                            // Prompts only when at least one support member exists, the askEmail
                            // flag is on, and at least one member has no email. The loop copies
                            // the map values into a list and stops at the first member with a null
                            // email.
                            if(user.getSupportMemberUids() != null) {
                                if(user.getSupportMemberUids().size() > 0 && user.isAskEmail()) {

                                    boolean noEmail = false;

                                    for(SupportMember m : new ArrayList<>(user.getSupportMembers().values())) {

                                        if(m.getEmail() == null) {
                                            noEmail = true;
                                            break;
                                        }
                                    }

                                    if(noEmail) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setMessage("Due to new Google Play restrictions, we cannot send SMSs to your support members in case of an OCD attack or too many compulsions. Instead, we will send them an email to notify them! So, if you want them to continue receiving updates, please enter their email addresses!");
                                        builder.setPositiveButton("ENTER EMAILS", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                Intent intent = new Intent(getContext(), SupportMembersActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("DO NOT ASK AGAIN", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Turns the flag off locally and writes it back
                                                // under askEmail, so later loads of the user skip
                                                // the prompt.
                                                user.setAskEmail(false);
                                                databaseReference.child("askEmail").setValue(user.isAskEmail());
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                }
                            }

                            // Cleared whether or not the prompt was shown, so a later snapshot in
                            // this instance never asks again.
                            askInitial = false;
                        }

                        // Firebase delivers this callback on the main thread, and runOnUiThread
                        // runs a Runnable at once when called there, so this block completes
                        // before the code below. By the second check-in block further down, inti
                        // is already false and checkIn has been turned off.
                        if(user.isCheckIn()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(inti) {
                                        // The dialog cannot be cancelled by the back button or by
                                        // an outside touch; only its dismiss button closes it.
                                        final Dialog dialog = new Dialog(getContext());
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        View view = LayoutInflater.from(getContext()).inflate(R.layout.check_in_dialog, null);
                                        dialog.setContentView(view);

                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);

                                        Button dismissButton = view.findViewById(R.id.dismiss_button);
                                        dismissButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                dialog.dismiss();

                                            }
                                        });

                                        if (dialog.getWindow() != null) {
                                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                        }

                                        ImageView imageView = view.findViewById(R.id.image);
                                        Glide.with(getContext()).load(R.drawable.clipboard).into(imageView);

                                        TextView subtext1 = view.findViewById(R.id.subtext_1);
                                        TextView subtext2 = view.findViewById(R.id.subtext_2);

                                        // The main message depends on isGood. In the negative
                                        // case, the second line depends on whether any therapist
                                        // is listed, and a null therapist map counts as none.
                                        if (user.isGood()) {
                                            subtext1.setText(getString(R.string.wr_positive));
                                            subtext2.setVisibility(View.GONE);
                                        } else {
                                            subtext1.setText(getString(R.string.wr_negative));
                                            if (user.getTherapists() != null) {
                                                if (user.getTherapists().size() > 0) {
                                                    subtext2.setText(getString(R.string.wr_therapist));
                                                } else {
                                                    subtext2.setText(getString(R.string.wr_no_therapist));
                                                }
                                            } else {
                                                subtext2.setText(getString(R.string.wr_no_therapist));
                                            }
                                        }

                                        // The next check-in is set to the day value of now plus 7
                                        // days, and checkIn is turned off. Both are written before
                                        // the dialog shows, so a reload of the user does not bring
                                        // the dialog back.
                                        user.setCheckInTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)));
                                        databaseReference.child("checkInTime").setValue(user.getCheckInTime());


                                        user.setCheckIn(false);
                                        databaseReference.child("checkIn").setValue(user.isCheckIn());

                                        dialog.show();
                                    }

                                    // Cleared even when no dialog was built. This closes the
                                    // check-in path for the rest of this instance.
                                    inti = false;

                                }
                            });
                        }

                        // The container stays visible while either flag is on, even if both
                        // buttons end up hidden because today's entries already exist.
                        if(user.isOcir() || user.isWorryTime()) {
                            constraintLayout.setVisibility(View.VISIBLE);

                            // The OCI-R button shows only if the flag is on and thatUser has no
                            // test stored today (entries are keyed by their time). The worry-time
                            // button follows the same rule with its own entries.
                            if(user.isOcir() && !isDoneToday(thatUser.getOcirTests().keySet())) {
                                ocirButton.setVisibility(View.VISIBLE);
                                closeOCIRButton.setVisibility(View.VISIBLE);
                            } else {
                                ocirButton.setVisibility(View.GONE);
                                closeOCIRButton.setVisibility(View.GONE);
                            }

                            if(user.isWorryTime() && !isDoneToday(thatUser.getWorryTimeInstances().keySet())) {
                                worryTimeButton.setVisibility(View.VISIBLE);
                                closeWorryTimeButton.setVisibility(View.VISIBLE);
                            } else {
                                worryTimeButton.setVisibility(View.GONE);
                                closeWorryTimeButton.setVisibility(View.GONE);
                            }

                        } else {
                            constraintLayout.setVisibility(View.GONE);
                        }

                        // Schedule notification for New Trigger Entries

                        Utils.scheduleNotificationForTriggerEntry(context, 291, user);

                        //Schedule notification for exposure

                        if(user.getExposureTime() != null) {
                            // Like every scheduling call in this block, this runs once per
                            // fragment instance, because the whole block is limited to the first
                            // existing snapshot. The exposure time's hours and minutes are passed
                            // separately.
                            Utils.scheduleNotificationEveryDayForExposure(context, 1291, user.getExposureTime().getHours(), user.getExposureTime().getMinutes());
                        }

                        //Schedule notification for a new OCI-R test

                        if(user.getOCIRStatus() != null) {
                            Utils.scheduleNotificationForOCIRTest(context, user, 44);
                        }

                        //Schedule notifications for Worries Entry

                        if (user.getTimeObject() != null) {
                            // Negative hours skip this scheduling call. The same hours test gates
                            // the worry-time flag further down.
                            if (user.getTimeObject().getHours() > -1) {
                                Utils.scheduleNotificationEveryDayForWorries(context, 12, user.getTimeObject().getHours(), user.getTimeObject().getMinutes(), user);
                            }
                        }

                        //Schedule notification for Reminder

                        if(user.isReminders()) {
                            Utils.scheduleNotificationEveryDayForReminder(context, 69, 10, 0, user);
                        }

                        //Schedule notification for Mood Entry

                        Utils.scheduleNotificationForEmotionsEntry(context, 29, user);

                        //Schedule notification for checking in

                        Utils.scheduleNotificationEveryTwoWeeksCheckingIn(context, 1309, user.getCheckInTime());

                        // Schedule notification for update

                        Utils.showAlarmForUpdate(context);

                        // Built here only if runnable has not already created a skeleton for this
                        // view.
                        if (skeletonScreen == null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows at most three placeholder rows, matching the three
                                    // rows the list keeps after sorting below.
                                    skeletonScreen =
                                            Skeleton.bind(compulsionsRecyclerView)
                                                    .load(R.layout.dashboard_compulsion_list_item)
                                                    .count(thatUser.getCompulsions().size() > 3 ? 3 : thatUser.getCompulsions().size())
                                                    .adapter(adapter)
                                                    .show();
                                }
                            });
                        }

                        // Normally already built by runnable from thatUser; this branch covers the
                        // case where it was not.
                        if (adapter == null) {
                            adapter = new DashboardCompulsionsRecyclerViewAdapter(context, new ArrayList<Compulsion>(), HomeFragment.this, HomeFragment.this, thatUser);
                        }

                        // Sorts by today's count, highest first, and keeps only the top three. For
                        // example, counts 5, 9, 2 and 7 produce rows 9, 7 and 5.
                        if (user.getCompulsions() != null && user.getCompulsions().size() > 0) {
                            LinkedHashMap<String, Compulsion> compulsionsHashMap = user.getCompulsions();
                            ArrayList<Compulsion> compulsions = new ArrayList<>(compulsionsHashMap.values());
                            Collections.sort(compulsions, new Comparator<Compulsion>() {
                                @Override
                                public int compare(Compulsion compulsion, Compulsion t1) {
                                    // Passing the arguments to Integer.compare in reverse gives
                                    // descending order. Ties keep their map order because
                                    // Collections.sort is stable.
                                    return Integer.compare(t1.getNumberToday().getNumber(), compulsion.getNumberToday().getNumber());
                                }
                            });
                            if (compulsions.size() > 3) {
                                // subList is only a view of the sorted list, so it is copied to
                                // give the adapter its own list.
                                ArrayList<Compulsion> withoutCompulsions = new ArrayList<>(compulsions.subList(0, 3));
                                adapter.setCompulsions(withoutCompulsions);
                            } else {
                                adapter.setCompulsions(compulsions);
                            }
                            adapter.setUser(user);
                            adapter.notifyDataSetChanged();
                        } else {
                            // With no compulsions, the list, both dividers and the header are
                            // hidden rather than leaving an empty section.
                            compulsionsRecyclerView.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            compulsionsHeader.setVisibility(View.GONE);
                        }
                        // Removes the placeholder rows whether or not the list was filled.
                        skeletonScreen.hide();

                        //Pick a new tip of the day once per day

                        if (user.getTipPosition().getTime() != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                            // Stamped with today's day value so that later loads on the same day
                            // keep the same tip. The new random position is written back under
                            // tipPosition.
                            user.getTipPosition().setTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
                            user.getTipPosition().setPosition(Utils.getRandomTipPosition());
                            pos = user.getTipPosition().getPosition();

                            databaseReference.child("tipPosition").setValue(user.getTipPosition());
                        }

                        // Read after the possible reset above, so it holds today's position either
                        // way.
                        final int position = user.getTipPosition().getPosition();
                        pos = position;

                        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference tipsReference = firebaseDatabase.getReference().child("tips");
                        // A one-time read of the whole tips node. position indexes that list, or
                        // the Kannada tip list when the configuration locale's display language
                        // name equals Kannada.
                        tipsReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    tips = FirebaseUtils.getTipsFromDataSnapshot(dataSnapshot);
                                    if(getContext() != null) {
                                        Tip tip;
                                        if(getContext().getResources().getConfiguration().locale.getDisplayLanguage().equals("Kannada")) {
                                            tip = Utils.getKannadaTip(position);
                                        } else {
                                            tip = tips.get(position);
                                        }
                                        tipView.setText(tip.getName());
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        //Check in every week to update

                        if(user.isCheckIn()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(inti) {
                                        final Dialog dialog = new Dialog(getContext());
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        View view = LayoutInflater.from(getContext()).inflate(R.layout.check_in_dialog, null);
                                        dialog.setContentView(view);

                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);

                                        Button dismissButton = view.findViewById(R.id.dismiss_button);
                                        dismissButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                dialog.dismiss();

                                            }
                                        });

                                        if (dialog.getWindow() != null) {
                                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                        }

                                        ImageView imageView = view.findViewById(R.id.image);
                                        Glide.with(getContext()).load(R.drawable.clipboard).into(imageView);

                                        TextView subtext1 = view.findViewById(R.id.subtext_1);
                                        TextView subtext2 = view.findViewById(R.id.subtext_2);

                                        if (user.isGood()) {
                                            subtext1.setText(getString(R.string.wr_positive));
                                            subtext2.setVisibility(View.GONE);
                                        } else {
                                            subtext1.setText(getString(R.string.wr_negative));
                                            if (user.getTherapists() != null) {
                                                if (user.getTherapists().size() > 0) {
                                                    subtext2.setText(getString(R.string.wr_therapist));
                                                } else {
                                                    subtext2.setText(getString(R.string.wr_no_therapist));
                                                }
                                            } else {
                                                subtext2.setText(getString(R.string.wr_no_therapist));
                                            }
                                        }

                                        user.setCheckInTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)));
                                        databaseReference.child("checkInTime").setValue(user.getCheckInTime());


                                        user.setCheckIn(false);
                                        databaseReference.child("checkIn").setValue(user.isCheckIn());

                                        dialog.show();
                                    }

                                    inti = false;

                                }
                            });
                        }

                        // A worry time becomes due once more than a day has passed since the last
                        // one and today's configured time has been reached; a lastTimeWorries of
                        // -1 skips the check. Example: time 20:00, last set two days ago at 20:00.
                        // At 21:15 today, worryTime is turned on and lastTimeWorries becomes today
                        // at 20:00; at 19:00 nothing changes.
                        if(user.getTimeObject().getHours() > -1 && System.currentTimeMillis() - user.getLastTimeWorries() > TimeUnit.DAYS.toMillis(1) && user.getLastTimeWorries() != -1) {

                            Calendar cal = Calendar.getInstance();
                            cal.setTime(new Date(System.currentTimeMillis()));
                            cal.set(Calendar.HOUR_OF_DAY, user.getTimeObject().getHours());
                            cal.set(Calendar.MINUTE, user.getTimeObject().getMinutes());
                            // Only the seconds are zeroed; the calendar keeps the current
                            // milliseconds.
                            cal.set(Calendar.SECOND, 0); // for 0 sec

                            long dateInMillis = cal.getTimeInMillis();

                            long currentMillis = System.currentTimeMillis();

                            // lastTimeWorries is set to the scheduled time rather than to now, so
                            // the next due time stays aligned with the configured clock time.
                            if(currentMillis > dateInMillis) {
                                user.setWorryTime(true);
                                user.setLastTimeWorries(dateInMillis);
                                databaseReference.child("worryTime").setValue(user.isWorryTime());
                                databaseReference.child("lastTimeWorries").setValue(user.getLastTimeWorries());
                            }
                        }

                        // Follows the same pattern for the emotions check-in, with two more
                        // conditions. setInitial(true) skips it, and it runs only while no emotion
                        // entry is keyed by today's day value.
                        if(System.currentTimeMillis() - user.getLastTimeEmotions() > TimeUnit.DAYS.toMillis(1) && user.getLastTimeEmotions() != -1 && !initial) {

                            if(user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) == null) {

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(new Date(System.currentTimeMillis()));

                                int hour;
                                int minute;

                                // Maps timeOfTest to a clock time: morning 9:30, noon 13:30,
                                // evening 17:30, night 21:00. Any other value gives 0:00, which
                                // has already passed at any moment of the day. A null timeOfTest
                                // would throw, because a string switch cannot take null.
                                switch(user.getTimeOfTest()) {

                                    case "morning":
                                        hour = 9;
                                        minute = 30;
                                        break;
                                    case "noon":
                                        hour = 13;
                                        minute = 30;
                                        break;
                                    case "evening":
                                        hour = 17;
                                        minute = 30;
                                        break;
                                    case "night":
                                        hour = 21;
                                        minute = 0;
                                        break;
                                    default:
                                        hour = 0;
                                        minute = 0;
                                        break;
                                }

                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, minute);
                                cal.set(Calendar.SECOND, 0); // for 0 sec

                                long timeInMillis = cal.getTimeInMillis();

                                long currentTime = System.currentTimeMillis();

                                // Once that time has passed, emotion is turned on and
                                // lastTimeEmotions is set to the slot time, which the next day's
                                // 24-hour test measures from.
                                if(currentTime > timeInMillis) {
                                    user.setEmotion(true);
                                    user.setLastTimeEmotions(timeInMillis);
                                    databaseReference.child("emotion").setValue(user.isEmotion());
                                    databaseReference.child("lastTimeEmotions").setValue(user.getLastTimeEmotions());
                                }

                            }

                            // Opens the required quiz when the flag is on and today still has no
                            // entry. The two flags clear the current task, so the quiz replaces
                            // this screen's stack.
                            if(user.isEmotion()) {

                                if(user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) == null) {
                                    Intent intent = new Intent(context, EmotionsQuizActivity.class);
                                    intent.putExtra("type", "necessary");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Open emotion quiz
                                    context.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }

                            }

                            // Unlike the first visibility pass, this one does not check for
                            // today's entries, so any flag that is on shows its button here.
                            if(user.isOcir() || user.isWorryTime()) {
                                constraintLayout.setVisibility(View.VISIBLE);

                                if(user.isOcir()) {
                                    ocirButton.setVisibility(View.VISIBLE);
                                    closeOCIRButton.setVisibility(View.VISIBLE);
                                } else {
                                    ocirButton.setVisibility(View.GONE);
                                    closeOCIRButton.setVisibility(View.GONE);
                                }

                                if(user.isWorryTime()) {
                                    worryTimeButton.setVisibility(View.VISIBLE);
                                    closeWorryTimeButton.setVisibility(View.VISIBLE);
                                } else {
                                    worryTimeButton.setVisibility(View.GONE);
                                    closeWorryTimeButton.setVisibility(View.GONE);
                                }

                            } else {
                                constraintLayout.setVisibility(View.GONE);
                            }

                        }

                    }

                }

                // Cleared for every existing snapshot, including one that arrives after detaching,
                // so the setup above runs at most once.
                isInitial = false;
            }

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            if (getContext() != null) {
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Runs on the thread started in onCreateView. It wires every click listener, pre-fills the
     * list from thatUser, and finally, on the UI thread, points databaseReference at users/<uid>
     * and attaches valueEventListener. Runnables posted from one thread run in the order posted,
     * so the layout manager and adapter are set before that registration.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            ocirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), EnterOCIRScoreActivity.class);
                    startActivity(intent);
                }
            });

            // This is set again further down with activity.startActivity, and the later assignment
            // replaces this one.
            emotionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EmotionsQuizActivity.class);
                    intent.putExtra("type", "unnecessary");
                    context.startActivity(intent);
                }
            });

            worryTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), WorryTimeActivity.class);
                    startActivity(intent);
                }
            });

            // psychiatristButton and settingsButton both live in the activity's header, but only
            // psychiatristButton gets a click listener in this class.
            psychiatristButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TherapistActivity.class);
                    activity.startActivity(intent);
                }
            });

            goalsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoalsActivity.class);
                    activity.startActivity(intent);
                }
            });

            diaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CalendarDiaryActivity.class);
                    activity.startActivity(intent);
                }
            });

            tipsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ignores clicks until both today's tip position and the tips list are known.
                    // The dialog then shows the tip's name and description.
                    if(pos > -1 && tips != null) {
                        Tip tip;
                        if(getResources().getConfiguration().locale.getDisplayLanguage().equals("Kannada")) {
                            tip = Utils.getKannadaTip(pos);
                        } else {
                            tip = tips.get(pos);
                        }

                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.tip_dialog, null);
                        dialog.setContentView((view1));

                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

                        ImageView imageView = view1.findViewById(R.id.image);
                        TextView name = view1.findViewById(R.id.header);
                        TextView description = view1.findViewById(R.id.subtext);

                        Button button = view1.findViewById(R.id.close_button);

                        Glide.with(getContext()).load(R.drawable.clipboard).into(imageView);
                        name.setText(tip.getName());
                        description.setText(tip.getDescription());

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }

                }
            });

            compulsionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CompulsionsActivity.class);
                    activity.startActivity(intent);
                }
            });

            obsessionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ObsessionsActivity.class);
                    activity.startActivity(intent);
                }
            });

            resistingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ResistingCompulsionsActivity.class);
                    context.startActivity(intent);
                }
            });

            cbtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CBTActivity.class);
                    activity.startActivity(intent);
                }
            });

            // Opens the fear ladder for the obsession id saved under obsessionUid in the default
            // preferences, if that obsession still exists on user. An empty or stale id opens the
            // chooser with type obsession instead. Nothing happens before a snapshot has set user.
            fearLadderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(user != null) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        if (!preferences.getString("obsessionUid", "").equals("")) {
                            if (user.getObsessions().containsKey(preferences.getString("obsessionUid", ""))) {
                                Intent intent = new Intent(context, FearLadderActivity.class);
                                intent.putExtra("obsessionUid", user.getObsessions().get(preferences.getString("obsessionUid", "")).getUniqueId());
                                intent.putExtra("type", "obsession");
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ChooseObsessionCompulsionActivity.class);
                                intent.putExtra("type", "obsession");
                                context.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                            }
                        } else {
                            Intent intent = new Intent(context, ChooseObsessionCompulsionActivity.class);
                            intent.putExtra("type", "obsession");
                            context.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    }
                }
            });

            // Consumes long presses on the worry-time button so they trigger nothing else.
            worryTimeButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            // Turns the worry-time flag off locally and in the database and hides both worry-time
            // buttons. It then recomputes the container, which stays visible only while OCI-R is
            // still on.
            closeWorryTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(user != null) {
                        user.setWorryTime(false);
                        databaseReference.child("worryTime").setValue(user.isWorryTime());
                        worryTimeButton.setVisibility(View.GONE);
                        closeWorryTimeButton.setVisibility(View.GONE);

                        if(user.isOcir() || user.isWorryTime()) {
                            constraintLayout.setVisibility(View.VISIBLE);

                            if(user.isOcir()) {
                                ocirButton.setVisibility(View.VISIBLE);
                                closeOCIRButton.setVisibility(View.VISIBLE);
                            } else {
                                ocirButton.setVisibility(View.GONE);
                                closeOCIRButton.setVisibility(View.GONE);
                            }

                            if(user.isWorryTime()) {
                                worryTimeButton.setVisibility(View.VISIBLE);
                                closeWorryTimeButton.setVisibility(View.VISIBLE);
                            } else {
                                worryTimeButton.setVisibility(View.GONE);
                                closeWorryTimeButton.setVisibility(View.GONE);
                            }

                        } else {
                            constraintLayout.setVisibility(View.GONE);
                        }

                    }
                }
            });

            // The mirror of the worry-time close button: it turns ocir off, writes it, hides both
            // OCI-R buttons, and leaves the container visible only if worry time is still on.
            closeOCIRButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(user != null) {
                        user.setOcir(false);
                        databaseReference.child("ocir").setValue(user.isOcir());
                        ocirButton.setVisibility(View.GONE);
                        closeOCIRButton.setVisibility(View.GONE);

                        if(user.isOcir() || user.isWorryTime()) {
                            constraintLayout.setVisibility(View.VISIBLE);

                            if(user.isOcir()) {
                                ocirButton.setVisibility(View.VISIBLE);
                                closeOCIRButton.setVisibility(View.VISIBLE);
                            } else {
                                ocirButton.setVisibility(View.GONE);
                                closeOCIRButton.setVisibility(View.GONE);
                            }

                            if(user.isWorryTime()) {
                                worryTimeButton.setVisibility(View.VISIBLE);
                                closeWorryTimeButton.setVisibility(View.VISIBLE);
                            } else {
                                worryTimeButton.setVisibility(View.GONE);
                                closeWorryTimeButton.setVisibility(View.GONE);
                            }

                        } else {
                            constraintLayout.setVisibility(View.GONE);
                        }

                    }
                }
            });


            // If thatUser has no compulsions, the section is hidden at once instead of waiting for
            // the first snapshot.
            if(thatUser != null) {
                if(thatUser.getCompulsions() == null || thatUser.getCompulsions().size() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            compulsionsRecyclerView.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            compulsionsHeader.setVisibility(View.GONE);
                        }
                    });
                }

            }

            // Runs only while the fragment is attached. It sets the shared header title and shows
            // the activity's two header icons and their labels for the dashboard.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        header.setText(getString(R.string.dashboard));
                        psychiatristButton.setVisibility(View.VISIBLE);
                        settingsButton.setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.right_icon_word).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.left_icon_word).setVisibility(View.VISIBLE);
                        Glide.with(context).load(R.drawable.howareyoufeelingtoday).into(feelingImage);
                        Glide.with(context).load(R.drawable.psychiatrist).into(psychiatristButton);
                        Glide.with(context).load(R.drawable.settings_icon).into(settingsButton);
                        Glide.with(context).load(R.drawable.ladder).into(fearLadderButton);
                        Glide.with(context).load(R.drawable.resisting).into(resistingButton);
                        Glide.with(context).load(R.drawable.thoughts).into(cbtButton);
                        Glide.with(context).load(R.drawable.diary).into(diaryButton);
                        Glide.with(context).load(R.drawable.goals).into(goalsButton);
                        Glide.with(context).load(R.drawable.obsessions).into(obsessionsButton);
                        Glide.with(context).load(R.drawable.compulsions).into(compulsionsButton);
                        Glide.with(context).load(R.drawable.tipofday).into(tipsImage);
                    }
                }
            });

            compulsionsRecyclerView.setNestedScrollingEnabled(false);
            emotionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EmotionsQuizActivity.class);
                    intent.putExtra("type", "unnecessary");
                    activity.startActivity(intent);
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    compulsionsRecyclerView.setLayoutManager(layoutManager);
                }
            });

            // Builds the adapter from thatUser even when it has no compulsions. Rows are filled
            // and the adapter is attached only when there is at least one.
            if(thatUser != null) {

                adapter = new DashboardCompulsionsRecyclerViewAdapter(context, new ArrayList<Compulsion>(), HomeFragment.this, HomeFragment.this, thatUser);

                if(thatUser.getCompulsions() != null) {
                    if(thatUser.getCompulsions().size() > 0) {
                        ArrayList<Compulsion> compulsions = new ArrayList<>(thatUser.getCompulsions().values());
                        Collections.sort(compulsions, new Comparator<Compulsion>() {
                            @Override
                            public int compare(Compulsion compulsion, Compulsion t1) {
                                return Integer.compare(t1.getNumberToday().getNumber(), compulsion.getNumberToday().getNumber());
                            }
                        });
                        // Here the adapter gets every compulsion in sorted order, not just the top
                        // three as in the snapshot listener.
                        adapter.setCompulsions(new ArrayList<>(compulsions));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                compulsionsRecyclerView.setAdapter(adapter);
                            }
                        });
                    }

                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Creating the skeleton here makes valueEventListener skip its own, since
                        // that listener builds one only while the field is null.
                        skeletonScreen =
                                Skeleton.bind(compulsionsRecyclerView)
                                        .load(R.layout.dashboard_compulsion_list_item)
                                        .count(thatUser.getCompulsions().size() > 3 ? 3 : thatUser.getCompulsions().size())
                                        .adapter(adapter)
                                        .show();
                    }
                });
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    // Registered after every earlier post from runnable, so the layout manager and
                    // adapter are already in place when callbacks start.
                    databaseReference = firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                    databaseReference.addValueEventListener(valueEventListener);
                }
            });

        }
    };

    /**
     * Setting running to true stops updateEventListener from rebuilding the list while counts
     * change. If the day of month differs from lastTime, the user is fetched once so the count
     * starts from fresh data. That fetch is asynchronous; oneTimeListener swaps user under the
     * same lock the task holds.
     */
    @Override
    public void onDashboardAddCompulsionClick(Compulsion compulsion, int position, TextView textView) {
        running = true;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar previousCalendar = Calendar.getInstance();
        previousCalendar.setTime(new Date(lastTime));
        if(calendar.get(Calendar.DAY_OF_MONTH) != previousCalendar.get(Calendar.DAY_OF_MONTH)) {
            databaseReference.addListenerForSingleValueEvent(oneTimeListener);
        }

        lastTime = System.currentTimeMillis();

        // The task casts slot 0 of the argument array to Compulsion and slot 1 to boolean, so the
        // order of these values must be kept.
        AddNumberOfCompulsionsAsyncTask task = new AddNumberOfCompulsionsAsyncTask();
        Object[] objects = {compulsion, true, getContext(), getActivity(), textView};
        task.execute(objects);
    }

    /**
     * Identical to the add handler except for false in the second slot, which makes the task
     * decrement the counts.
     */
    @Override
    public void onDashboardRemoveCompulsionClick(Compulsion compulsion, int position, TextView textView) {
        running = true;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar previousCalendar = Calendar.getInstance();
        previousCalendar.setTime(new Date(lastTime));
        if(calendar.get(Calendar.DAY_OF_MONTH) != previousCalendar.get(Calendar.DAY_OF_MONTH)) {
            databaseReference.addListenerForSingleValueEvent(oneTimeListener);
        }

        lastTime = System.currentTimeMillis();

        AddNumberOfCompulsionsAsyncTask task = new AddNumberOfCompulsionsAsyncTask();
        Object[] objects = {compulsion, false, getContext(), getActivity(), textView};
        task.execute(objects);
    }

    /**
     * Applies the saved language and detaches updateEventListener. Once a user has been loaded, it
     * repeats the check-in, worry-time and emotion checks of the first snapshot, so they also fire
     * when the user comes back to this screen.
     */
    @Override
    public void onResume() {
        running = true;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The locale comes from the language preference, with en as the default.
        SettingsActivity.setLocale(sharedPreferences.getString("language", "en"), getContext(), getActivity());

        // Ends the background refreshes that onStop started, since the fragment is visible again
        // and tap handling takes over.
        if(updateEventListener != null) {
            updateDatabaseReference.removeEventListener(updateEventListener);
        }

        if(user != null) {
            if(FirebaseAuth.getInstance().getCurrentUser() != null) {
                // Reassigned so the writes below have a reference even if runnable's posted
                // assignment has not run yet.
                databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                if (user.isCheckIn()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (inti) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.check_in_dialog, null);
                                dialog.setContentView(view);

                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);

                                Button dismissButton = view.findViewById(R.id.dismiss_button);
                                dismissButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dialog.dismiss();

                                    }
                                });

                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

                                ImageView imageView = view.findViewById(R.id.image);
                                Glide.with(getContext()).load(R.drawable.clipboard).into(imageView);

                                TextView subtext1 = view.findViewById(R.id.subtext_1);
                                TextView subtext2 = view.findViewById(R.id.subtext_2);

                                if (user.isGood()) {
                                    subtext1.setText(context.getString(R.string.wr_positive));
                                    subtext2.setVisibility(View.GONE);
                                } else {
                                    subtext1.setText(context.getString(R.string.wr_negative));
                                    if (user.getTherapists() != null) {
                                        if (user.getTherapists().size() > 0) {
                                            subtext2.setText(context.getString(R.string.wr_therapist));
                                        } else {
                                            subtext2.setText(context.getString(R.string.wr_no_therapist));
                                        }
                                    } else {
                                        subtext2.setText(context.getString(R.string.wr_no_therapist));
                                    }
                                }

                                user.setCheckInTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)));
                                databaseReference.child("checkInTime").setValue(user.getCheckInTime());

                                user.setCheckIn(false);
                                databaseReference.child("checkIn").setValue(user.isCheckIn());

                                dialog.show();
                            }

                            inti = false;

                        }
                    });
                }

                // Same worry-time rule as in the snapshot listener: more than a day since the last
                // one, and today's configured time already past.
                if (user.getTimeObject().getHours() > -1 && System.currentTimeMillis() - user.getLastTimeWorries() > TimeUnit.DAYS.toMillis(1) && user.getLastTimeWorries() != -1) {

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date(System.currentTimeMillis()));
                    cal.set(Calendar.HOUR_OF_DAY, user.getTimeObject().getHours());
                    cal.set(Calendar.MINUTE, user.getTimeObject().getMinutes());
                    cal.set(Calendar.SECOND, 0); // for 0 sec

                    long dateInMillis = cal.getTimeInMillis();

                    long currentMillis = System.currentTimeMillis();

                    if (currentMillis > dateInMillis) {
                        user.setWorryTime(true);
                        user.setLastTimeWorries(dateInMillis);
                        databaseReference.child("worryTime").setValue(user.isWorryTime());
                        databaseReference.child("lastTimeWorries").setValue(user.getLastTimeWorries());
                    }
                }

                // Same emotions rule as in the snapshot listener, but without the initial flag, so
                // it runs on every resume once user is loaded.
                if (System.currentTimeMillis() - user.getLastTimeEmotions() > TimeUnit.DAYS.toMillis(1) && user.getLastTimeEmotions() != -1) {

                    if (user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) == null) {

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date(System.currentTimeMillis()));

                        int hour;
                        int minute;

                        switch (user.getTimeOfTest()) {

                            case "morning":
                                hour = 9;
                                minute = 30;
                                break;
                            case "noon":
                                hour = 13;
                                minute = 30;
                                break;
                            case "evening":
                                hour = 17;
                                minute = 30;
                                break;
                            case "night":
                                hour = 21;
                                minute = 0;
                                break;
                            default:
                                hour = 0;
                                minute = 0;
                                break;
                        }

                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        cal.set(Calendar.SECOND, 0); // for 0 sec

                        long timeInMillis = cal.getTimeInMillis();

                        long currentTime = System.currentTimeMillis();

                        if (currentTime > timeInMillis) {
                            user.setEmotion(true);
                            user.setLastTimeEmotions(timeInMillis);
                            databaseReference.child("emotion").setValue(user.isEmotion());
                            databaseReference.child("lastTimeEmotions").setValue(user.getLastTimeEmotions());
                        }

                    }

                }
                // Unlike in the snapshot listener, this launch check sits outside the 24-hour
                // condition. Any resume with emotion on and no entry for today therefore opens the
                // quiz.
                if (user.isEmotion()) {
                    if (user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) == null) {
                        Intent intent = new Intent(context, EmotionsQuizActivity.class);
                        intent.putExtra("type", "necessary");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Open emotion quiz
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                }
                // Uses user's own OCI-R tests and worry-time instances to detect today's entry,
                // where the snapshot listener used thatUser's.
                if (user.isOcir() || user.isWorryTime()) {
                    constraintLayout.setVisibility(View.VISIBLE);

                    if (user.isOcir()) {
                        if (!isDoneToday(user.getOcirTests().keySet())) {
                            ocirButton.setVisibility(View.VISIBLE);
                            closeOCIRButton.setVisibility(View.VISIBLE);
                        } else {
                            ocirButton.setVisibility(View.GONE);
                            closeOCIRButton.setVisibility(View.GONE);
                        }
                    } else {
                        ocirButton.setVisibility(View.GONE);
                        closeOCIRButton.setVisibility(View.GONE);
                    }

                    if (user.isWorryTime()) {

                        if (!isDoneToday(user.getWorryTimeInstances().keySet())) {
                            worryTimeButton.setVisibility(View.VISIBLE);
                            closeWorryTimeButton.setVisibility(View.VISIBLE);
                        } else {
                            worryTimeButton.setVisibility(View.GONE);
                            closeWorryTimeButton.setVisibility(View.GONE);
                        }
                    } else {
                        worryTimeButton.setVisibility(View.GONE);
                        closeWorryTimeButton.setVisibility(View.GONE);
                    }

                } else {
                    constraintLayout.setVisibility(View.GONE);
                }
            }
        }

        super.onResume();
    }

    /**
     * Applies one + or - tap to a compulsion. It updates the compulsion's count for today, the
     * user's total, both daily histories and the current mood slot, may show the
     * resisting-exercise dialog and raise the support notify counters, and then writes each
     * changed node. It reads and writes the fragment's static fields, and the class lock keeps
     * runs from overlapping.
     */
    public static class AddNumberOfCompulsionsAsyncTask extends AsyncTask<Object, Void, Void> {

        /**
         * Static: it holds the compulsion of the latest run, and the dialog's click handlers read
         * it when they are clicked.
         */
        public static Compulsion compulsion;

        @Override
        protected Void doInBackground(Object... objects) {

            // The listeners that replace user take the same lock, so user is not swapped mid-run.
            synchronized (HomeFragment.class) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            FirebaseDatabase firebaseDatabase;

            // The argument order is fixed by the tap handlers: slot 0 is the compulsion and slot 1
            // is the add flag.
            compulsion = (Compulsion) objects[0];
            add = (boolean) objects[1];

            // A different id resets the run before the increment. The first tap on a new
            // compulsion therefore gives 1, and the third in a row gives 3, the first value that
            // passes the number % 3 == 0 gates below.
            if(uid != null) {
                if (!uid.equals(compulsion.getUniqueId())) {

                    number = 0;

                }
            }

            //Count consecutive taps on the same compulsion
            number++;

            uid = compulsion.getUniqueId();

            // Today's day value, fixed for the whole run so that every history key written below
            // agrees.
            millis = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());

            // The count before this tap. The mood update subtracts it so that only the change is
            // applied.
            pre = compulsion.getNumberToday().getNumber();

            // Same-day path: the stored count belongs to today and is adjusted in place. Otherwise
            // the else branch first resets it to 0 for today.
            if(compulsion.getNumberToday().getTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {

                //If the time is same as today's

                Log.v("ADD", "yah");

                if(add) {

                    Log.v("ADD", "yah");

                    // The loop visits at most the six newest history entries, indices size-1 down
                    // to size-6. It keeps those dated within 8 days of today and not today itself.
                    // Example: kept counts 3, 4, 5, 2, 6 and 1 sum to 21, so avg is 3. With a kept
                    // total of only 13, avg is 1.
                    averageNumber = 0;

                    for(int i = compulsion.getNumbersOfCompulsions().size()-1; i > compulsion.getNumbersOfCompulsions().size()-7; i--) {
                        if (i >= 0 && Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - compulsion.getNumbersOfCompulsions().get(i).getTime() <= TimeUnit.DAYS.toMillis(8) && Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) != compulsion.getNumbersOfCompulsions().get(i).getTime()) {
                            averageNumber = averageNumber + compulsion.getNumbersOfCompulsions().get(i).getNumber();
                        }
                    }
                    // The cast binds to averageNumber, so this is integer division and rounds
                    // down: 20 / 7 gives 2. The divisor stays 7 however many entries were kept.
                    avg = (int) averageNumber / 7;
                    Log.v("AVG", String.valueOf(avg));
                    // The average is taken before the increment, and today's history entry is
                    // excluded anyway, so this tap never counts toward it.
                    compulsion.addNumberToday();
                    Log.v("NUMBER TODAY", String.valueOf(compulsion.getNumberToday().getNumber()));

                    user.addNumberToday();

                    //If the compulsion was created at least 3 days ago and then we'll do calculations as to if we should make notification

                    if (compulsion.getNumberToday().getNumber() == avg * 3 && System.currentTimeMillis() - compulsion.getCreationTime() > TimeUnit.DAYS.toMillis(3) && number % 3 == 0) {     //Can't send at 1 TAP
                        if (avg != 0) {

                            // The dialog appears only when numberForResisting is a multiple of 3,
                            // and the counter rises by one either way, so it appears on every
                            // third qualifying event. Values 0, 3 and 6 show it; 1, 2, 4 and 5 do
                            // not.
                            if (user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0) {

                                // The task runs off the main thread, so the dialog is built in a
                                // Runnable posted to the activity. The counter increment inside it
                                // happens only when that Runnable runs.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dialog = new Dialog(context);
                                        View view = LayoutInflater.from(context).inflate(R.layout.choose_exercise_dialog, null);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                        dialog.setContentView(view);

                                        TextView headerTextView = view.findViewById(R.id.header);
                                        TextView subtextTextView = view.findViewById(R.id.subtext);

                                        ConstraintLayout resistingContainer = view.findViewById(R.id.resisting_container);
                                        resistingContainer.setVisibility(View.VISIBLE);

                                        ImageView changingImageView = view.findViewById(R.id.image_1);
                                        ImageView postponingImageView = view.findViewById(R.id.image_2);
                                        ImageView shorteningImageView = view.findViewById(R.id.image_3);
                                        ImageView slowingDownImageView = view.findViewById(R.id.image_4);

                                        Glide.with(context).load(R.drawable.changing).into(changingImageView);
                                        Glide.with(context).load(R.drawable.postponing).into(postponingImageView);
                                        Glide.with(context).load(R.drawable.shortening).into(shorteningImageView);
                                        Glide.with(context).load(R.drawable.slowing).into(slowingDownImageView);

                                        headerTextView.setText(context.getString(R.string.are_you_feeling_ok));
                                        subtextTextView.setText(context.getString(R.string.exercise_resist_compulsions));

                                        Button dontShowButton = view.findViewById(R.id.dont_show_button);
                                        dontShowButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Turns the dialog off for good, both locally and
                                                // under showResistingDialog for the signed-in user.
                                                user.setShowResistingDialog(false);
                                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("showResistingDialog").setValue(false);
                                                dialog.dismiss();
                                            }
                                        });

                                        // Each exercise opens its own activity with the
                                        // compulsion's stored ResistingCompulsion, or a new empty
                                        // one for this id if none exists, at position 0, plus a
                                        // blank item of that exercise's type. The lookup goes
                                        // through user.getCompulsions() by id at the time of the
                                        // click.
                                        changingImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ChangingRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1, null, null));
                                                context.startActivity(intent);
                                            }
                                        });
                                        postponingImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, PostponingRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1, -1, null, null, new ArrayList<>(), -1, null, null, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });
                                        shorteningImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ShorteningRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });
                                        slowingDownImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, SlowingDownRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<>(), -1, -1, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });

                                        // Raised each time the dialog is built, and below each time
                                        // the multiple-of-3 check that gates the dialog holds it back.
                                        user.setNumberForResisting(user.getNumberForResisting()+1);

                                        dialog.show();

                                    }
                                });
                            } else {
                                user.setNumberForResisting(user.getNumberForResisting()+1);
                            }

                            // When there is at least one support member, notifyTwoNumber goes up
                            // by one and is written to the database. The doubled-average and
                            // fixed-15 cases below raise notifyOneNumber instead.
                            if (user.getSupportMembers() != null) {
                                if (user.getSupportMembers().size() > 0) {

                                    user.setNotifyTwoNumber(user.getNotifyTwoNumber() + 1);
                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    DatabaseReference notifyNumberDatabaseReference = firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("notifyTwoNumber");
                                    notifyNumberDatabaseReference.setValue(user.getNotifyTwoNumber());

                                }
                            }
                        } else if (compulsion.getNumberToday().getNumber() == 15) {

                            if (user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0) {

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dialog = new Dialog(context);
                                        View view = LayoutInflater.from(context).inflate(R.layout.choose_exercise_dialog, null);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                        dialog.setContentView(view);

                                        TextView headerTextView = view.findViewById(R.id.header);
                                        TextView subtextTextView = view.findViewById(R.id.subtext);

                                        ConstraintLayout resistingContainer = view.findViewById(R.id.resisting_container);
                                        resistingContainer.setVisibility(View.VISIBLE);

                                        ImageView changingImageView = view.findViewById(R.id.image_1);
                                        ImageView postponingImageView = view.findViewById(R.id.image_2);
                                        ImageView shorteningImageView = view.findViewById(R.id.image_3);
                                        ImageView slowingDownImageView = view.findViewById(R.id.image_4);

                                        Glide.with(context).load(R.drawable.changing).into(changingImageView);
                                        Glide.with(context).load(R.drawable.postponing).into(postponingImageView);
                                        Glide.with(context).load(R.drawable.shortening).into(shorteningImageView);
                                        Glide.with(context).load(R.drawable.slowing).into(slowingDownImageView);

                                        headerTextView.setText(context.getString(R.string.are_you_feeling_ok));
                                        subtextTextView.setText(context.getString(R.string.exercise_resist_compulsions));

                                        Button dontShowButton = view.findViewById(R.id.dont_show_button);
                                        dontShowButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                user.setShowResistingDialog(false);
                                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("showResistingDialog").setValue(false);
                                                dialog.dismiss();
                                            }
                                        });

                                        changingImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ChangingRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1, null, null));
                                                context.startActivity(intent);
                                            }
                                        });
                                        postponingImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, PostponingRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1, -1, null, null, new ArrayList<>(), -1, null, null, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });
                                        shorteningImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ShorteningRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });
                                        slowingDownImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, SlowingDownRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<>(), -1, -1, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });

                                        user.setNumberForResisting(user.getNumberForResisting()+1);

                                        dialog.show();

                                    }
                                });
                            } else {
                                user.setNumberForResisting(user.getNumberForResisting()+1);
                            }

                            if (user.getSupportMembers() != null) {
                                if (user.getSupportMembers().size() > 0) {
                                    user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    DatabaseReference notifyNumberDatabaseReference = firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("notifyOneNumber");
                                    notifyNumberDatabaseReference.setValue(user.getNotifyOneNumber());

                                }
                            }
                        }
                    } else if (compulsion.getNumberToday().getNumber() == avg * 2 && System.currentTimeMillis() - compulsion.getCreationTime() > TimeUnit.DAYS.toMillis(3) && number % 3 == 0) {

                        Log.v("DOUBLE", "YAH");

                        if (user.getSupportMembers() != null) {
                            if (user.getSupportMembers().size() > 0) {
                                user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                                firebaseDatabase = FirebaseDatabase.getInstance();
                                DatabaseReference notifyNumberDatabaseReference = firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("notifyOneNumber");
                                notifyNumberDatabaseReference.setValue(user.getNotifyOneNumber());

                            }
                        }
                    } else if (avg == 0 && number % 3 == 0 && compulsion.getNumberToday().getNumber() == 15) {

                        if (user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Dialog dialog = new Dialog(context);
                                    View view = LayoutInflater.from(context).inflate(R.layout.choose_exercise_dialog, null);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.setContentView(view);

                                    TextView headerTextView = view.findViewById(R.id.header);
                                    TextView subtextTextView = view.findViewById(R.id.subtext);

                                    ConstraintLayout resistingContainer = view.findViewById(R.id.resisting_container);
                                    resistingContainer.setVisibility(View.VISIBLE);

                                    ImageView changingImageView = view.findViewById(R.id.image_1);
                                    ImageView postponingImageView = view.findViewById(R.id.image_2);
                                    ImageView shorteningImageView = view.findViewById(R.id.image_3);
                                    ImageView slowingDownImageView = view.findViewById(R.id.image_4);

                                    Glide.with(context).load(R.drawable.changing).into(changingImageView);
                                    Glide.with(context).load(R.drawable.postponing).into(postponingImageView);
                                    Glide.with(context).load(R.drawable.shortening).into(shorteningImageView);
                                    Glide.with(context).load(R.drawable.slowing).into(slowingDownImageView);

                                    headerTextView.setText(context.getString(R.string.are_you_feeling_ok));
                                    subtextTextView.setText(context.getString(R.string.exercise_resist_compulsions));

                                    Button dontShowButton = view.findViewById(R.id.dont_show_button);
                                    dontShowButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            user.setShowResistingDialog(false);
                                            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("showResistingDialog").setValue(false);
                                            dialog.dismiss();
                                        }
                                    });

                                    changingImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, ChangingRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1, null, null));
                                            context.startActivity(intent);
                                        }
                                    });
                                    postponingImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, PostponingRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1, -1, null, null, new ArrayList<>(), -1, null, null, null, new ArrayList<>()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    shorteningImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, ShorteningRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1, null, new ArrayList<>()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    slowingDownImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, SlowingDownRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            intent.putExtra("resistingCompulsion", resistingCompulsion == null ? new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<>(), -1, -1, null, new ArrayList<>()));
                                            context.startActivity(intent);
                                        }
                                    });

                                    user.setNumberForResisting(user.getNumberForResisting()+1);

                                    dialog.show();

                                }
                            });
                        } else {
                            user.setNumberForResisting(user.getNumberForResisting()+1);
                        }

                        if (user.getSupportMembers() != null) {
                            if (user.getSupportMembers().size() > 0) {
                                user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                                firebaseDatabase = FirebaseDatabase.getInstance();
                                DatabaseReference notifyNumberDatabaseReference = firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("notifyOneNumber");
                                notifyNumberDatabaseReference.setValue(user.getNotifyOneNumber());

                            }
                        }
                    }

                } else {
                    // A - tap on today's count. No alert checks run on this path.
                    compulsion.removeNumberToday();
                    user.removeNumberToday();
                }

                // For the history list, if the newest entry is already today's, its number is
                // overwritten; otherwise today is appended. A null or empty list becomes a
                // one-entry list. Example: the newest entry is yesterday's with 6 and a tap today
                // gives 1, so (today, 1) is appended.
                if(compulsion.getNumbersOfCompulsions() != null) {
                    if(compulsion.getNumbersOfCompulsions().size() > 0) {
                        if (compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() - 1).getTime() == millis) {
                            compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() - 1).setNumber(compulsion.getNumberToday().getNumber());
                        } else {
                            compulsion.getNumbersOfCompulsions().add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                        }
                    } else {
                        items = new ArrayList<>();
                        items.add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                        compulsion.setNumbersOfCompulsions(items);
                    }
                } else {
                    items = new ArrayList<>();
                    items.add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                    compulsion.setNumbersOfCompulsions(items);
                }

                // The user's daily totals are keyed by the day value as a string, and today's item
                // is either updated or created.
                if(user.getNumbersOfCompulsions() != null) {
                    if(user.getNumbersOfCompulsions().size() > 0) {

                        if (user.getNumbersOfCompulsions().get(String.valueOf(millis)) != null) {

                            user.getNumbersOfCompulsions().get(String.valueOf(millis)).setNumber(user.getNumberToday().getNumber());

                        } else {

                            user.getNumbersOfCompulsions().put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, user.getNumberToday().getNumber()));

                        }

                    } else {
                        LinkedHashMap<String, NumberOfCompulsionsDayItem> linkedHashMap = new LinkedHashMap<>();
                        linkedHashMap.put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, user.getNumberToday().getNumber()));
                        user.setNumbersOfCompulsions(linkedHashMap);
                    }
                } else {
                    LinkedHashMap<String, NumberOfCompulsionsDayItem> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, user.getNumberToday().getNumber()));
                    user.setNumbersOfCompulsions(linkedHashMap);
                }

                // Picks the mood slot for the current part of the day. Within one day, the slot's
                // lastNumber moves by this compulsion's change alone: a lastNumber of 5 with pre 2
                // and a new count of 3 gives 6.
                moodInstance = user.getMoodEntry().get(Utils.getTimeOfDayFromTime());

                if(moodInstance.getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    moodInstance.setLastNumber(moodInstance.getLastNumber()-pre+compulsion.getNumberToday().getNumber());
                } else {
                    // First write to this slot today: it starts from this compulsion's count, then
                    // visits each earlier slot already written today. With a count of 7, an
                    // earlier slot holding 3 leads to removeFromLastNumber(3), while an earlier
                    // slot holding 9 sets lastNumber to 0.
                    moodInstance.setLastNumber(compulsion.getNumberToday().getNumber());
                    if(Utils.getTimeOfDayFromTime() != 0) {
                        for (int i = 0; i <= Utils.getTimeOfDayFromTime() - 1; i++) {
                            if(user.getMoodEntry().get(i).getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                                if(user.getMoodEntry().get(i).getLastNumber() < compulsion.getNumberToday().getNumber()) {
                                    moodInstance.removeFromLastNumber(user.getMoodEntry().get(i).getLastNumber());
                                } else {
                                    moodInstance.setLastNumber(0);
                                }
                            }
                        }
                    }

                    if(moodInstance.getCompulsionNumbers() == null) {
                        moodInstance.setCompulsionNumbers(new LinkedHashMap<String, Integer>());
                    }

                    // Keeps the per-day map at 7 keys: when 7 are present before a new day is
                    // added, the numerically smallest key, the oldest day, is removed. A
                    // non-numeric key would make Long.parseLong throw.
                    if(moodInstance.getCompulsionNumbers().size() == 7) {
                        times = new ArrayList<>();
                        strings = new ArrayList<>(moodInstance.getCompulsionNumbers().keySet());
                        for(int i = 0; i < 7; i++) {
                            times.add(Long.parseLong(strings.get(i)));
                        }
                        moodInstance.getCompulsionNumbers().remove(String.valueOf(Collections.min(times)));
                    }
                }

                // Stamped with today so the next tap takes the same-day path. Today's total is
                // then stored under today's key, and the slot is put back at its own index.
                moodInstance.setTimeThisTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
                moodInstance.getCompulsionNumbers().put(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())), moodInstance.getLastNumber());
                user.getMoodEntry().set(moodInstance.getTimeDuringDay(), moodInstance);

                // Puts the changed compulsion back into user's map under its id.
                user.getCompulsions().put(compulsion.getUniqueId(), compulsion);

                // Writes only the changed nodes, not the whole user: the totals, today's daily
                // item, the compulsion's count and its newest history entry, and the current mood
                // slot. The history entry is written by list index, so the stored list must match
                // the local one in order and length.
                firebaseDatabase = FirebaseDatabase.getInstance();
                //Add updates in compulsion in database
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("numberToday").setValue(user.getNumberToday());
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("numbersOfCompulsions").child(String.valueOf(millis)).setValue(user.getNumbersOfCompulsions().get(String.valueOf(String.valueOf(millis))));
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numberToday").setValue(compulsion.getNumberToday());
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numbersOfCompulsions").child(String.valueOf(compulsion.getNumbersOfCompulsions().size()-1)).setValue(compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size()-1));
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("moodEntry").child(String.valueOf(Utils.getTimeOfDayFromTime())).setValue(user.getMoodEntry().get(Utils.getTimeOfDayFromTime()));
            } else {

                //If it's a completely different day, just reset number today for compulsion

                compulsion.getNumberToday().setTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
                // Different-day path: the stored count is from an earlier day, so it restarts at 0
                // for today and pre is 0 before the tap is applied. Example: 12 from yesterday
                // plus a + tap gives 1. No alert checks run on this path.
                compulsion.getNumberToday().setNumber(0);
                pre = 0;
                if(add) {
                    user.addNumberToday();
                    compulsion.addNumberToday();
                } else {
                    user.removeNumberToday();
                    compulsion.removeNumberToday();
                }

                if(compulsion.getNumbersOfCompulsions() != null) {
                    if (compulsion.getNumbersOfCompulsions().size() > 0) {
                        if (compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() - 1).getTime() == millis) {
                            compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() - 1).setNumber(compulsion.getNumberToday().getNumber());
                        } else {
                            compulsion.getNumbersOfCompulsions().add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                        }
                    } else {
                        items = new ArrayList<>();
                        items.add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                        compulsion.setNumbersOfCompulsions(items);
                    }
                } else {
                    items = new ArrayList<>();
                    items.add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                    compulsion.setNumbersOfCompulsions(items);
                }

                moodInstance = user.getMoodEntry().get(Utils.getTimeOfDayFromTime());

                if(moodInstance.getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    moodInstance.setLastNumber(moodInstance.getLastNumber()-pre+compulsion.getNumberToday().getNumber());
                } else {
                    moodInstance.setLastNumber(compulsion.getNumberToday().getNumber());
                    timeOfDay = Utils.getTimeOfDayFromTime();
                    if(timeOfDay != 0) {
                        for (int i = 0; i <= timeOfDay - 1; i++) {
                            if (user.getMoodEntry().get(i).getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                                if (user.getMoodEntry().get(i).getLastNumber() < compulsion.getNumberToday().getNumber()) {
                                    moodInstance.removeFromLastNumber(user.getMoodEntry().get(i).getLastNumber());
                                } else {
                                    moodInstance.setLastNumber(0);
                                }
                            }
                        }
                    }
                }

                // Trims the per-day map only on the first write of the day. It is checked before
                // the stamp below changes timeThisTime.
                if(moodInstance.getTimeThisTime() != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    if (moodInstance.getCompulsionNumbers() == null) {
                        moodInstance.setCompulsionNumbers(new LinkedHashMap<String, Integer>());
                    }

                    if (moodInstance.getCompulsionNumbers().size() == 7) {
                        times = new ArrayList<>();
                        strings = new ArrayList<>(moodInstance.getCompulsionNumbers().keySet());
                        for (int i = 0; i < 7; i++) {
                            times.add(Long.parseLong(strings.get(i)));
                        }
                        moodInstance.getCompulsionNumbers().remove(String.valueOf(Collections.min(times)));
                    }
                }

                moodInstance.setTimeThisTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
                moodInstance.getCompulsionNumbers().put(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())), moodInstance.getLastNumber());
                user.getMoodEntry().set(moodInstance.getTimeDuringDay(), moodInstance);

                user.getCompulsions().put(compulsion.getUniqueId(), compulsion);

                if(user.getNumbersOfCompulsions() != null) {
                    if(user.getNumbersOfCompulsions().size() > 0) {

                        if (user.getNumbersOfCompulsions().get(String.valueOf(millis)) != null) {

                            user.getNumbersOfCompulsions().get(String.valueOf(millis)).setNumber(user.getNumberToday().getNumber());

                        } else {

                            user.getNumbersOfCompulsions().put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, user.getNumberToday().getNumber()));

                        }

                    } else {
                        LinkedHashMap<String, NumberOfCompulsionsDayItem> linkedHashMap = new LinkedHashMap<>();
                        linkedHashMap.put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, user.getNumberToday().getNumber()));
                        user.setNumbersOfCompulsions(linkedHashMap);
                    }
                } else {
                    LinkedHashMap<String, NumberOfCompulsionsDayItem> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, user.getNumberToday().getNumber()));
                    user.setNumbersOfCompulsions(linkedHashMap);
                }

                // The same set of writes as the same-day path, in a different order.
                firebaseDatabase = FirebaseDatabase.getInstance();
                //Add updates in compulsion in database
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numberToday").setValue(compulsion.getNumberToday());
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numbersOfCompulsions").child(String.valueOf(compulsion.getNumbersOfCompulsions().size()-1)).setValue(compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size()-1));
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("numbersOfCompulsions").child(String.valueOf(millis)).setValue(user.getNumbersOfCompulsions().get(String.valueOf(String.valueOf(millis))));
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("moodEntry").child(String.valueOf(Utils.getTimeOfDayFromTime())).setValue(user.getMoodEntry().get(Utils.getTimeOfDayFromTime()));
                firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid()).child("numberToday").setValue(user.getNumberToday());

            }

            }
            return null;
        }
    }

    /** Whether one of the keys, each an entry's time in ms, falls on today. */
    private static boolean isDoneToday(Iterable<String> times) {
        // Each key goes through the same day helper as now, so any two times that map to the same
        // day value match.
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        for (String time : times) {
            // Long.parseLong throws on a key that is not a number, which makes the whole check
            // fail.
            if (Utils.getDateMillisFromCurrentMillis(Long.parseLong(time)) == today) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used for the single refetch when a tap lands on a new day of month. It only replaces user,
     * under the same lock as the count task, and leaves the list alone.
     */
    private ValueEventListener oneTimeListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()) {
                synchronized (HomeFragment.class) {
                    user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            if (getContext() != null) {
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Attached only while the fragment is stopped, so changes written under users/<uid> in the
     * meantime refresh the dashboard list. It does nothing while running is true.
     */
    private ValueEventListener updateEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()) {
                if(!running) {
                    Log.v("CALLED", "yaasasah");
                    synchronized (HomeFragment.class) {
                        user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                    }

                    // Unlike the first snapshot, this gives the adapter every compulsion. The
                    // comparator treats a missing numberToday on either side as equal.
                    if(user.getCompulsions() != null && user.getCompulsions().size() > 0) {
                        LinkedHashMap<String, Compulsion> compulsionHashMap = user.getCompulsions();
                        ArrayList<Compulsion> compulsions = new ArrayList<>(compulsionHashMap.values());
                        Collections.sort(compulsions, new Comparator<Compulsion>() {
                            @Override
                            public int compare(Compulsion compulsion, Compulsion t1) {
                                if(compulsion.getNumberToday() != null && t1.getNumberToday() != null) {
                                    return Integer.compare(t1.getNumberToday().getNumber(), compulsion.getNumberToday().getNumber());
                                } else {
                                    return 0;
                                }
                            }
                        });

                        // Builds the adapter if none exists yet; it is not attached to the
                        // RecyclerView here.
                        if(adapter == null) {
                            adapter = new DashboardCompulsionsRecyclerViewAdapter(context, new ArrayList<Compulsion>(), HomeFragment.this, HomeFragment.this, thatUser);
                        }
                        adapter.setCompulsions(compulsions);
                        adapter.setUser(user);
                        adapter.notifyDataSetChanged();

                    } else {
                        compulsionsRecyclerView.setVisibility(View.GONE);
                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        compulsionsHeader.setVisibility(View.GONE);
                    }

                    if(skeletonScreen != null) {
                        skeletonScreen.hide();
                    }
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };
}
