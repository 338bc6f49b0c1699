/*
 * Shows one obsession's ten-level fear ladder as a column of step circles, with a description
 * panel holding the trigger list and the start, add and analysis buttons attached under whichever
 * level is open. A Firebase listener on the signed-in user's node re-reads the obsession named by
 * the "obsessionUid" extra on every change. It then rebuilds the trigger adapter, shows the goal
 * or its empty state, highlights the reached level, advances the stored position when that level's
 * step is done, and places the panel. Each snapshot ends by starting a worker runnable that wires
 * the panel buttons and the ten circle click handlers. Tapping a circle calls shrinkView to undo
 * the offsets of the level being left, then reattaches the panel and lowers the circles beneath
 * it. The open level lives in the static currentPosition, the reached level in obs.getPosition(),
 * and the nested bottom sheet edits the goal through the same static obs.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExerciseTrackItem;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TriggerRecyclerViewAdapter;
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
import java.util.LinkedHashMap;

/**
 * Most state sits in static fields so that the static shrinkView and the static nested bottom
 * sheet can reach the current obsession, the panel and both positions without holding an instance
 * reference. Each onCreate and each snapshot overwrites these fields, so they always reflect the
 * most recently created screen and the latest data it received.
 */
public class FearLadderActivity extends AppCompatActivity {

    /**
     * The latest user object built by FirebaseUtils.getUserFromDataSnapshot from the listener's
     * snapshot. It is replaced on every change to the user node and is read only by the schedule
     * menu item.
     */
    private static User user;
    /**
     * The obsession keyed by obsessionUid in that user's obsession map. The listener, the circle
     * handlers, the worker runnable and the bottom sheet all read and change this one object, so a
     * goal or position set on it is seen by all of them before the database write echoes back as a
     * new snapshot.
     */
    private static Obsession obs;
    /**
     * The description panel, inflated once in onCreate and added to constraintLayout. Its children
     * (header, list, buttons) are looked up on each snapshot, and its measured height drives both
     * step_1's bottom margin and how far the lower circles are moved down.
     */
    private static View view;
    /**
     * Trigger list adapter. A new one is created on every snapshot, while the circle handlers
     * refill the existing one in place; the start button reads its selected trigger uid.
     */
    private static TriggerRecyclerViewAdapter adapter;
    /**
     * Zero-based index of the level whose panel is open: 0 for step_1 up to 9 for step_10. It
     * starts at -1, is copied from obs.getPosition() on the first snapshot only, and shrinkView
     * reads it as the level being left, so every circle handler calls shrinkView before assigning
     * the new value.
     */
    private static int currentPosition = -1;
    /**
     * Index of the level about to be opened. Each circle handler writes it just before calling
     * shrinkView, which compares it with each lower circle's index to decide which circles return
     * to rest.
     */
    private static int nextPosition = -1;
    /**
     * Both refer to this activity. The static shrinkView and the worker runnable use them for
     * findViewById, posting work to the UI thread and launching the next screens.
     */
    private static Activity activity;
    private static Context context;

