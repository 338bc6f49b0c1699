/*
 * Shows the signed-in user's compulsions, read from the users/<uid> node of Firebase Realtime
 * Database, as a list sorted by today's count, and records presses of each row's add and remove
 * buttons. Two value listeners on that node rebuild the list: one is attached from onCreate to
 * onDestroy and acts only while isInitial is true, the other is attached in onStop, removed in
 * onResume, and acts only while running is false. Each add or remove press runs
 * AddNumberOfCompulsionsAsyncTask. That task changes the shared static user and compulsion in
 * memory, updates the daily histories and the current mood slot, may post a dialog of resisting
 * exercises, and writes the changed children back. The task and the listeners share state only
 * through the activity's static fields, so a snapshot must have set user before the first press.
 */
package com.obriza.liberate.ocdapp.user.compulsions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.MoodInstance;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.user.activity.KnowledgeTextActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.MyCompulsionsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.fragments.dialog_fragments.CustomBottomSheetDialogFragment;
import com.obriza.liberate.ocdapp.user.resisting.ChangingRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.PostponingRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.ShorteningRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.SlowingDownRitualActivity;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements the adapter's four callback interfaces and passes itself into every adapter it
 * builds, so row taps, the more button and the add and remove buttons all call back into this
 * activity.
 */
