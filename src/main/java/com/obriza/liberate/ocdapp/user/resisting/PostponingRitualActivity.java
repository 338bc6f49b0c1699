/*
 * Runs a two-step exercise for delaying a compulsion: the user first picks or types an activity,
 * then sets a countdown and waits it out while being asked at intervals to rate their anxiety. The
 * compulsion, the attempt being built, the starting step and introDone arrive as intent extras,
 * and the user record is read once from Firebase before the first step is drawn. changePosition
 * draws whichever step position names. The start button, a CountDownTimer and a Handler-posted
 * runnable work together to pause the countdown for check-ins, and one shared dialog builder
 * collects a 1 to 10 rating at each pause. Letting the countdown finish, or stopping early and
 * giving a reason, appends the attempt to the compulsion, writes the whole user back to Firebase
 * and closes the screen.
 */
package com.obriza.liberate.ocdapp.user.resisting;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ActivityCategory;
import com.obriza.liberate.ocdapp.objects.ActivityInstance;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.expandablerecyclerview.ActivityAdapter;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.ActivityPagerAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements the adapter's item-click callback for a listed activity and the dismiss callback for
 * a typed one; both paths lead to step two through changePosition.
 */
public class PostponingRitualActivity extends AppCompatActivity implements ActivityAdapter.OnActivityItemClickListener, Utils.OnDialogDismissListener {
    /**
     * Chosen activity text. It is static so the nested bottom-sheet fragment, which has no outer
     * instance, can write it. When a result is saved it is appended raw to the user's recent
     * activities, while the item holds an encoded copy.
     */
    private static String activity;
    /**
     * Step index: 0 is the activity picker and 1 is the timer. It is also forwarded to the intro
     * screen and to the notification.
     */
    private static int position;
    /**
     * Compulsion being resisted. Its compulsion uid selects the entry in the user's compulsions
     * map, and finished attempts are appended to its postponing list before each save.
     */
    private static ResistingCompulsion resistingCompulsion;
    /**
     * The attempt being built. The activity, anxiety ratings, reasons, timings and encoded reward
     * and motivation all collect on this object until one of the two save paths writes it.
     */
    private static PostponingCompulsionItem postponingCompulsionItem;
    /**
     * Read from the intent and passed on unchanged to the intro screen and to the notification.
     */
    private static boolean introDone;
    /**
     * Set in onCreate's Firebase callback and null until then. changePosition and both save paths
     * read it, so they depend on that load having finished.
     */
    private User user;
    /**
     * True while the countdown runs. The start button reads it to choose between starting and
     * stopping. A check-in sets it to false, and confirming that rating sets it back to true.
     */
    private boolean playing = false;
    /**
     * Holds one dialog at a time. Each show method replaces it, and the button listeners dismiss
     * whichever dialog is current when they run.
     */
    private Dialog currentDialog;
    private static AppCompatActivity appCompatActivity;