    /**
     * Key of the obsession to show, read from the launching intent. It selects the obsession from
     * the user's map on every snapshot and is passed on to TriggerRecyclerViewAdapter.
     */
    private static String obsessionUid;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.constraint_layout) ConstraintLayout constraintLayout;
    @BindView(R.id.constraint_layout_2)
    ConstraintLayout constraintLayout2;
    /**
     * The ten level circles, where step_N stands for level index N-1. On every snapshot each is
     * reset to blue_circle with zero translation before the highlight and the panel offsets are
     * applied again, so nothing carries over from the previous snapshot.
     */
    @BindView(R.id.step_10)
    TextView step10Button;
    @BindView(R.id.step_9)
    TextView step9Button;
    @BindView(R.id.step_8)
    TextView step8Button;
    @BindView(R.id.step_7)
    TextView step7Button;
    @BindView(R.id.step_6)
    TextView step6Button;
    @BindView(R.id.step_5)
    TextView step5Button;
    @BindView(R.id.step_4)
    TextView step4Button;
    @BindView(R.id.step_3)
    TextView step3Button;
    @BindView(R.id.step_2)
    TextView step2Button;
    @BindView(R.id.step_1)
    TextView step1Button;
    /**
     * The two filler views serve only as scroll targets: levels 0 and 1 focus step_filler_1 and
     * level 2 focuses step_filler, so the view scrolls to a point below the circles of the lowest
     * levels.
     */
    @BindView(R.id.step_filler)
    TextView stepFillerButton;
    @BindView(R.id.step_filler_1)
    TextView stepFiller1Button;
    /**
     * Shows the obsession's brief, cut to length as described in the listener.
     */
    @BindView(R.id.subtext)
    TextView subtextView;
    /**
     * Used only to post the scroll request after a done level advances, so that request runs after
     * the listener has finished its own layout changes.
     */
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    /**
     * goalTextView shows the goal; addGoalButton and addGoalTextView form the prompt shown when
     * there is none. Exactly one of the two states is visible at a time, chosen by whether
     * obs.getGoal() is null, both here and in the bottom sheet.
     */
    @BindView(R.id.goal_text_view)
    TextView goalTextView;
    @BindView(R.id.add_goal_text_view)
    TextView addGoalTextView;
    @BindView(R.id.add_goal_button)
    ImageButton addGoalButton;

    /**
     * True until the first snapshot has been handled. Later snapshots keep the level the user
     * opened instead of jumping back to the stored position each time the user node changes.
     */
    private boolean isInitial = true;
    /**
     * Panel children found again with findViewById on every snapshot. The worker runnable sets
     * their click listeners and the circle handlers change their visibility and contents.
     */
    private ImageButton addButton;
    private Button startButton;
    private TextView header;
    private RecyclerView recyclerView;

    /**
     * The panel root's view id, read on each snapshot. Every ConstraintSet.connect call in this
     * class addresses the panel by it, so the inflated layout's root must carry an id for the
     * panel to move.
     */
    private int id;

    /**
     * Last bottom margin computed for step_1, that is the panel height plus Utils.dpToPx(300,
     * context). The step_1 to step_3 handlers compare against it and only grow the margin; the
     * other handlers and the snapshot overwrite it unconditionally.
     */
    private int previousMargin = 0;

    /**
     * Points at users/<current uid>. A single listener is attached in onCreate and removed in
     * onDestroy, and the intro and position writes go under its obsessions child, which in turn
     * fire that listener again.
     */
    private DatabaseReference databaseReference;

    /**
     * Shown only when a trigger of the scanned level has exercise track items; see the scan in the
     * runnable and in each circle handler.
     */
    private ImageButton analysisButton;

    /**
     * Binds views, wires the two goal entry points, adds the description panel to the ladder
     * layout and attaches the database listener. Everything that depends on obs happens later, in
     * onDataChange, because obs is unknown until the first snapshot arrives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fear_ladder_activity);

        // Binding must follow setContentView so that the @BindView fields resolve against the
        // inflated layout; before this line they are all null.
        ButterKnife.bind(this);

        // The static activity and context are assigned before any listener or thread exists that
        // could read them.
        activity = this;
        context = this;
        setSupportActionBar(toolbar);

        // The toolbar's home button simply finishes this screen; onDestroy then detaches the
        // database listener.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read once here; the listener uses this key on every snapshot to pick the obsession, and
        // the code below it dereferences the result without a null check, so the key must exist in
        // the user's map.
        obsessionUid = activity.getIntent().getStringExtra("obsessionUid");

        // Tapping the goal area opens the sheet in edit mode, but only when a goal already exists;
        // with no goal the tap does nothing and the add button is the way in. The null check on
        // obs also keeps taps before the first snapshot harmless.
        constraintLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (obs != null && obs.getGoal() != null) {
                    AddFearGoalBottomSheetDialogFragment addFearGoalBottomSheetDialogFragment = new AddFearGoalBottomSheetDialogFragment();
                    if (obs.getGoal() != null) {
                        // The sheet receives the result of Utils.base64Decode for the stored goal,
                        // which it uses to prefill the edit box and to choose the set_goal header
                        // and edit-mode save rules.
                        addFearGoalBottomSheetDialogFragment.setGoal(Utils.base64Decode(obs.getGoal()));
                    }
                    // The three goal views are handed to the sheet so it can switch them between
                    // the goal and empty states right after saving, without waiting for the
                    // database echo.
                    addFearGoalBottomSheetDialogFragment.setAddGoalButton(addGoalButton);
                    addFearGoalBottomSheetDialogFragment.setAddGoalTextView(addGoalTextView);
                    addFearGoalBottomSheetDialogFragment.setGoalTextView(goalTextView);
                    addFearGoalBottomSheetDialogFragment.show(getSupportFragmentManager(), addFearGoalBottomSheetDialogFragment.getTag());
                }
            }
        });


        // The add button is the entry point only while no goal exists. The sheet then gets no
        // goal, starts empty with the add_a_goal header, and writes only a non-empty entry.
        addGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (obs != null && obs.getGoal() == null) {
                    AddFearGoalBottomSheetDialogFragment addFearGoalBottomSheetDialogFragment = new AddFearGoalBottomSheetDialogFragment();
                    addFearGoalBottomSheetDialogFragment.setAddGoalButton(addGoalButton);
                    addFearGoalBottomSheetDialogFragment.setAddGoalTextView(addGoalTextView);
                    addFearGoalBottomSheetDialogFragment.setGoalTextView(goalTextView);
                    addFearGoalBottomSheetDialogFragment.show(getSupportFragmentManager(), addFearGoalBottomSheetDialogFragment.getTag());
                }
            }
        });

        // Glide loads the background drawable into the header image off the main thread and sets
        // it when ready.
        Glide.with(this)
                .load(R.drawable.background)
                .into(imageView);

        Collections.addAll(new ArrayList<>(), new FearLadderActivity[]{this, this});

        // Inflated with a null parent, so the root receives no layout params from its XML; the
        // params set on the next lines supply them.
        view = LayoutInflater.from(context).inflate(R.layout.fear_ladder_description_layout, null, false);
        // Width 0 with WRAP_CONTENT height. Once the panel is inside the ConstraintLayout a zero
        // width means match-constraints, so the start and end connections to guide_vertical_1 and
        // guide_vertical_2 made in the listener decide the panel's width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.requestLayout();

        // The panel is added exactly once; afterwards it is only moved by changing its
        // constraints, never removed or re-added.
        constraintLayout.addView(view);
        constraintLayout.requestLayout();
        constraintLayout.invalidate();

        // The path assumes a signed-in user. Listening on the whole user node means every write
        // under it, including the intro, position and goal writes in this class, calls
        // onDataChange again.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Firebase first delivers the current value and then each later change, all on the main
        // thread, so onDataChange may touch views directly.
        databaseReference.addValueEventListener(valueEventListener);
    }

    /**
     * Detaches the listener so snapshots stop arriving once the screen is finished. The reference
     * can be null only if onCreate did not reach its assignment.
     */
    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the screen from each snapshot of the user node: panel contents, goal state, circle
     * highlight, level advancement and panel placement, and finally hands button wiring to the
     * worker runnable. A write made here leads to another call, so every step is written to be
     * repeatable.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing user node is ignored and leaves the screen as it was last drawn.
            if (dataSnapshot.exists()) {
                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                obs = user.getObsessions().get(obsessionUid);
                // Cloned from the layout's current constraints so margins already applied carry
                // over. The placement switch below edits this set, and the one-shot layout
                // listeners registered there edit and apply the same instance again later.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);

                // Read on each snapshot although the panel never changes, so the id is always
                // known before any handler runs.
                id = view.getId();

                // chosen holds the stored position before any advancement below, so the done test
                // looks at the level the user had reached when this snapshot arrived.
                int chosen = obs.getPosition();

                // A brief of up to 21 characters is shown whole. A longer one is cut to its
                // first 21 characters plus "...": a 26-character brief shows 21 characters and
                // then "...".
                if (Utils.base64Decode(obs.getBrief()).length() <= 21) {
                    subtextView.setText(Utils.base64Decode(obs.getBrief()));
                } else {
                    subtextView.setText(Utils.base64Decode(obs.getBrief()).substring(0, 21) + "...");
                }

                // These lookups return the same views on every snapshot, since the panel is
                // inflated only once in onCreate.
                addButton = view.findViewById(R.id.add_button);
                startButton = view.findViewById(R.id.start_button);
                recyclerView = view.findViewById(R.id.exercise_recycler_view);
                analysisButton = view.findViewById(R.id.analysis);

                // With a goal, the prompt is hidden and the goal text shown; without one, the
                // prompt is shown. INVISIBLE rather than GONE keeps each view's space, so the
                // header layout does not shift between the two states.
                if (obs.getGoal() != null) {
                    addGoalButton.setVisibility(View.INVISIBLE);
                    addGoalTextView.setVisibility(View.INVISIBLE);
                    goalTextView.setVisibility(View.VISIBLE);

                    goalTextView.setText(Utils.base64Decode(obs.getGoal()));
                } else {
                    addGoalButton.setVisibility(View.VISIBLE);
                    addGoalTextView.setVisibility(View.VISIBLE);
                    goalTextView.setVisibility(View.INVISIBLE);
                }

                // An obsession with an empty step list gets ten placeholder steps appended in
                // memory, with indexes 0 to 9, each built from an empty LinkedHashMap, its index,
                // the obsession's unique id and two false flags, so every get(index) from 0 to 9
                // below finds an entry. They reach the database only if the intro write further
                // down saves the whole obsession.
                if (obs.getFearLadderSteps() == null || obs.getFearLadderSteps().size() == 0) {
                    for (int i = 0; i < 10; i++) {
                        obs.getFearLadderSteps().add(new FearLadderStep(new LinkedHashMap<>(), i, obs.getUniqueId(), false, false));
                    }
                }

                // A new vertical, non-reversed layout manager is attached on every snapshot and
                // the same instance is passed to the adapter.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

                // Only the first snapshot sets the open level from the stored position. For
                // example, with stored position 4 the screen opens level 4; if the user then taps
                // level 2 and a later write echoes back, currentPosition stays 2.
                if (isInitial) {
                    currentPosition = obs.getPosition();
                }

                isInitial = false;

                // The adapter gets a new list copied from the open level's trigger map values, in
                // the map's iteration order, so later changes to the list do not affect the map.
                adapter = new TriggerRecyclerViewAdapter(context, new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()), linearLayoutManager, obsessionUid);
                recyclerView.setAdapter(adapter);

                // The list is shown only when the open level has at least one trigger. A missing
                // step or an empty map hides it with INVISIBLE, which keeps the list's space in
                // the panel.
                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {
                    if (obs.getFearLadderSteps().get(currentPosition) != null) {
                        if (obs.getFearLadderSteps().get(currentPosition).getTriggers() != null && obs.getFearLadderSteps().get(currentPosition).getTriggers().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                }

                header = view.findViewById(R.id.level);

                // The header is the trigger_level_space string, a space and the one-based level
                // number, so index 4 reads as level 5.
                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));

                Log.v("POSITION", String.valueOf(obs.getPosition()));

                // Every circle returns to blue_circle here and to zero translation below, so
                // highlights and offsets from an earlier snapshot never stack with the new ones.
                step1Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step2Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step3Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step4Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step5Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step6Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step7Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step8Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step9Button.setBackground(context.getDrawable(R.drawable.blue_circle));
                step10Button.setBackground(context.getDrawable(R.drawable.blue_circle));

                // Zero-duration animations set the translation at once, and starting them replaces
                // any translation animation still running on that circle.
                step1Button.animate().translationY(0).setDuration(0).start();
                step2Button.animate().translationY(0).setDuration(0).start();
                step3Button.animate().translationY(0).setDuration(0).start();
                step4Button.animate().translationY(0).setDuration(0).start();
                step5Button.animate().translationY(0).setDuration(0).start();
                step6Button.animate().translationY(0).setDuration(0).start();
                step7Button.animate().translationY(0).setDuration(0).start();
                step8Button.animate().translationY(0).setDuration(0).start();
                step9Button.animate().translationY(0).setDuration(0).start();
                step10Button.animate().translationY(0).setDuration(0).start();

                // The intro flag of the reached level is set once: the first snapshot that finds
                // it false marks it and writes the whole obsession, which causes another snapshot
                // in which the flag is already true, so the write is not repeated.
                if (!obs.getFearLadderSteps().get(obs.getPosition()).isIntroDone()){
                    obs.getFearLadderSteps().get(obs.getPosition()).setIntroDone(true);
                    databaseReference.child("obsessions").child(obs.getUniqueId()).setValue(obs);
                }

                // When the reached level's step is done, the open level moves one up unless it is
                // 9, the top. Example: stored position 3 with step 3 done gives currentPosition 4
                // and writes position 4; the snapshot caused by that write sees step 4, and if
                // that one is not done, the ladder stops there.
                if (obs.getFearLadderSteps().get(chosen) != null) {

                    if (obs.getFearLadderSteps().get(chosen).isDone()) {
                        if (obs.getPosition() != 9) {
                            currentPosition = obs.getPosition() + 1;
                        }
                        // The scroll request is queued on the scroll view rather than run inline,
                        // so it executes only after this callback has returned and its constraint
                        // changes have been requested.
                        scrollView.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Focus target per open level: 0 and 1 use step_filler_1,
                                        // 2 uses step_filler, and level n from 3 to 9 uses
                                        // step_(n-2), so level 5 focuses step_3. requestChildFocus
                                        // travels up through the parents to the scroll view, which
                                        // scrolls that view into sight.
                                        switch (currentPosition) {
                                            case 0:
                                                stepFiller1Button.getParent().requestChildFocus(stepFiller1Button, stepFiller1Button);
                                                break;
                                            case 1:
                                                stepFiller1Button.getParent().requestChildFocus(stepFiller1Button, stepFiller1Button);
                                                break;
                                            case 2:
                                                stepFillerButton.getParent().requestChildFocus(stepFillerButton, stepFillerButton);
                                                break;
                                            case 3:
                                                step1Button.getParent().requestChildFocus(step1Button, step1Button);
                                                break;
                                            case 4:
                                                step2Button.getParent().requestChildFocus(step2Button, step2Button);
                                                break;
                                            case 5:
                                                step3Button.getParent().requestChildFocus(step3Button, step3Button);
                                                break;
                                            case 6:
                                                step4Button.getParent().requestChildFocus(step4Button, step4Button);
                                                break;
                                            case 7:
                                                step5Button.getParent().requestChildFocus(step5Button, step5Button);
                                                break;
                                            case 8:
                                                step6Button.getParent().requestChildFocus(step6Button, step6Button);
                                                break;
                                            case 9:
                                                step7Button.getParent().requestChildFocus(step7Button, step7Button);
                                                break;
                                        }
                                    }
                                });
                        // The advance is stored as a write of the position field only. The cap
                        // keeps the stored position from ever exceeding 9, and a done step at 9
                        // leaves it unchanged.
                        if (obs.getPosition() != 9) {
                            obs.setPosition(obs.getPosition() + 1);
                            databaseReference.child("obsessions").child(obs.getUniqueId()).child("position").setValue(obs.getPosition());
                        }

                    } else {
                        // When the reached step is not done, the same focus mapping runs
                        // immediately instead of being posted, using the open level as it stands.
                        switch (currentPosition) {
                            case 0:
                                stepFiller1Button.getParent().requestChildFocus(stepFiller1Button, stepFiller1Button);
                                break;
                            case 1:
                                stepFiller1Button.getParent().requestChildFocus(stepFiller1Button, stepFiller1Button);
                                break;
                            case 2:
                                stepFillerButton.getParent().requestChildFocus(stepFillerButton, stepFillerButton);
                                break;
                            case 3:
                                step1Button.getParent().requestChildFocus(step1Button, step1Button);
                                break;
                            case 4:
                                step2Button.getParent().requestChildFocus(step2Button, step2Button);
                                break;
                            case 5:
                                step3Button.getParent().requestChildFocus(step3Button, step3Button);
                                break;
                            case 6:
                                step4Button.getParent().requestChildFocus(step4Button, step4Button);
                                break;
                            case 7:
                                step5Button.getParent().requestChildFocus(step5Button, step5Button);
                                break;
                            case 8:
                                step6Button.getParent().requestChildFocus(step6Button, step6Button);
                                break;
                            case 9:
                                step7Button.getParent().requestChildFocus(step7Button, step7Button);
                                break;
                        }
                    }

                } else {
                    // A null step at the reached index also just scrolls to the open level, with
                    // no advancement.
                    switch (currentPosition) {
                        case 0:
                            stepFiller1Button.getParent().requestChildFocus(stepFiller1Button, stepFiller1Button);
                            break;
                        case 1:
                            stepFiller1Button.getParent().requestChildFocus(stepFiller1Button, stepFiller1Button);
                            break;
                        case 2:
                            stepFillerButton.getParent().requestChildFocus(stepFillerButton, stepFillerButton);
                            break;
                        case 3:
                            step1Button.getParent().requestChildFocus(step1Button, step1Button);
                            break;
                        case 4:
                            step2Button.getParent().requestChildFocus(step2Button, step2Button);
                            break;
                        case 5:
                            step3Button.getParent().requestChildFocus(step3Button, step3Button);
                            break;
                        case 6:
                            step4Button.getParent().requestChildFocus(step4Button, step4Button);
                            break;
                        case 7:
                            step5Button.getParent().requestChildFocus(step5Button, step5Button);
                            break;
                        case 8:
                            step6Button.getParent().requestChildFocus(step6Button, step6Button);
                            break;
                        case 9:
                            step7Button.getParent().requestChildFocus(step7Button, step7Button);
                            break;
                    }
                }

                // The highlight follows the reached level, not the open one. For position p below
                // 9, step_(p+1) gets dark_teal_circle at text size 25 (no size change at p = 0)
                // and step_(p+2) gets teal_dark_circle at size 22; position 3 marks step_4 and
                // step_5. At position 9 there is no next circle, so step_10 alone is marked and
                // lowered 15 px.
                switch (obs.getPosition()) {
                    case 0:
                        step1Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step2Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step2Button.setTextSize(22);
                        break;

                    case 1:
                        step2Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step2Button.setTextSize(25);
                        step3Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step3Button.setTextSize(22);
                        break;

                    case 2:
                        step3Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step3Button.setTextSize(25);
                        step4Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step4Button.setTextSize(22);
                        break;

                    case 3:
                        step4Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step4Button.setTextSize(25);
                        step5Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step5Button.setTextSize(22);
                        break;

                    case 4:
                        step5Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step5Button.setTextSize(25);
                        step6Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step6Button.setTextSize(22);
                        break;

                    case 5:
                        step6Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step6Button.setTextSize(25);
                        step7Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step7Button.setTextSize(22);
                        break;

                    case 6:
                        step7Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step7Button.setTextSize(25);
                        step8Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step8Button.setTextSize(22);
                        break;

                    case 7:
                        step8Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step8Button.setTextSize(25);
                        step9Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step9Button.setTextSize(22);
                        break;

                    case 8:
                        step9Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step9Button.setTextSize(25);
                        step10Button.setBackground(context.getDrawable(R.drawable.teal_dark_circle));
                        step10Button.setTextSize(22);
                        break;

                    case 9:
                        step10Button.setBackground(context.getDrawable(R.drawable.dark_teal_circle));
                        step10Button.setTextSize(25);
                        step10Button.setTranslationY(0);
                        step10Button.animate().translationY(15).setDuration(0).start();
                        break;
                }

                // Places the panel under the open level's circle. Each case connects the panel's
                // top to that circle's bottom and its sides to the two guides, applies the set,
                // and registers a one-shot layout listener, because the panel's height is only
                // known once it has been laid out in its new place.
                switch (currentPosition) {
                    case 0:
                        step2Button.setTranslationY(0);
                        // Level 0: step_2, the circle just above the panel's circle, is raised 15
                        // px; no circle lies below step_1, so nothing is moved down.
                        step2Button.animate().translationY(-15).setDuration(0).start();
                        Log.v("SIZE 1", String.valueOf(step2Button.getLayoutParams().height));
                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_1, ConstraintSet.BOTTOM);


                        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                        if (viewTreeObserver.isAlive()) {
                            // Each listener removes itself first so it runs once. It then sets
                            // step_1's bottom margin to the panel height plus Utils.dpToPx(300,
                            // context); translations do not change layout size, so this margin is
                            // what lengthens the scrollable content for the circles that are moved
                            // down.
                            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                }
                            });
                        }

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();
                        constraintLayout.invalidate();
                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();
                        constraintLayout.invalidate();

                        currentPosition = 0;
                        break;
                    case 1:
                        // Level 1: the panel sits under step_2, step_3 rises 15 px over 500 ms,
                        // and step_1, the only circle below the panel, drops by exactly the panel
                        // height, e.g. 480 px for a 480 px panel.
                        ViewTreeObserver viewTreeObserver1 = view.getViewTreeObserver();
                        if (viewTreeObserver1.isAlive()) {
                            viewTreeObserver1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step3Button.animate().translationY(-15).setDuration(500).start();
                                    step1Button.animate().translationY(height).setDuration(0).start();
                                }
                            });
                        }
                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_2, ConstraintSet.BOTTOM);


                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();
                        constraintLayout.invalidate();

                        currentPosition = 1;
                        break;
                    case 2:

                        // Level 2: after layout step_4 rises 15 px at once and step_1 and step_2
                        // drop by the panel height, opening a gap for the panel under step_3.
                        ViewTreeObserver viewTreeObserver2 = view.getViewTreeObserver();
                        if (viewTreeObserver2.isAlive()) {
                            viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);

                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step4Button.animate().translationY(-15).setDuration(0).start();
                                    step2Button.animate().translationY(height).setDuration(0).start();
                                    step1Button.animate().translationY(height).setDuration(0).start();
                                }
                            });
                        }

                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_3, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();
                        constraintLayout.invalidate();

                        currentPosition = 2;
                        break;

                    case 3:
                        // Level 3: step_5 is raised and step_3 lowered 15 px before layout, so the
                        // offsets show at once; the listener then raises step_5 again and replaces
                        // step_3's 15 px with the full panel height, together with step_1 and
                        // step_2.
                        step5Button.setTranslationY(0);
                        step5Button.animate().translationY(-15).setDuration(0).start();
                        step3Button.setTranslationY(0);
                        step3Button.animate().translationY(15).setDuration(0).start();


                        ViewTreeObserver viewTreeObserver3 = view.getViewTreeObserver();
                        if (viewTreeObserver3.isAlive()) {
                            viewTreeObserver3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step5Button.animate().translationY(-15).setDuration(0).start();
                                    step3Button.animate().translationY(height).setDuration(0).start();
                                    step2Button.animate().translationY(height).setDuration(0).start();
                                    step1Button.animate().translationY(height).setDuration(0).start();
                                }
                            });
                        }


                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_4, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();
                        constraintLayout.invalidate();

                        currentPosition = 3;
                        break;

                    case 4:

                        // Level 4: after layout step_6 rises over 500 ms while step_1 to step_4
                        // drop by the panel height; the panel hangs under step_5.
                        ViewTreeObserver viewTreeObserver4 = view.getViewTreeObserver();
                        if (viewTreeObserver4.isAlive()) {
                            viewTreeObserver4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step6Button.animate().translationY(-15).setDuration(500).start();
                                    step4Button.animate().translationY(height).setDuration(0).start();
                                    step3Button.animate().translationY(height).setDuration(0).start();
                                    step2Button.animate().translationY(height).setDuration(0).start();
                                    step1Button.animate().translationY(height).setDuration(0).start();
                                }
                            });
                        }


                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_5, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();

                        currentPosition = 4;
                        break;

                    case 5:

                        // Level 5: step_7 rises at once and step_1 to step_5 drop by the panel
                        // height, leaving the panel under step_6.
                        ViewTreeObserver viewTreeObserver5 = view.getViewTreeObserver();
                        if (viewTreeObserver5.isAlive()) {
                            viewTreeObserver5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step7Button.animate().translationY(-15).setDuration(0).start();
                                    step5Button.animate().translationY(height).setDuration(0).start();
                                    step4Button.animate().translationY(height).setDuration(0).start();
                                    step3Button.animate().translationY(height).setDuration(0).start();
                                    step2Button.animate().translationY(height).setDuration(0).start();
                                    step1Button.animate().translationY(height).setDuration(0).start();
                                }
                            });
                        }


                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_6, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();

                        currentPosition = 5;
                        break;

                    case 6:

                        // Level 6: step_8 rises and step_1 to step_6 drop by the panel height,
                        // leaving the panel under step_7.
                        ViewTreeObserver viewTreeObserver6 = view.getViewTreeObserver();
                        if (viewTreeObserver6.isAlive()) {
                            viewTreeObserver6.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step8Button.animate().translationY(-15).setDuration(0).start();
                                    step6Button.animate().translationY(height).setDuration(0).start();
                                    step5Button.animate().translationY(height).setDuration(0).start();
                                    step4Button.animate().translationY(height).setDuration(0).start();
                                    step3Button.animate().translationY(height).setDuration(0).start();
                                    step2Button.animate().translationY(height).setDuration(0).start();
                                    step1Button.animate().translationY(height).setDuration(0).start();
                                }
                            });
                        }


                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_7, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();

                        currentPosition = 6;
                        break;

                    case 7:

                        // Level 7: step_9 rises and the eight circles step_1 to step_8 drop by the
                        // panel height, leaving the panel under step_8.
                        ViewTreeObserver viewTreeObserver7 = view.getViewTreeObserver();
                        if (viewTreeObserver7.isAlive()) {
                            viewTreeObserver7.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step9Button.animate().translationY(-15).setDuration(0).start();
                                    step7Button.animate().translationY(height).setDuration(0).start();
                                    step6Button.animate().translationY(height).setDuration(0).start();
                                    step5Button.animate().translationY(height).setDuration(0).start();
                                    step4Button.animate().translationY(height).setDuration(0).start();
                                    step3Button.animate().translationY(height).setDuration(0).start();
                                    step2Button.animate().translationY(height).setDuration(0).start();
                                    step1Button.animate().translationY(height).setDuration(0).start();
                                }
                            });
                        }


                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_8, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();

                        currentPosition = 7;
                        break;

                    case 8:

                        // Level 8: step_10 rises; step_7 and step_8 drop by the panel height, and
                        // the lowest six, step_1 to step_6, drop an extra 100 px, so a 500 px
                        // panel moves them 500 and 600 px respectively.
                        ViewTreeObserver viewTreeObserver8 = view.getViewTreeObserver();
                        if (viewTreeObserver8.isAlive()) {
                            viewTreeObserver8.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step10Button.animate().translationY(-15).setDuration(0).start();
                                    step8Button.animate().translationY(height).setDuration(0).start();
                                    step7Button.animate().translationY(height).setDuration(0).start();
                                    step6Button.animate().translationY(height + 100).setDuration(0).start();
                                    step5Button.animate().translationY(height + 100).setDuration(0).start();
                                    step4Button.animate().translationY(height + 100).setDuration(0).start();
                                    step3Button.animate().translationY(height + 100).setDuration(0).start();
                                    step2Button.animate().translationY(height + 100).setDuration(0).start();
                                    step1Button.animate().translationY(height + 100).setDuration(0).start();
                                }
                            });
                        }


                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_9, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();

                        currentPosition = 8;
                        break;

                    case 9:

                        // Level 9: step_10 is the top circle, so nothing rises. All nine lower
                        // circles drop by the panel height plus 100, e.g. 600 px for a 500 px
                        // panel, and step_10 keeps the 15 px the highlight gave it at reached
                        // position 9.
                        ViewTreeObserver viewTreeObserver9 = view.getViewTreeObserver();
                        if (viewTreeObserver9.isAlive()) {
                            viewTreeObserver9.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    float height = view.getHeight();

                                    previousMargin = (int) height + Utils.dpToPx(300, context);


                                    constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                    constraintSet.applyTo(constraintLayout);
                                    constraintLayout.requestLayout();
                                    constraintLayout.invalidate();

                                    step9Button.animate().translationY(height + 100).setDuration(0).start();
                                    step8Button.animate().translationY(height + 100).setDuration(0).start();
                                    step7Button.animate().translationY(height + 100).setDuration(0).start();
                                    step6Button.animate().translationY(height + 100).setDuration(0).start();
                                    step5Button.animate().translationY(height + 100).setDuration(0).start();
                                    step4Button.animate().translationY(height + 100).setDuration(0).start();
                                    step3Button.animate().translationY(height + 100).setDuration(0).start();
                                    step2Button.animate().translationY(height + 100).setDuration(0).start();
                                    step1Button.animate().translationY(height + 100).setDuration(0).start();
                                }
                            });
                        }


                        constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                        constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                        constraintSet.connect(id, ConstraintSet.TOP, R.id.step_10, ConstraintSet.BOTTOM);

                        constraintSet.applyTo(constraintLayout);
                        constraintLayout.requestLayout();

                        currentPosition = 9;
                        break;
                }

                // Button wiring and the analysis scan run on a new thread for each snapshot. The
                // analysis, start and add listeners are set from that thread, while the analysis
                // visibility change and the ten circle listeners are posted to the UI thread.
                new Thread(runnable).start();

            }
        }

        // A failed read, such as a permission denial, is shown as a long toast carrying the
        // database's message; the screen keeps whatever it last drew.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(FearLadderActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Started once per snapshot. It reads the static obs and currentPosition when it runs, not
     * when it was created, and each run replaces the listeners set by the previous run because
     * setOnClickListener keeps only the latest listener.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // This scan looks at the reached level, obs.getPosition(), whereas the circle handlers
            // scan the level they open, currentPosition.
            final ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(obs.getPosition()).getTriggers().values());
            final ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

            // For each trigger the exposure instances are checked in the order recording, writing,
            // exposing, and the labelled break leaves the whole loop at the first non-empty track
            // list. Example: trigger A has only an empty recording list and trigger B a writing
            // list of 3 items; A adds nothing, B's list is copied and the scan ends with 3 items.
            // Only whether the result is empty matters afterwards.
            loop:
            for (FearLadderTrigger trigger : triggersFull) {
                // Every trigger needs a non-null exposure-instance map; a kind whose key is absent
                // is simply skipped.
                if (trigger.getExposureInstances().get("recording") != null) {
                    final ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                    if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                        trackItems.addAll(exerciseTrackItems);
                        break loop;
                    }
                }

                if (trigger.getExposureInstances().get("writing") != null) {
                    final ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                    if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                        trackItems.addAll(exerciseTrackItems);
                        break loop;
                    }
                }

                if (trigger.getExposureInstances().get("exposing") != null) {
                    final ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                    if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                        trackItems.addAll(exerciseTrackItems);
                        break loop;
                    }
                }
            }

            // The visibility change is posted to the UI thread; GONE also removes the button's
            // space in the panel.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (trackItems.size() > 0) {
                        analysisButton.setVisibility(View.VISIBLE);
                    } else {
                        analysisButton.setVisibility(View.GONE);
                    }
                }
            });


            // currentPosition is read at tap time, so the analysis screen receives the step of the
            // level open at that moment, which can differ from the reached level scanned above.
            analysisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ExerciseAnalysisActivity.class);
                    // The step is cast to Parcelable so this putExtra overload is chosen; the step
                    // class must therefore implement it or the cast fails at tap time.
                    intent.putExtra("fearLadderStep", (Parcelable) obs.getFearLadderSteps().get(currentPosition));
                    context.startActivity(intent);

                    // slide_up animates the new screen in while no_change keeps this one still
                    // behind it; the same pair is used for every screen opened from here.
                    activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            });

            // Starting needs a non-empty trigger list in the adapter and a selected trigger uid;
            // otherwise the tap does nothing. The trigger is looked up by that uid in the open
            // level's map, so the selection must belong to the shown level.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter.getFearLadderTriggers() != null && adapter.getFearLadderTriggers().size() > 0 && adapter.getSelectedUid() != null && obs != null) {
                        Intent intent = new Intent(context, ChooseERPActivity.class);
                        intent.putExtra("fearLadderStep", (Parcelable) obs.getFearLadderSteps().get(currentPosition));
                        intent.putExtra("trigger", (Parcelable) obs.getFearLadderSteps().get(currentPosition).getTriggers().get(adapter.getSelectedUid()));
                        activity.startActivity(intent);

                        activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    }
                }
            });

            // The entry screen receives the whole obsession, the open level index as "anxiety" (0
            // to 9) and the type "fearLadder", so a new trigger is tied to the level being viewed.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TriggerEntryActivity.class);
                    intent.putExtra("obsession", obs);
                    intent.putExtra("anxiety", currentPosition);
                    intent.putExtra("type", "fearLadder");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            });

            // The ten circle listeners are set on the UI thread. Each follows one order: record
            // nextPosition, call shrinkView while currentPosition still names the old level,
            // reattach the panel, then update currentPosition, the header, the list, the analysis
            // button and, after layout, the circle offsets.
            FearLadderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    step1Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the level that is already open does nothing, which also
                            // keeps shrinkView from undoing offsets that should stay.
                            if (currentPosition != 0) {
                                nextPosition = 0;
                                shrinkView();
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_1, ConstraintSet.BOTTOM);

                                // Start is offered only for levels already reached, that is index
                                // at most obs.getPosition(); for level 0 this holds whenever the
                                // stored position is 0 or more.
                                if (obs.getPosition() >= 0) {

                                    startButton.setVisibility(View.VISIBLE);
                                } else {

                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 0;

                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));
                                // Here the list is made visible whenever the obsession has steps,
                                // even if this level has no triggers, and the existing adapter's
                                // data is swapped in place instead of creating a new adapter.
                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                // The same recording, writing, exposing scan as the runnable, but
                                // run on the UI thread for the newly opened level, so the analysis
                                // button matches the level just shown.
                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    // After the next layout the margin is raised only if the new
                                    // sum exceeds previousMargin. With previousMargin 1400 and a
                                    // new sum of 1200 the set keeps 1400, because it was cloned
                                    // from the layout that already carries that margin;
                                    // previousMargin still becomes 1200.
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();

                                            Log.v("HEIGHT", String.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, view.getHeight(), context.getResources().getDisplayMetrics())));

                                            if (previousMargin < (int) height + Utils.dpToPx(300, context)) {
                                                constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                            }

                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            Log.v("HEIGHTTTT", String.valueOf(Utils.pxToDp(view.getHeight() + Utils.dpToPx(200, context), context)));


                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();
                                        }
                                    });
                                }

                                // step_2 rises 15 px over 500 ms right away rather than after
                                // layout, because opening level 0 moves no circle down and so
                                // needs no measured height.
                                step2Button.animate().translationY(-15).setDuration(500).start();
                            }
                        }
                    });

                    // Opens level 1, with the panel under step_2.
                    step2Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 1) {
                                nextPosition = 1;
                                shrinkView();

                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_2, ConstraintSet.BOTTOM);

                                // Example: with stored position 0, tapping level 1 hides the start
                                // button, so an unreached level can be browsed but not started.
                                if (obs.getPosition() >= 1) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 1;
                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));

                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                // After layout the margin follows the same grow-only rule as level
                                // 0; step_3 then rises while step_1 slides down by the panel
                                // height over 500 ms.
                                ViewTreeObserver viewTreeObserver1 = view.getViewTreeObserver();
                                if (viewTreeObserver1.isAlive()) {
                                    viewTreeObserver1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();

                                            if (previousMargin < (int) height + Utils.dpToPx(300, context)) {
                                                constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                            }

                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            step3Button.animate().translationY(-15).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 2, with the panel under step_3.
                    step3Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 2) {
                                nextPosition = 2;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_3, ConstraintSet.BOTTOM);


                                // With stored position 2 or higher, start is shown; with 1,
                                // tapping level 2 hides it.
                                if (obs.getPosition() >= 2) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 2;
                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));

                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                // Grow-only margin again; step_4 rises, and step_1 and step_2
                                // slide down by the panel height over 500 ms.
                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();

                                            if (previousMargin < (int) height + Utils.dpToPx(300, context)) {
                                                constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));
                                            }

                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            step4Button.animate().translationY(-15).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 3, with the panel under step_4.
                    step4Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 3) {
                                nextPosition = 3;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_4, ConstraintSet.BOTTOM);


                                if (obs.getPosition() >= 3) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 3;

                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));
                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                // The scan result is only tested for emptiness below, so the
                                // analysis button shows as soon as one trigger of this level has a
                                // non-empty track list.
                                ArrayList<ExerciseTrackItem> trackItams = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItams.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItams.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItams.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItams.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                // From this handler up to step_10 the margin is set
                                // unconditionally, so a shorter panel can also shrink it; e.g.
                                // previousMargin 1400 and a new sum of 1200 give a 1200 margin.
                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();


                                            constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));


                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            // step_5 rises 15 px while step_1 to step_3 slide down
                                            // by the panel height, all over 500 ms.
                                            step5Button.animate().translationY(-15).setDuration(500).start();
                                            step3Button.animate().translationY(height).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 4, with the panel under step_5.
                    step5Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 4) {
                                nextPosition = 4;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_5, ConstraintSet.BOTTOM);

                                if (obs.getPosition() >= 4) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 4;
                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));

                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                // After layout the margin follows the new panel height, step_6
                                // rises, and step_1 to step_4 slide down by that height.
                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();


                                            constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));


                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            step6Button.animate().translationY(-15).setDuration(500).start();
                                            step3Button.animate().translationY(height).setDuration(500).start();
                                            step4Button.animate().translationY(height).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 5, with the panel under step_6.
                    step6Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 5) {
                                nextPosition = 5;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_6, ConstraintSet.BOTTOM);

                                if (obs.getPosition() >= 5) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 5;
                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));

                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                // After layout step_7 rises and step_1 to step_5 slide down by the
                                // panel height over 500 ms.
                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();


                                            constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));


                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            step7Button.animate().translationY(-15).setDuration(500).start();
                                            step5Button.animate().translationY(height).setDuration(500).start();
                                            step3Button.animate().translationY(height).setDuration(500).start();
                                            step4Button.animate().translationY(height).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 6, with the panel under step_7.
                    step7Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 6) {
                                nextPosition = 6;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_7, ConstraintSet.BOTTOM);

                                if (obs.getPosition() >= 6) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 6;
                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));

                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                // After layout step_8 rises and the six circles below the panel,
                                // step_1 to step_6, slide down by its height.
                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();


                                            constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));


                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            step8Button.animate().translationY(-15).setDuration(500).start();
                                            step6Button.animate().translationY(height).setDuration(500).start();
                                            step5Button.animate().translationY(height).setDuration(500).start();
                                            step3Button.animate().translationY(height).setDuration(500).start();
                                            step4Button.animate().translationY(height).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 7, with the panel under step_8.
                    step8Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 7) {
                                nextPosition = 7;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_8, ConstraintSet.BOTTOM);

                                if (obs.getPosition() >= 7) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 7;
                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));

                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                // After layout step_9 rises and step_1 to step_7 slide down by the
                                // panel height over 500 ms.
                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();


                                            constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));


                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            step9Button.animate().translationY(-15).setDuration(500).start();
                                            step7Button.animate().translationY(height).setDuration(500).start();
                                            step6Button.animate().translationY(height).setDuration(500).start();
                                            step5Button.animate().translationY(height).setDuration(500).start();
                                            step3Button.animate().translationY(height).setDuration(500).start();
                                            step4Button.animate().translationY(height).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 8, with the panel under step_9.
                    step9Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 8) {
                                nextPosition = 8;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);

                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_9, ConstraintSet.BOTTOM);

                                if (obs.getPosition() >= 8) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 8;

                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));
                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();


                                            constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));


                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            // Unlike the placement made by the listener for level
                                            // 8, every lower circle here drops by the plain panel
                                            // height, with no extra 100 px, e.g. all eight by 500
                                            // px for a 500 px panel.
                                            step10Button.animate().translationY(-15).setDuration(500).start();
                                            step8Button.animate().translationY(height).setDuration(500).start();
                                            step7Button.animate().translationY(height).setDuration(500).start();
                                            step6Button.animate().translationY(height).setDuration(500).start();
                                            step5Button.animate().translationY(height).setDuration(500).start();
                                            step3Button.animate().translationY(height).setDuration(500).start();
                                            step4Button.animate().translationY(height).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Opens level 9, the top, with the panel under step_10.
                    step10Button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentPosition != 9) {
                                nextPosition = 9;
                                shrinkView();
                                Log.v("PRESSED", "yup");
                                Log.v("GROW", "yus");
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                constraintSet.connect(id, ConstraintSet.START, R.id.guide_vertical_1, ConstraintSet.START);
                                constraintSet.connect(id, ConstraintSet.END, R.id.guide_vertical_2, ConstraintSet.END);
                                constraintSet.connect(id, ConstraintSet.TOP, R.id.step_10, ConstraintSet.BOTTOM);


                                // Start appears only once the stored position has reached 9, the
                                // highest value the advancement allows.
                                if (obs.getPosition() >= 9) {
                                    Log.v("VISIBLE", "yeah");
                                    startButton.setVisibility(View.VISIBLE);
                                } else {
                                    Log.v("GONE", "yeah");
                                    startButton.setVisibility(View.GONE);
                                }

                                constraintSet.applyTo(constraintLayout);
                                constraintLayout.requestLayout();
                                constraintLayout.invalidate();

                                currentPosition = 9;
                                header.setText(getString(R.string.trigger_level_space) + " " + (currentPosition + 1));
                                if (obs.getFearLadderSteps() != null && obs.getFearLadderSteps().size() > 0) {

                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setFearLadderTriggers(new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values()));
                                    adapter.notifyDataSetChanged();
                                }

                                ArrayList<FearLadderTrigger> triggersFull = new ArrayList<>(obs.getFearLadderSteps().get(currentPosition).getTriggers().values());
                                ArrayList<ExerciseTrackItem> trackItems = new ArrayList<>();

                                loop:
                                for (FearLadderTrigger trigger : triggersFull) {
                                    if (trigger.getExposureInstances().get("recording") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("recording").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("writing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("writing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }

                                    if (trigger.getExposureInstances().get("exposing") != null) {
                                        ArrayList<ExerciseTrackItem> exerciseTrackItems = trigger.getExposureInstances().get("exposing").getExerciseTrackItems();
                                        if (exerciseTrackItems != null && exerciseTrackItems.size() > 0) {
                                            trackItems.addAll(exerciseTrackItems);
                                            break loop;
                                        }
                                    }
                                }

                                if (trackItems.size() > 0) {
                                    analysisButton.setVisibility(View.VISIBLE);
                                } else {
                                    analysisButton.setVisibility(View.GONE);
                                }

                                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                                if (viewTreeObserver.isAlive()) {
                                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            float height = view.getHeight();


                                            constraintSet.setMargin(R.id.step_1, ConstraintSet.BOTTOM, (int) height + Utils.dpToPx(300, context));


                                            previousMargin = (int) height + Utils.dpToPx(300, context);

                                            constraintSet.applyTo(constraintLayout);
                                            constraintLayout.requestLayout();
                                            constraintLayout.invalidate();

                                            // step_10 has no circle above it to raise; all nine
                                            // lower circles slide down by the panel height over
                                            // 500 ms.
                                            step9Button.animate().translationY(height).setDuration(500).start();
                                            step8Button.animate().translationY(height).setDuration(500).start();
                                            step7Button.animate().translationY(height).setDuration(500).start();
                                            step6Button.animate().translationY(height).setDuration(500).start();
                                            step5Button.animate().translationY(height).setDuration(500).start();
                                            step3Button.animate().translationY(height).setDuration(500).start();
                                            step4Button.animate().translationY(height).setDuration(500).start();
                                            step2Button.animate().translationY(height).setDuration(500).start();
                                            step1Button.animate().translationY(height).setDuration(500).start();

                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        }
    };

    // Moves the step circles of the currently open level back to their resting offsets before another level opens.
    private static void shrinkView() {
        // The circles are looked up through the static activity on each call, since this method is
        // static and cannot reach the bound instance fields.
        TextView step1Button = (TextView) activity.findViewById(R.id.step_1);
        TextView step2Button = (TextView) activity.findViewById(R.id.step_2);
        TextView step3Button = (TextView) activity.findViewById(R.id.step_3);
        TextView step4Button = (TextView) activity.findViewById(R.id.step_4);
        TextView step5Button = (TextView) activity.findViewById(R.id.step_5);
        TextView step6Button = (TextView) activity.findViewById(R.id.step_6);
        TextView step7Button = (TextView) activity.findViewById(R.id.step_7);
        TextView step8Button = (TextView) activity.findViewById(R.id.step_8);
        TextView step9Button = (TextView) activity.findViewById(R.id.step_9);
        TextView step10Button = (TextView) activity.findViewById(R.id.step_10);

        ConstraintLayout constraintLayout = (ConstraintLayout) activity.findViewById(R.id.constraint_layout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);



        // The panel's observer is used only when leaving level 1.
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        // Switches on the level being left. The circle raised 15 px above it snaps to -15 and
        // eases to 0 over 500 ms. A lower circle step_k, moved down when that panel opened,
        // returns to 0 only when k is greater than nextPosition, that is when it will not sit
        // below the new panel. Example: leaving 3 for 1 resets step_3 and step_2 but leaves step_1
        // down, since level 1 lowers step_1 again.
        switch (currentPosition) {
            case 0:
                Log.v("SHRINKING", "one");
                // Leaving level 0 only lowers step_2 back to rest; no circle had been moved down.
                step2Button.setTranslationY(-15);
                step2Button.animate().setDuration(500).translationY(0).start();
                break;

            case 1:

                // When leaving level 1 the resets wait for the next global layout, which the
                // tapping handler's requestLayout brings about, and the listener removes itself so
                // it runs once.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            float height = view.getHeight();


                            step3Button.setTranslationY(-15);
                            step3Button.animate().setDuration(500).translationY(0).start();

                            // step_1 comes back to rest only when the new level is 0; for any
                            // higher level it stays lowered.
                            if (nextPosition < 1) {
                                step1Button.animate().setDuration(500).translationY(0).start();
                            }

                        }
                    });
                }
                break;

            case 2:
                step4Button.setTranslationY(-15);
                step4Button.animate().setDuration(500).translationY(0).start();
                // Leaving level 2: going to 0 resets both step_2 and step_1; going to 1 resets
                // only step_2; going to 3 or higher resets neither.
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;

            case 3:
                // Leaving level 3 for 2 resets step_5 and step_3 only, since level 2 lowers step_1
                // and step_2 again.
                step5Button.setTranslationY(-15);
                step5Button.animate().setDuration(500).translationY(0).start();
                if (nextPosition < 3) {
                    step3Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;

            case 4:
                // Leaving level 4 for 9 resets only step_6; every lower circle stays down because
                // the level-9 placement lowers step_1 to step_9 anyway.
                step6Button.setTranslationY(-15);
                step6Button.animate().setDuration(500).translationY(0).start();
                if (nextPosition < 4) {
                    step4Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 3) {
                    step3Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;

            case 5:
                // Leaving level 5 for 0 resets step_7 and every circle from step_5 down to step_1,
                // since the panel under step_1 needs none of them lowered.
                step7Button.setTranslationY(-15);
                step7Button.animate().setDuration(500).translationY(0).start();
                if (nextPosition < 5) {
                    step5Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 4) {
                    step4Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 3) {
                    step3Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;

            case 6:
                // Leaving level 6 for 4 resets step_8, step_6 and step_5 and leaves step_1 to
                // step_4 lowered for the new panel.
                step8Button.setTranslationY(-15);
                step8Button.animate().setDuration(500).translationY(0).start();
                if (nextPosition < 6) {
                    step6Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 5) {
                    step5Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 4) {
                    step4Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 3) {
                    step3Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;

            case 7:
                // Leaving level 7 for 8 resets only step_9; step_1 to step_7 stay lowered because
                // level 8 needs them lowered too.
                step9Button.setTranslationY(-15);
                step9Button.animate().setDuration(500).translationY(0).start();
                if (nextPosition < 7) {
                    step7Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 6) {
                    step6Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 5) {
                    step5Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 4) {
                    step4Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 3) {
                    step3Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;

            case 8:
                // Leaving level 8 for 0 resets step_10 and all of step_1 to step_8, since 0 is
                // below every index checked here.
                step10Button.setTranslationY(-15);
                step10Button.animate().setDuration(500).translationY(0).start();
                if (nextPosition < 8) {
                    step8Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 7) {
                    step7Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 6) {
                    step6Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 5) {
                    step5Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 4) {
                    step4Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 3) {
                    step3Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;

            case 9:
                // Level 9 has no circle above it: step_10 itself starts from +15, the offset the
                // highlight gives it at reached position 9, and eases back to 0; step_1 to step_9
                // follow the same rule as the other cases.
                step10Button.setTranslationY(15);
                step10Button.animate().setDuration(500).translationY(0).start();
                if (nextPosition < 9) {
                    step9Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 8) {
                    step8Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 7) {
                    step7Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 6) {
                    step6Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 5) {
                    step5Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 4) {
                    step4Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 3) {
                    step3Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 2) {
                    step2Button.animate().setDuration(500).translationY(0).start();
                }
                if (nextPosition < 1) {
                    step1Button.animate().setDuration(500).translationY(0).start();
                }
                break;
        }


    }



    /**
     * Inflates fear_ladder_menu into the toolbar menu and returns the superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.fear_ladder_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each handled item opens a screen with the slide_up transition; any other item falls through
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.change_obsession:

                // With CLEAR_TOP, if the chooser is already in the back stack, the activities
                // above it, this one included, are finished and the chooser is brought forward
                // instead of being stacked again.
                Intent obsessionIntent = new Intent(this, ChooseObsessionCompulsionActivity.class);
                obsessionIntent.putExtra("type", "obsession");
                obsessionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(obsessionIntent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                break;

            case R.id.questions_button:
                // Opens the fear-ladder help text with the intro flag set to false.
                Intent qIntent = new Intent(this, KnowledgeTextActivity.class);
                qIntent.putExtra("type", "fearLadder");
                qIntent.putExtra("intro", false);

                startActivity(qIntent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                break;

            case R.id.schedule:
                Intent scheduleIntent = new Intent(this, ScheduleTimeEverydayExposureActivity.class);

                // user comes from the snapshot listener and is null before the first snapshot.
                // The extra is added only when an exposure time is set.
                if (user != null && user.getExposureTime() != null) {
                    scheduleIntent.putExtra("exposing", user.getExposureTime());
                }

                startActivity(scheduleIntent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                break;
        }

        // The superclass result is returned for the three handled items as well as for any other.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bottom sheet that adds, edits or clears the obsession's goal. It reads and writes the
     * activity's static obs, so it relies on a snapshot having arrived, and it writes the encoded
     * goal straight to users/<uid>/obsessions/<id>/goal.
     */
    public static class AddFearGoalBottomSheetDialogFragment extends BottomSheetDialogFragment {

        /**
         * Text of the current goal, or null in add mode. It decides the header, the prefill and
         * whether an empty entry clears the goal.
         */
        private String goal = null;

        /**
         * Goal views of the activity, supplied by the setters. If they are still null when Done is
         * tapped, as when the sheet is recreated without the setters being called, they are looked
         * up in the host activity instead.
         */
        private TextView goalTextView;
        private ImageButton addGoalButton;
        private TextView addGoalTextView;

        public void setGoalTextView(TextView goalTextView) {
            this.goalTextView = goalTextView;
        }

        public void setAddGoalButton(ImageButton addGoalButton) {
            this.addGoalButton = addGoalButton;
        }

        public void setAddGoalTextView(TextView addGoalTextView) {
            this.addGoalTextView = addGoalTextView;
        }

        public void setGoal(String goal) {
            this.goal = goal;
        }

        /**
         * The style is set in onCreate so that it applies before the dialog is built.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated against the container without attaching it; the fragment attaches the
            // returned view itself.
            View view = inflater.inflate(R.layout.add_goal_bottom_sheet_dialog_fragment, container, false);
            TextView header = view.findViewById(R.id.header);
            Button doneButton = view.findViewById(R.id.done_button);
            EditText editText = view.findViewById(R.id.edit_text);
            TextView errorTextView = view.findViewById(R.id.error);

            // In edit mode the box starts with the current goal so the user changes it rather than
            // retyping it.
            if (goal != null) {
                editText.setText(goal);
            }

            // Enforces the 100-character limit as the user types: 101 characters shows the error
            // and disables Done, deleting back to 100 hides it and enables Done again. The length
            // is measured before trimming, so spaces count.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() > 100) {
                        errorTextView.setVisibility(View.VISIBLE);
                        doneButton.setEnabled(false);
                    } else {
                        errorTextView.setVisibility(View.GONE);
                        doneButton.setEnabled(true);
                    }
                }
            });

            // The header reflects the mode: add_a_goal with no goal, set_goal when one exists.
            if (goal == null) {
                header.setText(getString(R.string.add_a_goal));
            } else {
                header.setText(getString(R.string.set_goal));
            }

            editText.setHint(getString(R.string.goal_question));

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Add mode: an empty or whitespace-only entry writes nothing and leaves
                    // obs.getGoal() null, so the sheet just closes with the empty state shown.
                    if (goal == null) {
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            // The trimmed text is stored on the shared obs through
                            // Utils.base64Encode, the counterpart of the decode used when the goal
                            // is displayed.
                            obs.setGoal(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("obsessions").child(obs.getUniqueId()).child("goal").setValue(obs.getGoal());

                        }
                    } else {
                        // Edit mode: an empty trimmed entry sets the goal to null, and writing
                        // null removes the goal key, so the activity's listener then sees no goal
                        // and shows the prompt.
                        if (!Utils.getTrimmedString(editText).isEmpty()) {
                            obs.setGoal(Utils.base64Encode(Utils.getTrimmedString(editText)));
                        } else {
                            obs.setGoal(null);
                        }
                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("obsessions").child(obs.getUniqueId()).child("goal").setValue(obs.getGoal());

                    }

                    // The three lookups happen together, so either all views come from the setters
                    // or all come from the host activity.
                    if (goalTextView == null) {
                        goalTextView = (TextView) getActivity().findViewById(R.id.goal_text_view);
                        addGoalButton = (ImageButton) getActivity().findViewById(R.id.add_goal_button);
                        addGoalTextView = (TextView) getActivity().findViewById(R.id.add_goal_text_view);
                    }

                    // The views are updated straight from obs so the change shows before the
                    // database echo; the activity's listener sets the same state again when the
                    // write comes back.
                    if (obs.getGoal() != null) {
                        addGoalButton.setVisibility(View.INVISIBLE);
                        addGoalTextView.setVisibility(View.INVISIBLE);
                        goalTextView.setVisibility(View.VISIBLE);

                        goalTextView.setText(Utils.base64Decode(obs.getGoal()));
                    } else {
                        addGoalButton.setVisibility(View.VISIBLE);
                        addGoalTextView.setVisibility(View.VISIBLE);
                        goalTextView.setVisibility(View.INVISIBLE);
                    }

                    // The sheet closes after every Done tap, whether or not anything was written.
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Only delegates to the superclass.
         */
        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }
    }
}