public class CompulsionsActivity extends AppCompatActivity implements
        MyCompulsionsRecyclerViewAdapter.OnCompulsionItemClickListener,
        MyCompulsionsRecyclerViewAdapter.OnCompulsionMoreItemClickListener,
        MyCompulsionsRecyclerViewAdapter.OnAddCompulsionClickListener,
        MyCompulsionsRecyclerViewAdapter.OnRemoveCompulsionClickListener {

    private static final int REQUEST_CODE = 1209;
    /**
     * Static so that the background task, which holds no activity reference, can inflate the
     * dialog and post it to the UI thread. Both are set in onCreate to the newest instance, and
     * nothing here clears them.
     */
    private static Activity activity;
    /**
     * Direction of the press being applied: true counts up and false counts down. It is taken from
     * the task's second parameter.
     */
    private static boolean add;
    /**
     * Sum of up to six earlier days of this compulsion's history. It is rebuilt on each same-day
     * add press before being divided into avg.
     */
    private static double averageNumber;
    /**
     * Whole-number daily average over a fixed divisor of seven. It is 0 when the recent history is
     * short or empty, and that zero selects the fixed threshold of 15 in the checks.
     */
    private static int avg;
    private static Context context;
    private static ArrayList<NumberOfCompulsionsDayItem> items;
    /**
     * Today's day key from Utils.getDateMillisFromCurrentMillis. It is used to find or add the day
     * entries in both histories and as the Firebase child key of the user's day entry.
     */
    private static long millis;
    /**
     * Mood entry for the current time-of-day slot. The task edits it in place, then puts it back
     * into the user's list and writes it to moodEntry/<slot>.
     */
    private static MoodInstance moodInstance;
    /**
     * Consecutive presses, add or remove, on the same compulsion since a different one was
     * pressed; the threshold checks fire only when it is a multiple of 3. Pressing A three times
     * gives 1, 2, 3, and then pressing B gives 1. Being static, the run carries over when the
     * screen is left and reopened within the same process.
     */
    private static int number;
    /**
     * Today's count for the pressed compulsion before this press, so the mood slot can swap the
     * old count for the new one. It is set to 0 on a new day.
     */
    private static int pre;
    /**
     * Scratch lists for finding the oldest key once a mood entry's per-day map already holds seven
     * days.
     */
    private static ArrayList<String> strings;
    /**
     * Slot index saved in the new-day branch and used as the bound of its loop over earlier slots.
     */
    private static int timeOfDay;
    private static ArrayList<Long> times;
    /**
     * Unique id of the compulsion pressed last. The next press compares against it to decide
     * whether number restarts; it is null before the first press in the process.
     */
    private static String uid;
    /**
     * Latest user parsed by either listener. The task reads and mutates this same object, so at
     * least one snapshot must have been parsed before the first add or remove press.
     */
    private static User user;

    /**
     * Two add buttons share one action: this layout is used in setup mode and the floating button
     * otherwise. onCreate leaves exactly one of them visible.
     */
    @BindView(R.id.fab) ConstraintLayout actualFab;
    @BindView(R.id.next_button) Button nextButton;
    @BindView(R.id.add_compulsion_button) FloatingActionButton fab;
    @BindView(R.id.compulsions_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.questions_button) ImageButton questionsButton;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.empty_text_view) TextView emptyTextView;
    @BindView(R.id.home) ImageButton homeButton;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Listens on users/<uid> for the whole life of the activity. It is kept so that onDestroy can
     * detach valueEventListener from it.
     */
    private DatabaseReference databaseReference;
    /**
     * False between onStop and the next onResume or press; updateEventListener ignores every
     * snapshot while this is true.
     */
    private boolean running = true;
    /**
     * Copied from the intent extra. It selects setup mode, where the next button leads on to
     * UserActivity and the home button closes with a fade.
     */
    private boolean initial = false;

    /**
     * With running false and isInitial true, both listeners are ready to rebuild the list from the
     * next snapshot, so the screen holds current data when the user comes back.
     */
    @Override
    protected void onStop() {
        running = false;
        isInitial = true;
        // Firebase delivers the node's current value to a newly added value listener, so this
        // rebuilds the list at once and again on each change until onResume removes it.
        updateDatabaseReference.addValueEventListener(updateEventListener);
        super.onStop();
    }

    /**
     * A second reference to the same users/<uid> path, used only to attach and detach
     * updateEventListener.
     */
    private DatabaseReference updateDatabaseReference;

    /**
     * Binds the views and records this instance in the static fields the task uses. It then picks
     * setup or normal mode from the intent and attaches valueEventListener, whose first snapshot
     * fills the list because isInitial starts as true.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compulsions_activity);
        ButterKnife.bind(this);
        running = true;
        activity = this;
        context = this;
        // Requires a signed-in Firebase user, because getCurrentUser() is dereferenced directly
        // here and again when databaseReference is built.
        updateDatabaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        // The title is cleared before the toolbar becomes the action bar, so no title text is
        // shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        Glide.with(this)
                .load(R.drawable.background)
                .into(imageView);

        // Defaults to false, so an intent without the extra opens the normal screen.
        initial = getIntent().getBooleanExtra("initial", false);
        if (initial)
        {
            // Setup mode shows the next button and the layout add button and hides the floating
            // one.
            nextButton.setVisibility(View.VISIBLE);
            actualFab.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompulsionsActivity.this, UserActivity.class);
                    intent.putExtra("initial", true);
                    // NEW_TASK combined with CLEAR_TASK discards the current task, so pressing
                    // back from UserActivity does not return to this setup screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
        else
        {
            actualFab.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }

        // Home just finishes this activity and returns to whatever started it.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The fade replaces the default close animation only in setup mode. It is set
                // right after finish(), which is where a close transition has to be applied.
                if (initial) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Opens the knowledge text with type "intro" and intro false, sliding it up over this
        // screen.
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompulsionsActivity.this, KnowledgeTextActivity.class);
                intent.putExtra("type", "intro");
                intent.putExtra("intro", false);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        // Attached here and removed only in onDestroy, so it stays on while the activity is
        // stopped; isInitial decides whether each snapshot rebuilds the list.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        databaseReference.addValueEventListener(valueEventListener);

        // Both add buttons start the same screen with a slide-up transition. No result is read
        // back: starting it stops this activity, and onStop arranges for later snapshots to
        // rebuild the list.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompulsionsActivity.this, AddObsessionForCompulsionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        actualFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompulsionsActivity.this, AddObsessionForCompulsionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });
    }

    /**
     * Opens the detail screen with the tapped compulsion as an extra, which requires Compulsion to
     * be Serializable or Parcelable.
     */
    @Override
    public void onCompulsionItemClick(Compulsion compulsion) {
        Intent intent = new Intent(CompulsionsActivity.this, CompulsionDetailActivity.class);
        intent.putExtra("compulsion", compulsion);
        startActivity(intent);
    }

    @Override
    public void onCompulsionMoreItemClick(Compulsion compulsion) {
        // An edit or a delete from the sheet rebuilds the list from its next snapshot.
        isInitial = true;
        // The sheet is handed the compulsion before it is shown, using the support fragment
        // manager.
        CustomBottomSheetDialogFragment bottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
        bottomSheetDialogFragment.setCompulsion(compulsion);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Counts one press up. Setting running true and isInitial false keeps both listeners from
     * rebuilding the list from the snapshots that the task's writes cause, so the list keeps its
     * current adapter and order.
     */
    @Override
    public void onAddCompulsionClick(Compulsion compulsion, int position) {
        running = true;
        isInitial = false;
        AddNumberOfCompulsionsAsyncTask addNumberOfCompulsionsAsyncTask = new AddNumberOfCompulsionsAsyncTask();
        // The parameters are the compulsion and the direction flag, in the order doInBackground
        // casts them. AsyncTask.execute runs tasks one after another on a single background
        // thread, so presses are applied in order and two runs of this task do not overlap.
        addNumberOfCompulsionsAsyncTask.execute(compulsion, true, this, this);
    }

    /**
     * Works like an add press with the direction flag false. On a same-day press the task then
     * decrements today's counts and runs no threshold check.
     */
    @Override
    public void onRemoveCompulsionClick(Compulsion compulsion, int position) {
        running = true;
        isInitial = false;
        AddNumberOfCompulsionsAsyncTask addNumberOfCompulsionsAsyncTask = new AddNumberOfCompulsionsAsyncTask();
        addNumberOfCompulsionsAsyncTask.execute(compulsion, false, this, this);
    }

    /**
     * Rebuilds the list from the first existing snapshot after isInitial was set to true, then
     * clears isInitial. Later snapshots, including those caused by the task's writes, leave the
     * list alone until onStop or the more sheet sets isInitial again. A snapshot of a missing node
     * changes nothing, not even isInitial.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                if (isInitial) {
                    user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                    // With a null or empty compulsions map, the list is hidden and the empty text
                    // is shown; the recycler keeps whatever adapter it had.
                    if (user.getCompulsions() != null && user.getCompulsions().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.INVISIBLE);
                        ArrayList<Compulsion> compulsions = new ArrayList<>(user.getCompulsions().values());
                        // Sorts by today's count, highest first, so counts 2, 5 and 1 come out as
                        // 5, 2, 1. Collections.sort is stable, so equal counts keep the map's
                        // iteration order. Every compulsion needs a non-null numberToday.
                        Collections.sort(compulsions, new Comparator<Compulsion>() {
                            @Override
                            public int compare(Compulsion c1, Compulsion c2) {
                                return Integer.compare(c2.getNumberToday().getNumber(), c1.getNumberToday().getNumber());
                            }
                        });
                        // A new adapter is built on each rebuild and given this activity for its
                        // callbacks, together with the user just parsed.
                        MyCompulsionsRecyclerViewAdapter recyclerViewAdapter = new MyCompulsionsRecyclerViewAdapter(CompulsionsActivity.this, compulsions, CompulsionsActivity.this, CompulsionsActivity.this, user, CompulsionsActivity.this, CompulsionsActivity.this);
                        recyclerView.setAdapter(recyclerViewAdapter);
                    } else {
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                }
                // Cleared for every existing snapshot, whether or not that snapshot rebuilt the
                // list.
                isInitial = false;
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Shows the database error text in a long toast; isInitial and the list keep their
            // state.
            Toast.makeText(CompulsionsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onResume() {
        // Marks the screen as running and takes updateEventListener off, so from here on only
        // valueEventListener can rebuild the list.
        running = true;
        if (updateEventListener != null) {
            updateDatabaseReference.removeEventListener(updateEventListener);
        }
        super.onResume();
    }

    /**
     * Declared here but read by valueEventListener above; onStop and the more sheet set it back
     * to true, and a count change clears it.
     */
    private boolean isInitial = true;

    /**
     * Attached only between onStop and onResume. It rebuilds the list on every existing snapshot
     * while running is false, sorting by today's count from highest to lowest.
     */
    private ValueEventListener updateEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Runs the same rebuild as valueEventListener, but it is gated on running instead of
            // isInitial and leaves isInitial untouched. The log line marks each rebuild.
            if (dataSnapshot.exists() && !running) {
                Log.v("CALLED", "yaasasah");
                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                if (user.getCompulsions() != null && user.getCompulsions().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.INVISIBLE);
                    ArrayList<Compulsion> compulsions = new ArrayList<>(user.getCompulsions().values());
                    Collections.sort(compulsions, new Comparator<Compulsion>() {
                        @Override
                        public int compare(Compulsion c1, Compulsion c2) {
                            return Integer.compare(c2.getNumberToday().getNumber(), c1.getNumberToday().getNumber());
                        }
                    });
                    MyCompulsionsRecyclerViewAdapter recyclerViewAdapter = new MyCompulsionsRecyclerViewAdapter(CompulsionsActivity.this, compulsions, CompulsionsActivity.this, CompulsionsActivity.this, user, CompulsionsActivity.this, CompulsionsActivity.this);
                    recyclerView.setAdapter(recyclerViewAdapter);
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(CompulsionsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Detaches both listeners so that no snapshot reaches this activity's views after it is
     * destroyed. The null checks cover a destroy that happens before onCreate assigned the
     * references.
     */
    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        if (updateDatabaseReference != null) {
            updateDatabaseReference.removeEventListener(updateEventListener);
        }
        super.onDestroy();
    }

    /**
     * Applies one add or remove press to a compulsion on a background thread. It updates today's
     * count and history for the compulsion and the user, runs the threshold checks on same-day
     * adds, updates the mood slot, and writes the changed children under users/<uid>. Its only
     * state of its own is the static compulsion; everything else lives in the activity's static
     * fields.
     */
    public static class AddNumberOfCompulsionsAsyncTask extends AsyncTask<Object, Void, Void> {
        /**
         * Static so that the dialog's click handlers, which run later on the UI thread, can read
         * it. They use whichever compulsion the most recent task stored.
         */
        public static Compulsion compulsion;

        @Override
        protected Void doInBackground(Object... params) {
            compulsion = (Compulsion) params[0];
            add = (boolean) params[1];
            // Restarts the press run when a different compulsion is pressed. On the first press in
            // the process uid is null, so number just increments.
            if (uid != null && !uid.equals(compulsion.getUniqueId())) number = 0;
            number++;
            uid = compulsion.getUniqueId();

            // Today's day key, stored once and used for both history lists and for the user's
            // Firebase child key.
            millis = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
            // Count before this press. On the same day, the mood slot later swaps this value for
            // the new count.
            pre = compulsion.getNumberToday().getNumber();
            // Same day: update today's counts; otherwise the count starts over for the new day
            if (compulsion.getNumberToday().getTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                Log.v("ADD", "yah");
                // Only an add on the same day computes the average and runs the threshold checks;
                // a same-day remove just decrements.
                if (add) {
                    Log.v("ADD", "yah");
                    // Reset on every run because the field is static and would otherwise carry the
                    // previous press's sum.
                    averageNumber = 0;
                    // Walks the last six history entries, newest first, with i running from size-1
                    // down to size-6. The i >= 0 test skips indices before the start of a short
                    // list, entries more than eight days old are ignored, and today's own entry is
                    // left out. With a three-entry history, only indices 2, 1 and 0 are read.
                    for (int i = compulsion.getNumbersOfCompulsions().size() - 1; i > compulsion.getNumbersOfCompulsions().size() - 7; i--) {
                        if (i >= 0 && Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - compulsion.getNumbersOfCompulsions().get(i).getTime() <= TimeUnit.DAYS.toMillis(8)) {
                            if (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) != compulsion.getNumbersOfCompulsions().get(i).getTime()) {
                                averageNumber = averageNumber + (compulsion.getNumbersOfCompulsions().get(i)).getNumber();
                            }
                        }
                    }
                    // Divides by 7 however many days were summed, using integer division. Two past
                    // days of 10 and 11 give 21 / 7 = 3, and any sum below 7 gives 0.
                    avg = ((int) averageNumber) / 7;
                    Log.v("AVG", String.valueOf(avg));
                    //check if user is over 3 times the average(if number of days is meaningful. If not, no average is taken)
                    compulsion.addNumberToday();
                    Log.v("NUMBER TODAY", String.valueOf(compulsion.getNumberToday().getNumber()));
                    user.addNumberToday();
                    // Fires only on the press that lands exactly on three times the average, for a
                    // compulsion created more than three days ago, when the press run count is a
                    // multiple of 3. With avg 4, reaching 12 on the third consecutive press of
                    // this compulsion qualifies. Reaching 12 on the second press, or going past
                    // 12, does not.
                    if ((compulsion.getNumberToday().getNumber() == (3 * avg)) && (System.currentTimeMillis() - compulsion.getCreationTime() > TimeUnit.DAYS.toMillis(3)) && number % 3 == 0) {
                        // With a nonzero average this shows the exercise dialog and raises
                        // notifyTwoNumber. With a zero average, the nested check below looks for a
                        // count of 15 instead and raises notifyOneNumber.
                        if (avg != 0) {
                            // The dialog also depends on the user's show flag and on
                            // numberForResisting being a multiple of 3; building the dialog, or
                            // being held back by that check, advances that counter by one.
                            if (user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0) {
                                // Dialogs have to be built and shown on the main thread, so this
                                // work is posted through the static activity. The task goes
                                // straight on to the history updates and writes without waiting
                                // for it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Create the custom dialog
                                        final Dialog dialog = new Dialog(context);
                                        // Inflated with a null parent because the dialog takes it
                                        // as its content view just below.
                                        final View dialogView = LayoutInflater.from(context)
                                                .inflate(R.layout.choose_exercise_dialog, null);

                                        // The transparent window background lets the layout's own
                                        // shape show instead of the default dialog frame.
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.setContentView(dialogView);

                                        TextView header = dialogView.findViewById(R.id.header);
                                        TextView subtext = dialogView.findViewById(R.id.subtext);
                                        final ConstraintLayout resistingContainer = dialogView.findViewById(R.id.resisting_container);
                                        // The four exercise images sit in this container, which
                                        // this dialog makes visible.
                                        resistingContainer.setVisibility(View.VISIBLE);
                                        final ImageView changingButton = dialogView.findViewById(R.id.image_1);
                                        final ImageView postponingButton = dialogView.findViewById(R.id.image_2);
                                        final ImageView shorteningButton = dialogView.findViewById(R.id.image_3);
                                        final ImageView slowingDownButton = dialogView.findViewById(R.id.image_4);

                                        // Each image is loaded by Glide into its view, and the tap
                                        // handlers below are attached to these same image views.
                                        Glide.with(context).load(R.drawable.changing).into(changingButton);
                                        Glide.with(context).load(R.drawable.postponing).into(postponingButton);
                                        Glide.with(context).load(R.drawable.shortening).into(shorteningButton);
                                        Glide.with(context).load(R.drawable.slowing).into(slowingDownButton);

                                        // Header and subtext come from string resources and are
                                        // the same in all three copies of this dialog.
                                        header.setText(context.getString(R.string.are_you_feeling_ok));
                                        subtext.setText(context.getString(R.string.exercise_resist_compulsions));
                                        Button button = dialogView.findViewById(R.id.dont_show_button);
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Changes the in-memory user held in the static
                                                // field and the stored flag.
                                                user.setShowResistingDialog(false);
                                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("showResistingDialog").setValue(false);
                                                dialog.dismiss();
                                            }
                                        });

                                        // Each of the four image taps closes the dialog and starts
                                        // one exercise screen with matching extras: the
                                        // compulsion's resisting data, position 0, and a new,
                                        // empty item of that exercise's type.
                                        changingButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ChangingRitualActivity.class);
                                                // Looks the compulsion up in the in-memory user by
                                                // the id in the static compulsion field, so it sees
                                                // this press's put into the map. If the compulsion
                                                // has no resisting data yet, a new one with four
                                                // empty lists is sent instead.
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                if (resistingCompulsion == null) {
                                                    resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                }
                                                intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                // The new changing item is built from an empty list,
                                                // -1 and two nulls, and it travels with position 0.
                                                intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1, null, null));
                                                context.startActivity(intent);
                                            }
                                        });

                                        postponingButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, PostponingRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                if (resistingCompulsion == null) {
                                                    resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                }
                                                intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                // The postponing screen gets its own item type,
                                                // built from -1 numbers, nulls and empty lists.
                                                intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1, -1, null, null, new ArrayList<>(), -1, null, null, null, new ArrayList<String>()));
                                                context.startActivity(intent);
                                            }
                                        });

                                        shorteningButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ShorteningRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                if (resistingCompulsion == null) {
                                                    resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                }
                                                intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                // The shortening item carries the type text
                                                // "shortening" along with empty lists, -1 and null.
                                                intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });

                                        slowingDownButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, SlowingDownRitualActivity.class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                if (resistingCompulsion == null) {
                                                    resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                }
                                                intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                // The slowing-down item follows the same pattern,
                                                // with two -1 numbers.
                                                intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<String>(), -1, -1, null, new ArrayList<>()));
                                                context.startActivity(intent);
                                            }
                                        });

                                        // Counted when the dialog is built, before it shows.
                                        // Together with the % 3 check, counter values 0, 3 and 6
                                        // show the dialog while 1, 2, 4 and 5 only advance it.
                                        // This task changes the counter in memory and writes no
                                        // value for it.
                                        user.setNumberForResisting(user.getNumberForResisting() + 1);
                                        dialog.show();
                                    }
                                });
                            } else {
                                user.setNumberForResisting(user.getNumberForResisting() + 1);
                            }
                            // The counter is raised only for users with at least one support
                            // member. The new value is written to users/<uid>/notifyTwoNumber
                            // right away from this background thread.
                            if (user.getSupportMembers() != null && user.getSupportMembers().size() > 0) {
                                user.setNotifyTwoNumber(user.getNotifyTwoNumber() + 1);
                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("notifyTwoNumber").setValue(user.getNotifyTwoNumber());
                            }
                        } else {
                            // Zero-average case inside the triple check. The dialog and
                            // notifyOneNumber here need a count of exactly 15 on a press whose run
                            // count is a multiple of 3.
                            if (number % 3 == 0 && compulsion.getNumberToday().getNumber() == 15) {
                                if (user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0) {
                                    // Same dialog as in the nonzero-average case, built on the UI
                                    // thread with the same four exercises and the don't-show
                                    // button.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Create the custom dialog
                                            final Dialog dialog = new Dialog(context);
                                            final View dialogView = LayoutInflater.from(context)
                                                    .inflate(R.layout.choose_exercise_dialog, null);

                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            dialog.setContentView(dialogView);
                                            TextView header = dialogView.findViewById(R.id.header);
                                            TextView subtext = dialogView.findViewById(R.id.subtext);
                                            final ConstraintLayout resistingContainer = dialogView.findViewById(R.id.resisting_container);
                                            resistingContainer.setVisibility(View.VISIBLE);
                                            final ImageView changingButton = dialogView.findViewById(R.id.image_1);
                                            final ImageView postponingButton = dialogView.findViewById(R.id.image_2);
                                            final ImageView shorteningButton = dialogView.findViewById(R.id.image_3);
                                            final ImageView slowingDownButton = dialogView.findViewById(R.id.image_4);

                                            Glide.with(context).load(R.drawable.changing).into(changingButton);
                                            Glide.with(context).load(R.drawable.postponing).into(postponingButton);
                                            Glide.with(context).load(R.drawable.shortening).into(shorteningButton);
                                            Glide.with(context).load(R.drawable.slowing).into(slowingDownButton);

                                            header.setText(context.getString(R.string.are_you_feeling_ok));
                                            subtext.setText(context.getString(R.string.exercise_resist_compulsions));
                                            Button button = dialogView.findViewById(R.id.dont_show_button);
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Turns the dialog off both in memory and at
                                                    // showResistingDialog, so later qualifying presses
                                                    // only advance numberForResisting.
                                                    user.setShowResistingDialog(false);
                                                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("showResistingDialog").setValue(false);
                                                    dialog.dismiss();
                                                }
                                            });

                                            changingButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, ChangingRitualActivity.class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    if (resistingCompulsion == null) {
                                                        resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                    }
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1, null, null));
                                                    context.startActivity(intent);
                                                }
                                            });

                                            postponingButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, PostponingRitualActivity.class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    if (resistingCompulsion == null) {
                                                        resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                    }
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1, -1, null, null, new ArrayList<>(), -1, null, null, null, new ArrayList<String>()));
                                                    context.startActivity(intent);
                                                }
                                            });

                                            shorteningButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, ShorteningRitualActivity.class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    if (resistingCompulsion == null) {
                                                        resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                    }
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1, null, new ArrayList<>()));
                                                    context.startActivity(intent);
                                                }
                                            });

                                            slowingDownButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, SlowingDownRitualActivity.class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    if (resistingCompulsion == null) {
                                                        resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                                    }
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<String>(), -1, -1, null, new ArrayList<>()));
                                                    context.startActivity(intent);
                                                }
                                            });

                                            // Advanced before the dialog is shown, as in the other
                                            // copies.
                                            user.setNumberForResisting(user.getNumberForResisting() + 1);
                                            dialog.show();
                                        }
                                    });
                                } else {
                                    user.setNumberForResisting(user.getNumberForResisting() + 1);
                                }
                                // This fixed-count case raises notifyOneNumber, not
                                // notifyTwoNumber.
                                if (user.getSupportMembers() != null && user.getSupportMembers().size() > 0) {
                                    user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("notifyOneNumber").setValue(user.getNotifyOneNumber());
                                }
                            }
                        }
                    } else if (compulsion.getNumberToday().getNumber() == 2 * avg && (System.currentTimeMillis() - compulsion.getCreationTime() > TimeUnit.DAYS.toMillis(3)) && number % 3 == 0) {
                        Log.v("DOUBLE", "YAH");
                        if (user.getSupportMembers() != null && user.getSupportMembers().size() > 0) {
                            user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("notifyOneNumber").setValue(user.getNotifyOneNumber());
                        }
                    } else if (avg == 0 && number % 3 == 0 && compulsion.getNumberToday().getNumber() == 15) {
                        if (user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0) {
                            // Third copy of the exercise dialog; its handlers behave like those of
                            // the first two.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Create the custom dialog
                                    final Dialog dialog = new Dialog(context);
                                    final View dialogView = LayoutInflater.from(context)
                                            .inflate(R.layout.choose_exercise_dialog, null);

                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setContentView(dialogView);
                                    TextView header = dialogView.findViewById(R.id.header);
                                    TextView subtext = dialogView.findViewById(R.id.subtext);
                                    final ConstraintLayout resistingContainer = dialogView.findViewById(R.id.resisting_container);
                                    resistingContainer.setVisibility(View.VISIBLE);
                                    final ImageView changingButton = dialogView.findViewById(R.id.image_1);
                                    final ImageView postponingButton = dialogView.findViewById(R.id.image_2);
                                    final ImageView shorteningButton = dialogView.findViewById(R.id.image_3);
                                    final ImageView slowingDownButton = dialogView.findViewById(R.id.image_4);

                                    Glide.with(context).load(R.drawable.changing).into(changingButton);
                                    Glide.with(context).load(R.drawable.postponing).into(postponingButton);
                                    Glide.with(context).load(R.drawable.shortening).into(shorteningButton);
                                    Glide.with(context).load(R.drawable.slowing).into(slowingDownButton);

                                    header.setText(context.getString(R.string.are_you_feeling_ok));
                                    subtext.setText(context.getString(R.string.exercise_resist_compulsions));
                                    Button button = dialogView.findViewById(R.id.dont_show_button);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            user.setShowResistingDialog(false);
                                            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("showResistingDialog").setValue(false);
                                            dialog.dismiss();
                                        }
                                    });

                                    changingButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, ChangingRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            if (resistingCompulsion == null) {
                                                resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                            }
                                            intent.putExtra("resistingCompulsion", resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1, null, null));
                                            context.startActivity(intent);
                                        }
                                    });

                                    postponingButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, PostponingRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            if (resistingCompulsion == null) {
                                                resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                            }
                                            intent.putExtra("resistingCompulsion", resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1, -1, null, null, new ArrayList<>(), -1, null, null, null, new ArrayList<String>()));
                                            context.startActivity(intent);
                                        }
                                    });

                                    shorteningButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, ShorteningRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            if (resistingCompulsion == null) {
                                                resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                            }
                                            intent.putExtra("resistingCompulsion", resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1, null, new ArrayList<>()));
                                            context.startActivity(intent);
                                        }
                                    });

                                    slowingDownButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(context, SlowingDownRitualActivity.class);
                                            ResistingCompulsion resistingCompulsion = user.getCompulsions().get(compulsion.getUniqueId()).getResistingCompulsion();
                                            if (resistingCompulsion == null) {
                                                resistingCompulsion = new ResistingCompulsion(compulsion.getUniqueId(), new ArrayList<ChangingCompulsionItem>(), new ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(), new ArrayList<SlowingDownCompulsionItem>());
                                            }
                                            intent.putExtra("resistingCompulsion", resistingCompulsion);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<String>(), -1, -1, null, new ArrayList<>()));
                                            context.startActivity(intent);
                                        }
                                    });

                                    user.setNumberForResisting(user.getNumberForResisting() + 1);
                                    dialog.show();
                                }
                            });
                        } else {
                            user.setNumberForResisting(user.getNumberForResisting() + 1);
                        }
                        // Raises notifyOneNumber when the user has support members and writes it
                        // at once.
                        if (user.getSupportMembers() != null && user.getSupportMembers().size() > 0) {
                            user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("notifyOneNumber").setValue(user.getNotifyOneNumber());
                        }
                    }
                } else {
                    // A same-day remove: both counts go down through the model's remove methods,
                    // and no threshold check runs.
                    compulsion.removeNumberToday();
                    user.removeNumberToday();
                }

                // Keeps one history entry per day at the end of the compulsion's list. If the last
                // entry is today's it takes the new count; otherwise a new entry is appended. A
                // null or empty list is replaced by a list holding only today. Only the last entry
                // is compared, so the list is expected to be in date order.
                if (compulsion.getNumbersOfCompulsions() != null && compulsion.getNumbersOfCompulsions().size() > 0) {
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

                // The user's history is keyed by the day key as a string. Today's entry takes the
                // user's total count, or is created with it.
                if (user.getNumbersOfCompulsions() != null && user.getNumbersOfCompulsions().size() > 0) {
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

                // Finds the mood entry for the current slot; the list must already hold an entry
                // at that index. If the entry was last stamped today, its count swaps the old
                // compulsion count for the new one: lastNumber 7, pre 3 and a new count of 4 give
                // 7 - 3 + 4 = 8.
                moodInstance = user.getMoodEntry().get(Utils.getTimeOfDayFromTime());
                if (moodInstance.getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    moodInstance.setLastNumber(moodInstance.getLastNumber() - pre + compulsion.getNumberToday().getNumber());
                } else {
                    // First press in this slot today: the value starts from the compulsion's
                    // count, and earlier slots of today are then taken off. With earlier slots
                    // holding 2 and 3 and a count of 6, lastNumber becomes 6 - 2 - 3 = 1. An
                    // earlier slot holding as much as the count or more sets it to 0 instead.
                    moodInstance.setLastNumber(compulsion.getNumberToday().getNumber());
                    if (Utils.getTimeOfDayFromTime() != 0) {
                        // Slots are checked from 0 up to the one before the current slot, and only
                        // those stamped today take part.
                        int lastTimeOfDay = Utils.getTimeOfDayFromTime() - 1;
                        for (int u = 0; u <= lastTimeOfDay; u++) {
                            if (user.getMoodEntry().get(u).getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                                if (user.getMoodEntry().get(u).getLastNumber() < compulsion.getNumberToday().getNumber()) {
                                    moodInstance.removeFromLastNumber(user.getMoodEntry().get(u).getLastNumber());
                                } else {
                                    moodInstance.setLastNumber(0);
                                }
                            }
                        }
                    }
                    if (moodInstance.getCompulsionNumbers() == null) {
                        moodInstance.setCompulsionNumbers(new LinkedHashMap<String, Integer>());
                    }
                    // The per-day map is cut back before today's key is added: when it holds seven
                    // keys, the numerically smallest, which is the oldest day, is removed. This
                    // runs only when the slot was last stamped on another day, which is why a null
                    // map is created just above.
                    if (moodInstance.getCompulsionNumbers().size() == 7) {
                        times = new ArrayList<>();
                        strings = new ArrayList<>(moodInstance.getCompulsionNumbers().keySet());
                        for (int n = 0; n < 7; n++) {
                            times.add(Long.parseLong(strings.get(n)));
                        }
                        moodInstance.getCompulsionNumbers().remove(String.valueOf(Collections.min(times)));
                    }
                }
                // Stamped with the day key that the checks above compare it with.
                moodInstance.setTimeThisTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));

                // Today's key maps to the slot's current count, overwriting the value from any
                // earlier press today.
                moodInstance.getCompulsionNumbers().put(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())), moodInstance.getLastNumber());

                // Stored back at the slot index read from the entry itself rather than recomputed.
                user.getMoodEntry().set(moodInstance.getTimeDuringDay(), moodInstance);

                // Puts the changed compulsion into the user's map. Five children of users/<uid>
                // are then written: the user's numberToday, today's user history entry, the
                // compulsion's numberToday and last history entry, and the current mood slot. Each
                // setValue is a separate write, so listeners may see the changes arrive one at a
                // time.
                user.getCompulsions().put(compulsion.getUniqueId(), compulsion);
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numberToday").setValue(user.getNumberToday());
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numbersOfCompulsions").child(String.valueOf(millis)).setValue(user.getNumbersOfCompulsions().get(String.valueOf(String.valueOf(millis))));
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numberToday").setValue(compulsion.getNumberToday());
                // The compulsion's history is stored as a list, so the last entry's index is its
                // child key; for a five-entry list that key is "4".
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numbersOfCompulsions").child(String.valueOf(compulsion.getNumbersOfCompulsions().size() - 1)).setValue(compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() - 1));
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("moodEntry").child(String.valueOf(Utils.getTimeOfDayFromTime())).setValue(user.getMoodEntry().get(Utils.getTimeOfDayFromTime()));
            } else {
                // A new day: today's count is reset to 0 with today's date before the press is
                // applied, so a first add gives 1. No threshold checks run on this path, and pre
                // is reset to 0 along with the count.
                compulsion.getNumberToday().setTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
                compulsion.getNumberToday().setNumber(0);
                pre = 0;
                if (add) { //increment one or reduce one depending on which button the user pressed
                    user.addNumberToday();
                    compulsion.addNumberToday();
                } else {
                    user.removeNumberToday();
                    compulsion.removeNumberToday();
                }
                // Applies the same one-entry-per-day rule as the same-day branch, now to the
                // freshly reset count.
                if (compulsion.getNumbersOfCompulsions() != null && compulsion.getNumbersOfCompulsions().size() > 0) {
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

                // The mood update matches the same-day branch. With pre at 0, a slot already
                // stamped today simply gains the new count.
                moodInstance = user.getMoodEntry().get(Utils.getTimeOfDayFromTime());
                if (moodInstance.getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    moodInstance.setLastNumber(moodInstance.getLastNumber() - pre + compulsion.getNumberToday().getNumber());
                } else {
                    moodInstance.setLastNumber(compulsion.getNumberToday().getNumber());
                    // Saved to the static field and used as the loop bound over earlier slots.
                    timeOfDay = Utils.getTimeOfDayFromTime();
                    if (timeOfDay != 0) {
                        for (int u = 0; u <= timeOfDay - 1; u++) {
                            if (user.getMoodEntry().get(u).getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                                if (user.getMoodEntry().get(u).getLastNumber() < compulsion.getNumberToday().getNumber()) {
                                    moodInstance.removeFromLastNumber(user.getMoodEntry().get(u).getLastNumber());
                                } else {
                                    moodInstance.setLastNumber(0);
                                }
                            }
                        }
                    }
                }

                // Checked before the stamp below changes, so it matches exactly the case where the
                // slot was last stamped on another day. The seven-day trim and the null guard run
                // only then.
                if (moodInstance.getTimeThisTime() != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    if (moodInstance.getCompulsionNumbers() == null) {
                        moodInstance.setCompulsionNumbers(new LinkedHashMap<String, Integer>());
                    }
                    if (moodInstance.getCompulsionNumbers().size() == 7) {
                        times = new ArrayList<>();
                        strings = new ArrayList<>(moodInstance.getCompulsionNumbers().keySet());
                        for (int n = 0; n < 7; n++) {
                            times.add(Long.parseLong(strings.get(n)));
                        }
                        moodInstance.getCompulsionNumbers().remove(String.valueOf(Collections.min(times)));
                    }
                }
                // Stamping and storing follow the same order as in the same-day branch: stamp, put
                // today's value, then put the entry back at its slot.
                moodInstance.setTimeThisTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));

                moodInstance.getCompulsionNumbers().put(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())), moodInstance.getLastNumber());

                user.getMoodEntry().set(moodInstance.getTimeDuringDay(), moodInstance);

                user.getCompulsions().put(compulsion.getUniqueId(), compulsion);

                // An existing user entry for today takes the user's total. An entry created here
                // takes this compulsion's count.
                if (user.getNumbersOfCompulsions() != null && user.getNumbersOfCompulsions().size() > 0) {
                    if (user.getNumbersOfCompulsions().get(String.valueOf(millis)) != null) {
                        user.getNumbersOfCompulsions().get(String.valueOf(millis)).setNumber(user.getNumberToday().getNumber());
                    } else {
                        user.getNumbersOfCompulsions().put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                    }
                } else {
                    LinkedHashMap<String, NumberOfCompulsionsDayItem> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                    user.setNumbersOfCompulsions(linkedHashMap);
                }

                // Writes the same five children as the same-day branch, in a different order.
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numberToday").setValue(compulsion.getNumberToday());
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(compulsion.getUniqueId()).child("numbersOfCompulsions").child(String.valueOf(compulsion.getNumbersOfCompulsions().size() - 1)).setValue(compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() - 1));
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numbersOfCompulsions").child(String.valueOf(millis)).setValue(user.getNumbersOfCompulsions().get(String.valueOf(String.valueOf(millis))));
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("moodEntry").child(String.valueOf(Utils.getTimeOfDayFromTime())).setValue(user.getMoodEntry().get(Utils.getTimeOfDayFromTime()));
                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numberToday").setValue(user.getNumberToday());
            }
            // Nothing is returned. The results reach other code through the static fields, the
            // database writes and any dialog posted above.
            return null;
        }
    }
}
