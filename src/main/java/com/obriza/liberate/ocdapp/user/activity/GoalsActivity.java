/*
 * Keeps a live value listener on the signed-in user's database node. Each change reparses the user
 * and rebuilds the three-page adapter on the current tab. The add sheet calls back into addGoal,
 * which updates the in-memory user and writes the goal to the database. That write triggers the
 * listener again, and the rebuild makes the new goal visible. The listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Goal;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.GoalsPagerAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The user's goals in three tabs: short, medium and long term. The add button adds a goal to the
 * tab on screen. A row completes its goal; its "more" sheet edits or deletes it.
 */
public class GoalsActivity extends AppCompatActivity {

    /**
     * ButterKnife fills these in onCreate. The view pager is looked up by hand instead.
     */
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * Receives a new adapter on every data change, so its pages are rebuilt rather than updated.
     */
    private ViewPager viewPager;
    /**
     * Read again on every change of the user's node, so changes made by the goal sheets show.
     */
    private User user;
    /**
     * Set only when a user is signed in. It stays null otherwise, which is why onDestroy checks
     * it.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goals_activity);
        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);
        setSupportActionBar(toolbar);

        // Must be found before setupWithViewPager and before the listener can fire, because
        // showGoals reads it.
        viewPager = findViewById(R.id.view_pager);
        // The tabs follow each adapter set on the pager.
        tabLayout.setupWithViewPager(viewPager);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoalsActivity.this, KnowledgeTextActivity.class);
                intent.putExtra("type", "goal");
                intent.putExtra("intro", false);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh sheet for each tap, so each carries the period of the tab on screen at
                // that moment.
                AddGoalBottomSheetDialogFragment addGoalBottomSheetDialogFragment = new AddGoalBottomSheetDialogFragment();
                // Tabs 0 to 2 are the time periods 1 to 3 of Goal.
                addGoalBottomSheetDialogFragment.setTimePeriod(viewPager.getCurrentItem() + 1);
                addGoalBottomSheetDialogFragment.show(getSupportFragmentManager(), addGoalBottomSheetDialogFragment.getTag());
            }
        });

        // Without a signed-in user no listener is registered, user stays null, and addGoal returns
        // without doing anything.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // The listener field is initialised when the activity is constructed, before onCreate
            // runs, so it is non-null here even though it is declared below.
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    /**
     * Fires once with the current data and again on each later change of the node, including the
     * writes made by addGoal.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing node leaves the previous user and pages as they were.
            if (dataSnapshot.exists()) {
                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                showGoals();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Shows the error text briefly; the pages stay as they were.
            Toast.makeText(GoalsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            // Removes the listener so no callback rebuilds pages on a destroyed activity.
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Builds the three pages from the user again, staying on the same tab.
     */
    private void showGoals() {
        // Read before setAdapter and restored after it, so if the user was on tab 2 (long term),
        // tab 2 is still on screen after the rebuild.
        int current = viewPager.getCurrentItem();
        viewPager.setAdapter(new GoalsPagerAdapter(getSupportFragmentManager(), user, this, viewPager));
        viewPager.setCurrentItem(current);
    }

    /**
     * Stores a new goal, base64 encoded, in the list of its time period (1 short, 2 medium, 3 long
     * term); the listener then shows it.
     */
    void addGoal(String text, int timePeriod) {
        // user is null until the first snapshot arrives, so a goal entered before then is silently
        // dropped.
        if (user == null || FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }
        // Only the text is encoded. The other constructor arguments are passed as they stand.
        Goal goal = new Goal(Utils.base64Encode(text), timePeriod, false, null);
        String list;
        // Periods 1 and 2 pick their own lists. Any other value, including 0 from a sheet whose
        // period was never set, falls to the long-term list.
        switch (timePeriod) {
            case 1:
                user.getShortTermGoals().put(goal.getUniqueId(), goal);
                list = "shortTermGoals";
                break;
            case 2:
                user.getMediumTermGoals().put(goal.getUniqueId(), goal);
                // The child key is used exactly as written and decides which database list the
                // goal lands in.
                list = "mediumTermsGoals";
                break;
            default:
                user.getLongTermGoals().put(goal.getUniqueId(), goal);
                list = "longTermGoals";
                break;
        }
        // Writes to users/uid/list/goalId. Because the key is the goal's unique id, the write adds
        // an entry rather than replacing the list.
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child(list).child(goal.getUniqueId()).setValue(goal);
    }

    /**
     * Asks for the text of a new goal for the tab that was on screen.
     */
    public static class AddGoalBottomSheetDialogFragment extends BottomSheetDialogFragment {

        /**
         * Zero until setTimePeriod is called. It survives recreation only through the saved-state
         * bundle below.
         */
        private int timePeriod;

        public void setTimePeriod(int timePeriod) {
            this.timePeriod = timePeriod;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.MyDialog);
            if (savedInstanceState != null) {
                // The current value is the fallback when the key is absent.
                timePeriod = savedInstanceState.getInt("timePeriod", timePeriod);
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved because a recreated fragment is built anew without setTimePeriod being called,
            // so the field would otherwise reset to 0.
            outState.putInt("timePeriod", timePeriod);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The header and hint are set in code, so the same layout can serve other sheets.
            View view = inflater.inflate(R.layout.add_goal_bottom_sheet_dialog_fragment, container, false);
            TextView headerTextView = view.findViewById(R.id.header);
            Button doneButton = view.findViewById(R.id.done_button);
            final EditText editText = view.findViewById(R.id.edit_text);

            headerTextView.setText(getString(R.string.add_a_goal));
            editText.setHint(getString(R.string.type_here));

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank input adds nothing; the sheet closes either way.
                    if (!Utils.getTrimmedString(editText).isEmpty() && getActivity() instanceof GoalsActivity) {
                        ((GoalsActivity) getActivity()).addGoal(Utils.getTrimmedString(editText), timePeriod);
                    }
                    // Dismisses even when nothing was added, so tapping Done always closes the
                    // sheet.
                    dismiss();
                }
            });

            return view;
        }
    }
}