    /**
     * Views are bound by ButterKnife.bind in onCreate and are not set before that call.
     */
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.step_number)
    TextView stepNumberView;
    @BindView(R.id.header)
    TextView headerView;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.collin)
    TextView collinView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.minutes_text)
    EditText minutesText;
    @BindView(R.id.seconds_text)
    EditText secondsText;
    @BindView(R.id.time_view)
    TextView timeView;
    @BindView(R.id.start_button)
    Button startButton;
    @BindView(R.id.constraint_layout_1)
    ConstraintLayout constraintLayout1;
    @BindView(R.id.constraint_layout_2)
    ConstraintLayout constraintLayout;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.fab)
    ConstraintLayout fab;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;
    @BindView(R.id.constraint_layout)
    ConstraintLayout cardView;
    @BindView(R.id.right)
    ImageButton rightButton;
    @BindView(R.id.left)
    ImageButton leftButton;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The animator fields are shared by all ten face handlers and rebuilt on each pick, so they
     * hold only the most recent pick's animations.
     */
    private AnimatorSet animatorSet;

    private ValueAnimator scaleUpXAnimator;

    private ValueAnimator scaleUpYAnimator;

    /**
     * On a first pick the nine shrink pairs cover the nine faces that were not chosen. Later picks
     * reuse only the first X and Y slot, for the face that was current before.
     */
    private ValueAnimator scaleDownXAnimator1;
    private ValueAnimator scaleDownXAnimator2;
    private ValueAnimator scaleDownXAnimator3;
    private ValueAnimator scaleDownXAnimator4;
    private ValueAnimator scaleDownXAnimator5;
    private ValueAnimator scaleDownXAnimator6;
    private ValueAnimator scaleDownXAnimator7;
    private ValueAnimator scaleDownXAnimator8;
    private ValueAnimator scaleDownXAnimator9;
    private ValueAnimator scaleDownYAnimator1;
    private ValueAnimator scaleDownYAnimator2;
    private ValueAnimator scaleDownYAnimator3;
    private ValueAnimator scaleDownYAnimator4;
    private ValueAnimator scaleDownYAnimator5;
    private ValueAnimator scaleDownYAnimator6;
    private ValueAnimator scaleDownYAnimator7;
    private ValueAnimator scaleDownYAnimator8;
    private ValueAnimator scaleDownYAnimator9;

    /**
     * One accelerating interpolator is set on every face AnimatorSet.
     */
    private Interpolator interpolator = new AccelerateInterpolator();

    /**
     * True until a face is picked in the current dialog. It chooses the branch that shrinks all
     * other faces rather than only the previous one.
     */
    private boolean isFirst = true;
    /**
     * The face currently enlarged. Tapping it again is ignored, and tapping another face shrinks
     * this one.
     */
    private ImageButton currentEmoji = null;

    /**
     * Root of the latest anxiety dialog. Callers reach the confirm button through this field right
     * after showDefaultAnxietyDialog, so that call must come first.
     */
    private View view = null;

    /**
     * Rating from 1 to 10 chosen in the open dialog. A value of 0 means nothing has been picked
     * yet, and every confirm button ignores taps until the value is above 0.
     */
    private int anxiety = 0;

    /**
     * Milliseconds of the countdown elapsed. onTick keeps it current and onFinish sets it to the
     * full length. It is stored with each rating and as the time done.
     */
    private long timeCompleted = 0;

    /**
     * Counts runs of the check-in runnable. A value of 0 marks the scheduling run just after
     * start. Higher values number the check-ins and multiply the next delay.
     */
    private int index = 0;



    /**
     * Created with the activity on the main thread, so the runnable runs there and can touch views
     * and dialogs.
     */
    private Handler handler = new Handler();
    /**
     * Schedules and shows anxiety check-ins. The start button posts it with no delay. That first
     * run only books the first check-in. Each later run pauses the countdown, shows the rating
     * dialog and may book the next check-in. Confirming a rating resumes the countdown from the
     * time left in the fields.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (index == 0) {
                // Integer division by 60000 gives whole minutes, so totals under two minutes take
                // this branch. For example, 90000 ms gives 1, and the first check-in comes after
                // 30000 ms, a third of the total. Longer totals get their first check-in after one
                // minute; for example, a 15-minute total is interrupted at 1 minute.
                if ((timeCountInMilliseconds / 60000) <= 1) {
                    Log.v("MINUTES NEXT", String.valueOf((timeCountInMilliseconds / 3)));
                    handler.postDelayed(runnable, (timeCountInMilliseconds / 3));
                } else {
                    handler.postDelayed(runnable, 60000);
                }
                index++;
            } else {
                // This is a check-in run. The dialog is built before the listener is attached,
                // because showDefaultAnxietyDialog is what sets view.
                showDefaultAnxietyDialog();
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
                // Confirming records the rating, then starts a new CountDownTimer from the minutes
                // and seconds fields. onTick left those fields at the remaining time, so the
                // countdown resumes where it paused.
                view.findViewById(R.id.alert_dialog_positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (anxiety > 0) {


                            // Ratings accumulate in order on the item. Each one is paired with the
                            // elapsed time at which it was given.
                            postponingCompulsionItem.getAnxietyLevels().add(new AnxietyLevel(anxiety, timeCompleted));

                            //start countdown timer again
                            startCountDownTimer();

                            playing = true;
                            currentDialog.dismiss();
                        }
                    }
                });

                currentDialog.show();


                // The timer is cancelled after the dialog is shown. No ticks arrive while the
                // dialog is open, so the remaining time stays as it is in the fields until a
                // rating is confirmed.
                stopCountDownTimer();
                playing = false;

                // Further check-ins happen only for totals of 10 minutes or more, and only while
                // enough time remains: at least 10 minutes for totals of 30 or more, and at least
                // 7 below that. Totals under 10 minutes get only the first check-in. For example,
                // with a 15-minute total checked at 1 minute, 14 minutes remain, so the next
                // check-in comes 12 to 14 minutes later. The delay is counted from this run, while
                // the dialog is still open.
                if ((timeCountInMilliseconds / 60000) >= 30) {
                    if (((timeCountInMilliseconds - timeCompleted) / 60000) >= 10) {
                        // nextInt(5) + 10 yields 10 to 14. The delay is 300000 ms plus random *
                        // index minutes. For example, random 12 at index 2 gives 29 minutes.
                        int random = new Random().nextInt(5) + 10;
                        handler.postDelayed(runnable, (random * index * 60000) + 300000);
                    }
                } else if ((timeCountInMilliseconds / 60000) >= 10 && (timeCountInMilliseconds / 60000) < 30) {
                    if (((timeCountInMilliseconds - timeCompleted) / 60000) >= 7) {
                        // nextInt(3) + 7 yields 7 to 9, used the same way as the branch above. For
                        // example, random 8 at index 3 gives 29 minutes.
                        int random = new Random().nextInt(3) + 7;
                        handler.postDelayed(runnable, (random * index * 60000) + 300000);
                    }
                }
                // Stepped on every check-in run, so a second booked check-in has its random part
                // multiplied by 2 instead of 1.
                index++;
            }
        }
    };

    /**
     * Full countdown length in milliseconds. The 10-minute starting value is replaced when step
     * two is drawn, and again from the fields when the countdown starts. The runnable, onTick and
     * both save paths read it.
     */
    private static long timeCountInMilliseconds = 10 * 60 * 1000;

    /**
     * Replaced with a new timer on every start or resume. It stays null until the first start.
     */
    private CountDownTimer countDownTimer;

    /**
     * Runs each time the add-activity sheet closes, whatever closed it. If Done was pressed with
     * blank text, activity keeps the value it held before, and the flow still moves on to step
     * two.
     */
    @Override
    public void onDialogDismiss() {
        postponingCompulsionItem.setActivity(activity);
        position = 1;
        linearLayout.setVisibility(View.GONE);
        changePosition();
    }

    /**
     * Bottom sheet for typing an activity of one's own. Done stores the trimmed text in the outer
     * static activity field and dismisses the sheet. The dismiss listener then moves the screen to
     * step two.
     */
    public static class AddActivityBottomSheetDialogFragment extends BottomSheetDialogFragment {
        private LinearLayout linearLayout;
        private Utils.OnDialogDismissListener dismissListener;

        /**
         * Must be called before the sheet is shown. onDismiss calls this listener directly, and
         * onCreate closes the sheet when no listener is set.
         */
        public void setDismissListener(Utils.OnDialogDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        /**
         * The listener runs before the framework's own dismissal handling.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            dismissListener.onDialogDismiss();
            super.onDismiss(dialog);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.MyDialog);
            // A recreated sheet has lost its dismiss listener, so it closes itself.
            if (dismissListener == null) {
                dismiss();
            }
        }

        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.add_goal_bottom_sheet_dialog_fragment, container, false);
            TextView headerView = (TextView) view.findViewById(R.id.header);
            Button doneButton = (Button) view.findViewById(R.id.done_button);
            final EditText editText = (EditText) view.findViewById(R.id.edit_text);
            final TextView errorView = (TextView) view.findViewById(R.id.error);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text longer than 100 characters shows the error and disables Done, so an
                    // activity stored from here is at most 100 characters.
                    if (editable.toString().length() > 100) {
                        errorView.setVisibility(View.VISIBLE);
                        doneButton.setEnabled(false);
                    } else {
                        errorView.setVisibility(View.GONE);
                        doneButton.setEnabled(true);
                    }
                }
            });

            headerView.setText("Add an Activity");
            editText.setHint(getString(R.string.type_here));

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Blank or whitespace-only text leaves activity unchanged. The sheet closes
                    // either way.
                    if (!Utils.getTrimmedString(editText).isEmpty()) {
                        activity = Utils.getTrimmedString(editText);
                    }
                    dismiss();
                }
            });

            return view;
        }
    }

    /**
     * Reads the intent state, wires the help button and starts a one-off read of the user record.
     * Neither step is drawn until that read returns with data.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postponing_ritual_activity);
        ButterKnife.bind(this);

        nextButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Defaults to 0, which opens the activity picker. A caller can pass 1 to open straight at
        // the timer step.
        position = intent.getIntExtra("position", 0);
        resistingCompulsion = intent.getParcelableExtra("resistingCompulsion");
        postponingCompulsionItem = intent.getParcelableExtra("postponingCompulsionItem");
        introDone = intent.getBooleanExtra("introDone", false);
        final TextView textView = (TextView) findViewById(R.id.compulsion);


        // Opens the intro screen with initial set, the type postponing and this screen's full
        // state: the compulsion, introDone, the item and the current position.
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PostponingRitualActivity.this, IntroScreenResisting.class);
                intent.putExtra("initial", true);
                intent.putExtra("resistingCompulsion", resistingCompulsion);
                intent.putExtra("introDone", introDone);
                intent.putExtra("type", "postponing");
                intent.putExtra("postponingCompulsionItem", postponingCompulsionItem);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // A single read rather than a live listener, so later changes to the stored record are not
        // reflected here. The saves write the copy held in user. The signed-in user's uid forms
        // the path.
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                    // The compulsion's action text is stored encoded, and Utils.base64Decode turns
                    // it back into display text.
                    textView.setText(Utils.base64Decode(user.getCompulsions().get(resistingCompulsion.getCompulsionUid()).getAction()));

                    setSupportActionBar(toolbar);
                    // changePosition is first called here, after user is set, because step 0 reads
                    // the user's recent activities. If the snapshot does not exist, no step is
                    // drawn.
                    changePosition();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(PostponingRitualActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        Glide.with(this).load(R.drawable.background).into(imageView);
    }

    /**
     * Draws the step named by position. Both steps share the step counter, header and description.
     * Case 0 fills the activity picker. Case 1 swaps in the timer and the result pager and wires
     * the start and back buttons. Click listeners are set again on each call, replacing earlier
     * ones on the same views.
     */
    private void changePosition() {
        // Position 1 shows as step 2 of 2, after the step text from the string resource.
        stepNumberView.setText(getString(R.string.step_space) + " " + (position + 1) + "/" + "2");
        headerView.setText(Utils.getPostponingRitualExerciseStep(position, this).getHeader());
        subtextView.setText(Utils.getPostponingRitualExerciseStep(position, this).getDescription());

        switch (position) {
            case 0:
                linearLayout.setVisibility(View.VISIBLE);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back from the first step leaves the screen without saving
                        // anything.
                        finish();
                    }
                });

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                ArrayList<ActivityCategory> activityCategories = new ArrayList<>();

                //add recent activities

                ArrayList<String> recentActivities = user.getRecentActivities();
                // Recent activities form an extra category at the top, newest first and capped at
                // ten. For example, 13 entries give indices 12 down to 3. A null or empty list
                // adds no category.
                if (recentActivities != null && recentActivities.size() > 0) {
                    ArrayList<ActivityInstance> list = new ArrayList<>();
                    if (recentActivities.size() > 10) {
                        for (int i = recentActivities.size() - 1; i >= recentActivities.size() - 10; i--) {
                            list.add(new ActivityInstance(recentActivities.get(i), getString(R.string.recent_activities)));
                        }
                    } else {
                        for (int i = recentActivities.size() - 1; i >= 0; i--) {
                            list.add(new ActivityInstance(recentActivities.get(i), getString(R.string.recent_activities)));
                        }
                    }
                    ActivityCategory recent = new ActivityCategory(getString(R.string.recent_activities), list);
                    activityCategories.add(recent);
                }
                // The built-in categories from Utils follow the recent ones.
                activityCategories.addAll(Utils.getActivityCategories(this));

                // The activity passes itself as the click listener, so tapping an item calls
                // onActivityItemClick.
                ActivityAdapter activityAdapter = new ActivityAdapter(activityCategories, this, this);
                recyclerView.setAdapter(activityAdapter);

                // The add button opens the sheet with this activity as its dismiss listener, so
                // closing the sheet calls onDialogDismiss.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddActivityBottomSheetDialogFragment addActivityBottomSheetDialogFragment = new AddActivityBottomSheetDialogFragment();
                        addActivityBottomSheetDialogFragment.setDismissListener(PostponingRitualActivity.this);
                        addActivityBottomSheetDialogFragment.show(getSupportFragmentManager(), addActivityBottomSheetDialogFragment.getTag());
                    }
                });
                break;
            case 1:

                // Step two removes the app bar's bottom padding and the scroll view's top margin.
                // The back button below restores 50 and -50, so the values in both places must
                // change together.
                appBarLayout.setPadding(0, 0, 0, 0);
                appBarLayout.requestLayout();
                CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams)nestedScrollView.getLayoutParams());
                params.topMargin = 0;
                nestedScrollView.setLayoutParams(params);
                nestedScrollView.requestLayout();
                nestedScrollView.invalidate();

                // The subtext is replaced with the step-two instruction from resources, overriding
                // the description set at the top of this method.
                stepNumberView.setText(getString(R.string.step_space) + " " + (position + 1) + "/" + "2");
                subtextView.setText(getString(R.string.postponing_step_1));
                constraintLayout1.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);

                cardView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);


                // The pager gets the same item object that the timer and the saves fill in.
                ActivityPagerAdapter activityPagerAdapter = new ActivityPagerAdapter(getSupportFragmentManager(), postponingCompulsionItem, this);
                viewPager.setAdapter(activityPagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

                // Going back to step one undoes every layout change made in this case, then
                // redraws at position 0.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        position -= 1;
                        appBarLayout.setPadding(0, 0, 0, 50);
                        appBarLayout.requestLayout();
                        CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams)nestedScrollView.getLayoutParams());
                        params.topMargin = -50;
                        nestedScrollView.setLayoutParams(params);
                        nestedScrollView.requestLayout();
                        nestedScrollView.invalidate();

                        viewPager.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);

                        constraintLayout1.setVisibility(View.GONE);
                        startButton.setVisibility(View.GONE);
                        changePosition();
                    }
                });


                if (resistingCompulsion.getPostponingCompulsionItems() != null && resistingCompulsion.getPostponingCompulsionItems().size() > 0) {
                    // The suggested length comes from the most recent saved attempt: twice its
                    // completed minutes plus one. For example, 7 minutes done suggests 15. The
                    // millisecond value set here is overwritten by the start button from the
                    // fields, so only the field text decides the real length.
                    PostponingCompulsionItem postponingCompulsionItem = resistingCompulsion.getPostponingCompulsionItems().get(resistingCompulsion.getPostponingCompulsionItems().size() - 1);
                    int minutes = Integer.parseInt(String.valueOf(((TimeUnit.MILLISECONDS.toMinutes(postponingCompulsionItem.getMillisecondsDone()) * 2) + 1)));
                    minutesText.setText(String.valueOf(minutes));
                    secondsText.setText("00");
                    timeCountInMilliseconds = postponingCompulsionItem.getMillisecondsDone();

                } else {
                    minutesText.setText("15");
                    secondsText.setText("00");
                    timeCountInMilliseconds = 15 * 60 * 1000;
                }


                // Only the minutes field is watched. An empty seconds field is read as zero when
                // the countdown starts.
                minutesText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (!editable.toString().isEmpty()) {
                            startButton.setEnabled(true);
                        } else {
                            startButton.setEnabled(false);
                        }
                    }
                });

                // Toggles between starting and stopping, based on playing. Starting reads the
                // fields into the full length, starts the timer and posts the runnable at once so
                // it can book the first check-in. Stopping cancels the timer, the notification and
                // any pending check-in, then asks for a rating and after that a reason.
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!playing) {
                            String seconds = Utils.getTrimmedString(secondsText);
                            // For example, minutes 12 and seconds 30 give 12 * 60000 + 30 * 1000 =
                            // 750000 ms.
                            timeCountInMilliseconds = (Long.parseLong(Utils.getTrimmedString(minutesText)) * 60 * 1000) + ((seconds.isEmpty() ? 0 : Long.parseLong(seconds)) * 1000);
                            startCountDownTimer();
                            // The fields are hidden while the countdown runs, but they still hold
                            // the remaining time, which onTick writes into them so a resume can
                            // read it.
                            minutesText.setVisibility(View.GONE);
                            secondsText.setVisibility(View.GONE);
                            collinView.setVisibility(View.GONE);
                            timeView.setVisibility(View.VISIBLE);
                            startButton.setText(getString(R.string.finish));
                            playing = true;
                            // A zero delay still goes through the message queue, so the runnable
                            // runs after this click handler returns.
                            handler.postDelayed(runnable, 0);
                        } else {
                            stopCountDownTimer();
                            Utils.cancelNotificationForPostponing(PostponingRitualActivity.this);
                            handler.removeCallbacks(runnable);

                            showDefaultAnxietyDialog();
                            PostponingRitualActivity.this.view.findViewById(R.id.alert_dialog_positive_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Stopping early records the rating at the last elapsed time.
                                    // The reason dialog then performs the save.
                                    if (anxiety > 0) {

                                        postponingCompulsionItem.getAnxietyLevels().add(new AnxietyLevel(anxiety, timeCompleted));

                                        currentDialog.dismiss();
                                        showReasonForStoppingDialog();
                                    }
                                }
                            });
                            currentDialog.show();

                        }
                    }
                });
                break;
        }

    }

    /**
     * Picking a listed activity stores it in the static field and on the item. The screen then
     * moves to step two with the picker list hidden.
     */
    @Override
    public void onActivityItemClick(String activity) {
        // this.activity names the static field, so the value is shared by every instance of the
        // activity.
        this.activity = activity;
        postponingCompulsionItem.setActivity(activity);
        position = 1;
        linearLayout.setVisibility(View.GONE);
        changePosition();
    }

    /**
     * Requires countDownTimer to have been created by startCountDownTimer. Both callers run only
     * after a start.
     */
    private void stopCountDownTimer() {
        countDownTimer.cancel();
    }

    /**
     * Builds a new CountDownTimer that ticks once a second and starts it. It is called on the
     * first start and after each confirmed check-in. Any notification left from the previous run
     * is cleared first.
     */
    private void startCountDownTimer() {
        Utils.cancelNotificationForPostponing(this);
        // The countdown runs for what the two text fields hold: the whole length on the first
        // start, the time left when it resumes after a check-in. timeCountInMilliseconds keeps the
        // whole length, set by the start button. For example, "15" and "00" give 900000 ms.
        // Long.parseLong throws on non-numeric text or an empty minutes field; an empty seconds
        // field counts as 0. The start button is only enabled while the minutes field is non-empty.
        String seconds = Utils.getTrimmedString(secondsText);
        countDownTimer = new CountDownTimer((Long.parseLong(Utils.getTrimmedString(minutesText)) * 60 * 1000) + ((seconds.isEmpty() ? 0 : Long.parseLong(seconds)) * 1000), 1000) {
            @Override
            public void onTick(long l) {
                // Minutes wrap at 60 in this display, while the minutes field keeps the full
                // count. For example, l = 754000 shows 12:34 and sets the fields to 12 and 34. A
                // value of 3661000 shows 01:01, while the minutes field holds 61.
                String hms = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(l) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(l) % TimeUnit.MINUTES.toSeconds(1));

                minutesText.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(l)));
                secondsText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(l) % TimeUnit.MINUTES.toSeconds(1)));
                timeView.setText(hms);
                // The notification is refreshed on every tick with the displayed time and with
                // this screen's step, compulsion, item, introDone and user.
                Utils.showNotificationForPostponing(PostponingRitualActivity.this, hms, position, resistingCompulsion, postponingCompulsionItem, introDone, user);
                // Elapsed time of the whole countdown, check-in pauses aside. It is what gets stored
                // with each anxiety rating and as millisecondsDone.
                timeCompleted = timeCountInMilliseconds - l;
            }

            @Override
            public void onFinish() {
                // The countdown reached its end. Elapsed time is set to the full length, because
                // the last onTick reported some time still left.
                timeView.setTextColor(getResources().getColor(R.color.colorPrimary));
                timeView.setText("00:00");
                timeCompleted = timeCountInMilliseconds;
                playing = false;

                // Pending check-ins are removed so that none opens over the final rating.
                handler.removeCallbacks(runnable);
                Utils.cancelNotificationForPostponing(PostponingRitualActivity.this);
                showDefaultAnxietyDialog();
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }

                // Confirming saves a completed attempt. The item gets the rating, the elapsed and
                // set lengths, the current time, an empty reasons list, and the reward, motivation
                // and image values read from default SharedPreferences and encoded. The item is
                // then appended to the compulsion, the compulsion is put back into the user's map,
                // and the whole user is written to the user's Firebase node.
                view.findViewById(R.id.alert_dialog_positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (anxiety > 0) {


                            postponingCompulsionItem.getAnxietyLevels().add(new AnxietyLevel(anxiety, timeCompleted));
                            postponingCompulsionItem.setMillisecondsDone(timeCompleted);
                            postponingCompulsionItem.setMillisecondsSet(timeCountInMilliseconds);
                            postponingCompulsionItem.setTime(System.currentTimeMillis());
                            postponingCompulsionItem.setReasonsForStopping(new ArrayList<String>());
                            //set motivation, reward, and all images

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PostponingRitualActivity.this);
                            postponingCompulsionItem.setReward(Utils.base64Encode(prefs.getString("reward", null)));
                            postponingCompulsionItem.setMotivation(Utils.base64Encode(prefs.getString("motivation", null)));
                            postponingCompulsionItem.setRewardImageRes(Utils.base64Encode(prefs.getString("rewardImageRes", null)));
                            postponingCompulsionItem.setMotivationImageRes(Utils.base64Encode(prefs.getString("motivationImageRes", null)));
                            // The item's activity is encoded in place, while the raw text in the
                            // static field is what gets appended to recent activities.
                            postponingCompulsionItem.setActivity(Utils.base64Encode(postponingCompulsionItem.getActivity()));
                            user.getRecentActivities().add(activity);

                            resistingCompulsion.getPostponingCompulsionItems().add(postponingCompulsionItem);

                            user.getCompulsions().get(resistingCompulsion.getCompulsionUid()).setResistingCompulsion(resistingCompulsion);
                            FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                            currentDialog.dismiss();

                            // Dismissing the great-job dialog finishes the activity.
                            showGreatJobDialog();
                        }
                    }
                });

                currentDialog.show();

            }
        };
        countDownTimer.start();
    }

    /**
     * Last dialog after a full countdown. It stays cancelable, and any dismissal, by tap-away or
     * back, finishes the screen with a slide-down exit.
     */
    private void showGreatJobDialog() {
        currentDialog = new Dialog(this);

        //set background to transparent
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_great_job, null);
        ImageView ghostImage = (ImageView) view.findViewById(R.id.ghost_image);
        Glide.with(this).load(R.drawable.cute_ghost).into(ghostImage);

        currentDialog.setContentView(view);
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
        currentDialog.show();

    }

    /**
     * Asks why the countdown was stopped. Three toggles add or remove their on-text in the item's
     * reasons list as they are tapped, so that list must already exist on the item. Done needs at
     * least one checked toggle or some typed text. It then saves the attempt the same way the
     * finish path does and closes the screen. The dialog cannot be cancelled, so Done is the only
     * way out.
     */
    private void showReasonForStoppingDialog() {
        currentDialog = new Dialog(this);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_why_did_you_stop, null);

        currentDialog.setContentView(view);
        currentDialog.setCancelable(false);

        ToggleButton anxiousToggleButton = (ToggleButton) view.findViewById(R.id.too_anxious_toggle_button);
        ToggleButton wantedToDoCompulsionToggleButton = (ToggleButton) view.findViewById(R.id.wanted_to_do_compulsion_toggle_button);
        ToggleButton boredToggleButton = (ToggleButton) view.findViewById(R.id.bored_toggle_button);
        final EditText otherReason = (EditText) view.findViewById(R.id.other_reason_edit_text);
        Button doneButton = (Button) view.findViewById(R.id.alert_dialog_positive_button);
        // Checking a toggle adds its on-text, and unchecking it removes one matching entry, so the
        // list follows the toggles' states.
        anxiousToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anxiousToggleButton.isChecked()) {
                    postponingCompulsionItem.getReasonsForStopping().add(anxiousToggleButton.getTextOn().toString());
                } else {
                    postponingCompulsionItem.getReasonsForStopping().remove(anxiousToggleButton.getTextOn().toString());
                }
            }
        });

        wantedToDoCompulsionToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wantedToDoCompulsionToggleButton.isChecked()) {
                    postponingCompulsionItem.getReasonsForStopping().add(wantedToDoCompulsionToggleButton.getTextOn().toString());
                } else {
                    postponingCompulsionItem.getReasonsForStopping().remove(wantedToDoCompulsionToggleButton.getTextOn().toString());
                }
            }
        });

        boredToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (boredToggleButton.isChecked()) {
                    postponingCompulsionItem.getReasonsForStopping().add(boredToggleButton.getTextOn().toString());
                } else {
                    postponingCompulsionItem.getReasonsForStopping().remove(boredToggleButton.getTextOn().toString());
                }
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping Done with no toggle checked and blank text does nothing.
                if (boredToggleButton.isChecked() || wantedToDoCompulsionToggleButton.isChecked() || anxiousToggleButton.isChecked() || !Utils.getTrimmedString(otherReason).isEmpty()) {


                    if (!Utils.getTrimmedString(otherReason).isEmpty()) {
                        // Typed text is encoded before it is added, while toggle reasons stay as
                        // plain text.
                        postponingCompulsionItem.getReasonsForStopping().add(Utils.base64Encode(Utils.getTrimmedString(otherReason)));
                    }

                    // timeCompleted holds the elapsed time at the last tick before the stop.
                    postponingCompulsionItem.setMillisecondsDone(timeCompleted);
                    postponingCompulsionItem.setMillisecondsSet(timeCountInMilliseconds);
                    postponingCompulsionItem.setTime(System.currentTimeMillis());
                    //set motivation, reward, and all images

                    postponingCompulsionItem.setMotivation(Utils.base64Encode(postponingCompulsionItem.getMotivation()));
                    postponingCompulsionItem.setReward(Utils.base64Encode(postponingCompulsionItem.getReward()));
                    postponingCompulsionItem.setActivity(Utils.base64Encode(postponingCompulsionItem.getActivity()));
                    postponingCompulsionItem.setMotivationImageRes(Utils.base64Encode(postponingCompulsionItem.getMotivationImageRes()));
                    postponingCompulsionItem.setRewardImageRes(Utils.base64Encode(postponingCompulsionItem.getRewardImageRes()));


                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PostponingRitualActivity.this);
                    postponingCompulsionItem.setMotivation(Utils.base64Encode(prefs.getString("motivation", null)));
                    user.getRecentActivities().add(activity);


                    resistingCompulsion.getPostponingCompulsionItems().add(postponingCompulsionItem);

                    // Same write path as a finished countdown: the compulsion goes back into the
                    // user's map and the whole user is saved.
                    user.getCompulsions().get(resistingCompulsion.getCompulsionUid()).setResistingCompulsion(resistingCompulsion);
                    FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                    currentDialog.dismiss();
                    // Closes with the same slide-down exit as the great-job dialog.
                    finish();
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }
            }
        });

        currentDialog.show();
    }

    /**
     * Builds the 1-to-10 rating dialog and stores it in currentDialog and its root in view. It
     * neither shows the dialog nor wires the confirm button; callers do both. The previous rating
     * and selection are reset, so each dialog starts with no face picked.
     */
    private void showDefaultAnxietyDialog() {
        currentDialog = new Dialog(this);
        anxiety = 0;
        isFirst = true;
        currentEmoji = null;
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
        view = LayoutInflater.from(this).inflate(R.layout.anxiety_level_alert_dialog, null);

        currentDialog.setContentView(view);
        // The dialog cannot be cancelled, so the confirm button is the only way to close it, and
        // it acts only once a face is picked.
        currentDialog.setCancelable(false);

        ImageButton emoji1Button = view.findViewById(R.id.emoji_1);
        ImageButton emoji2Button = view.findViewById(R.id.emoji_2);
        ImageButton emoji3Button = view.findViewById(R.id.emoji_3);
        ImageButton emoji4Button = view.findViewById(R.id.emoji_4);
        ImageButton emoji5Button = view.findViewById(R.id.emoji_5);
        ImageButton emoji6Button = view.findViewById(R.id.emoji_6);
        ImageButton emoji7Button = view.findViewById(R.id.emoji_7);
        ImageButton emoji8Button = view.findViewById(R.id.emoji_8);
        ImageButton emoji9Button = view.findViewById(R.id.emoji_9);
        ImageButton emoji10Button = view.findViewById(R.id.emoji_10);

        // Glide loads each face image into its button.
        Glide.with(this).load(R.drawable.emoji1).into(emoji1Button);
        Glide.with(this).load(R.drawable.emoji2).into(emoji2Button);
        Glide.with(this).load(R.drawable.emoji3).into(emoji3Button);
        Glide.with(this).load(R.drawable.emoji4).into(emoji4Button);
        Glide.with(this).load(R.drawable.emoji5).into(emoji5Button);
        Glide.with(this).load(R.drawable.emoji6).into(emoji6Button);
        Glide.with(this).load(R.drawable.emoji7).into(emoji7Button);
        Glide.with(this).load(R.drawable.emoji8).into(emoji8Button);
        Glide.with(this).load(R.drawable.emoji9).into(emoji9Button);
        Glide.with(this).load(R.drawable.emoji10).into(emoji10Button);

        // Picking a face sets anxiety to that face's number and animates the faces. A first pick
        // grows the chosen face to 1.06 and shrinks the other nine to 0.94. Later picks grow the
        // new face and shrink only the previous one. Each animator starts at scale 1.
        emoji1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji1Button) {
                    anxiety = 1;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, 1.06f);

                    // In the first-pick branch, all nine other faces shrink in the same
                    // AnimatorSet in which the chosen face grows, so they move together.
                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        // isFirst and currentEmoji are reset each time an anxiety dialog is built.
                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    // Recorded before the animation starts, so a second tap on the same face is
                    // ignored.
                    currentEmoji = emoji1Button;

                    animatorSet.start();
                }
            }
        });
        // Same steps as face 1, for level 2. The first-pick branch shrinks face 1 and faces 3 to
        // 10.
        emoji2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji2Button) {
                    anxiety = 2;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji2Button;

                    animatorSet.start();
                }
            }
        });
        // Level 3. The nine shrink slots list the other faces in a different order, which has no
        // effect because they all play together.
        emoji3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji3Button) {
                    anxiety = 3;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji3Button;

                    animatorSet.start();
                }
            }
        });
        // Level 4. Reassigning the shared animator fields here does not change a set already
        // started, because that set keeps its own references.
        emoji4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji4Button) {
                    anxiety = 4;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji4Button;

                    animatorSet.start();
                }
            }
        });
        // Level 5. Tapping the face that is already current leaves both anxiety and the scales
        // unchanged.
        emoji5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji5Button) {
                    anxiety = 5;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji5Button;

                    animatorSet.start();
                }
            }
        });
        // Level 6. The value set here is what the confirm button stores in the new AnxietyLevel.
        emoji6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji6Button) {
                    anxiety = 6;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji6Button;

                    animatorSet.start();
                }
            }
        });
        // Level 7. The currentEmoji check compares button identity within this dialog, and each
        // new dialog has new buttons.
        emoji7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji7Button) {
                    anxiety = 7;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji7Button;

                    animatorSet.start();
                }
            }
        });
        // Level 8, following the same grow-and-shrink steps.
        emoji8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji8Button) {
                    anxiety = 8;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji8Button;

                    animatorSet.start();
                }
            }
        });

        // Level 9. In the first-pick branch face 7 fills the eighth shrink slot, and slot order
        // does not matter.
        emoji9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji9Button) {
                    anxiety = 9;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji9Button;

                    animatorSet.start();
                }
            }
        });

        // Level 10, the top of the scale, with the same steps as the other faces.
        emoji10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEmoji != emoji10Button) {
                    anxiety = 10;

                    animatorSet = new AnimatorSet();

                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10Button, "scaleX", 1f, 1.06f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10Button, "scaleY", 1f, 1.06f);

                    if (isFirst) {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9Button, "scaleY", 1f, .94f);

                        scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji7Button, "scaleX", 1f, .94f);
                        scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji7Button, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                .with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7)
                                .with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                        isFirst = false;
                    } else {
                        scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1f, .94f);
                        scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1f, .94f);

                        animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                    }
                    currentEmoji = emoji10Button;

                    animatorSet.start();
                }
            }
        });
    }

    /**
     * Dismissing the last dialog here keeps its window from outliving the activity. A running
     * countdown and pending check-in are stopped so they neither post notifications nor save after
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        handler.removeCallbacks(runnable);
        // countDownTimer stays null until the first start, so leaving before starting skips the
        // cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            Utils.cancelNotificationForPostponing(this);
        }

        super.onDestroy();
    }
}
