/*
 * Runs a two-step mood check-in: the user first toggles any of twelve emotion buttons, then lists
 * good and bad experiences, and the result is scored and merged into the signed-in user's record
 * in Firebase Realtime Database. A static EmotionInstance is shared between the activity and its
 * nested bottom-sheet fragment, which adds, edits and deletes experiences in that instance and
 * keeps two LinearLayouts of rows in step with it. changePosition draws each step and rebinds the
 * next and home buttons for it. On submit the user record is read once, an emotion number is
 * derived from the share of negative emotions, the time-of-day mood entry and the per-day maps are
 * updated, and the whole record is written back with experience texts Base64-encoded. The code
 * then opens UserActivity, or, for numbers above 6 when the user's showCbtDialog flag is set, a
 * dialog of exercises. With the "necessary" type, step 1 has no home exit and back sends the app
 * to the home screen until a submit has built the record.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Emotion;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.MoodInstance;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TheoryABsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABConsequencesActivity;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABMeaningActivity;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Implements the theory-row listener so this activity can be passed to
 * TheoryABsRecyclerViewAdapter in the exercise pickers built after submit.
 */
public class EmotionsQuizActivity extends AppCompatActivity implements TheoryABsRecyclerViewAdapter.OnTheoryABClickListener {

    /**
     * Static so the static nested AddExperienceBottomSheetDialogFragment can read and change it
     * without holding the activity. onCreate replaces it with a fresh instance on every creation,
     * so a new quiz starts with empty emotion and experience lists; the time and emotion number
     * are set only at submit.
     */
    private static EmotionInstance emotionInstance;
    @BindView(R.id.fab_add_good_experience) ConstraintLayout addGoodExperienceFab;
    /**
     * Rows for good experiences (type 0); handed to every bottom sheet, which adds, updates and
     * removes rows here in the same order as the type-0 entries of the combined experience list.
     */
    private LinearLayout goodLinearLayout;
    @BindView(R.id.fab_add_bad_experience) ConstraintLayout addBadExperienceFab;
    /**
     * Rows for bad experiences (type 1), kept in the order of the type-1 entries of the combined
     * list, the same way as the good rows.
     */
    private LinearLayout badLinearLayout;
    /**
     * Set in onDestroy and checked before the Glide loads inside the Firebase read callback, which
     * can run after the activity has been destroyed.
     */
    private boolean destroyed = false;
    /**
     * Becomes true during a submit, once the user record has been read and updated; onBackPressed
     * reads it in the "necessary" flow.
     */
    private boolean done = false;
    /**
     * Placeholders for an empty good list (1) and an empty bad list (2); the sheets show each one
     * exactly when its list has no rows.
     */
    private TextView emptyTextView1, emptyTextView2;

    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;

    @BindView(R.id.header_question) TextView questionView;

    @BindView(R.id.progress_text) TextView progressView;
    @BindView(R.id.progress_emotions) ProgressBar progressBar;
    /**
     * Current step, 1 for emotions or 2 for experiences; changePosition reads it to pick the step,
     * the progress text and the bar target.
     */
    private int position = 1;
    /**
     * Progress per step, multiplied by position: step 1 animates the bar to 50 and step 2 to 100.
     */
    private int singleProgress = 50;

    /**
     * One accelerating interpolator shared by every emoji toggle animation.
     */
    private Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Reassigned with a new set on each emoji click, so only the latest toggle is referenced here.
     */
    private AnimatorSet animatorSet;
    private ValueAnimator scaleUpXAnimator;
    private ValueAnimator scaleUpYAnimator;
    private ValueAnimator scaleDownXAnimator1;
    private ValueAnimator scaleDownYAnimator1;
    private ValueAnimator scaleDownXAnimator2;
    private ValueAnimator scaleDownYAnimator2;
    private ValueAnimator scaleDownXAnimator3;
    private ValueAnimator scaleDownYAnimator3;
    private ValueAnimator scaleDownXAnimator4;
    private ValueAnimator scaleDownYAnimator4;
    private ValueAnimator scaleDownXAnimator5;
    private ValueAnimator scaleDownYAnimator5;
    private ValueAnimator scaleDownXAnimator6;
    private ValueAnimator scaleDownYAnimator6;
    private ValueAnimator scaleDownXAnimator7;
    private ValueAnimator scaleDownYAnimator7;
    private ValueAnimator scaleDownXAnimator8;
    private ValueAnimator scaleDownYAnimator8;
    private ValueAnimator scaleDownXAnimator9;
    private ValueAnimator scaleDownYAnimator9;

    /**
     * One flag per emoji button, read by that button's click handler to choose between adding and
     * removing its emotion; all start false, matching buttons that start at scale 1.
     */
    private boolean emoji1Selected = false;
    private boolean emoji2Selected = false;
    private boolean emoji3Selected = false;
    private boolean emoji4Selected = false;
    private boolean emoji5Selected = false;
    private boolean emoji6Selected = false;
    private boolean emoji7Selected = false;
    private boolean emoji8Selected = false;
    private boolean emoji9Selected = false;
    private boolean emoji10Selected = false;
    private boolean emoji11Selected = false;
    private boolean emoji12Selected = false;

    private ImageButton currentEmoji = null;

    private boolean isFirst = true;

    /**
     * The "type" intent extra; the value "necessary" hides home in step 1 and keeps back from
     * closing the quiz before a submit.
     */
    private String type = null;

    /**
     * Visible only in step 1; the next handler hides it when moving to step 2.
     */
    @BindView(R.id.emojis_container) LinearLayout emojisContainer;

    @BindView(R.id.emoji_1) ImageButton emoji1;
    @BindView(R.id.emoji_2) ImageButton emoji2;
    @BindView(R.id.emoji_3) ImageButton emoji3;
    @BindView(R.id.emoji_4) ImageButton emoji4;
    @BindView(R.id.emoji_5) ImageButton emoji5;
    @BindView(R.id.emoji_6) ImageButton emoji6;
    @BindView(R.id.emoji_7) ImageButton emoji7;
    @BindView(R.id.emoji_8) ImageButton emoji8;
    @BindView(R.id.emoji_9) ImageButton emoji9;
    @BindView(R.id.emoji_10) ImageButton emoji10;
    @BindView(R.id.emoji_11) ImageButton emoji11;
    @BindView(R.id.emoji_12) ImageButton emoji12;

    /**
     * Shown by changePosition in step 2 and hidden by step 2's home handler before returning to
     * step 1.
     */
    @BindView(R.id.experiences_container) ConstraintLayout experiencesContainer;
    @BindView(R.id.home) ImageButton homeButton;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.next_button) ImageButton nextButton;
    @BindView(R.id.image) ImageView imageView;

    @Override
    protected void onDestroy() {
        // The flag is set before the superclass call so that a Firebase callback arriving
        // afterwards sees it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.emotions_quiz_activity);

        // Must follow setContentView, since the @BindView fields are looked up in the inflated
        // layout; every field use below depends on it.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Hidden first; changePosition then decides home's visibility for step 1 from the type
        // extra.
        homeButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.home_word).setVisibility(View.INVISIBLE);

        goodLinearLayout = findViewById(R.id.linear_layout_1);
        badLinearLayout = findViewById(R.id.linear_layout_2);
        emptyTextView1 = findViewById(R.id.empty_text_view_1);
        emptyTextView2 = findViewById(R.id.empty_text_view_2);

        // The button index, not the drawable name, decides the emotion: emoji3 shows emoji11 and
        // emoji5 shows emoji4, while the click handlers attach each emotion label by button.
        Glide.with(this).load(R.drawable.emoji1).into(emoji1);
        Glide.with(this).load(R.drawable.emoji2).into(emoji2);
        Glide.with(this).load(R.drawable.emoji11).into(emoji3);
        Glide.with(this).load(R.drawable.emoji13).into(emoji4);
        Glide.with(this).load(R.drawable.emoji4).into(emoji5);
        Glide.with(this).load(R.drawable.emoji3).into(emoji6);
        Glide.with(this).load(R.drawable.emoji5).into(emoji7);
        Glide.with(this).load(R.drawable.emoji6).into(emoji8);
        Glide.with(this).load(R.drawable.emoji7).into(emoji9);
        Glide.with(this).load(R.drawable.emoji8).into(emoji10);
        Glide.with(this).load(R.drawable.emoji9).into(emoji11);
        Glide.with(this).load(R.drawable.emoji10).into(emoji12);

        Glide.with(this).load(R.drawable.background).into(imageView);

        // Read once here and used by changePosition and onBackPressed.
        type = getIntent().getStringExtra("type");

        Log.v("TYPE", type);

        // A fresh shared instance for this quiz, with empty emotion and experience lists that the
        // handlers and sheets fill.
        emotionInstance = new EmotionInstance(-1, -1, new ArrayList<Emotion>(), new ArrayList<Experience>(), 1, 0);

        // Each of the twelve emoji handlers follows this pattern: when unselected, append an
        // Emotion with its label and type and grow the button from scale 1 to 1.1; when selected,
        // remove an Emotion built the same way and shrink it back. The first four emotions have
        // type 0 and the last eight type 1; submit counts type 1 as negative.
        emoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji1Selected) {
                    // The label comes from string resources, so the stored text is in the language
                    // active at the moment of choosing.
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.happy), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1f, 1.1f);

                    // play(...).with(...) starts the X and Y scale animations together so the
                    // button grows evenly.
                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    // The flag flips only after the list change and animation, so the next click
                    // takes the opposite branch.
                    emoji1Selected = true;
                } else {
                    // ArrayList.remove(Object) drops the first element equal to this newly built
                    // Emotion, so the removal depends on how Emotion defines equals; with no equal
                    // element the list is left unchanged.
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.happy), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    // Animates back from 1.1 to the starting scale of 1.
                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji1Selected = false;
                }
            }
        });

        emoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji2Selected) {
                    // Type 0, like the other three emotions of the first group, so it never raises
                    // the negative count.
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.hopeful), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji2Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.hopeful), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji2Selected = false;
                }
            }
        });

        emoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji3Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.confident), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji3Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.confident), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji3Selected = false;
                }
            }
        });

        emoji4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji4Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.relieved), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji4Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.relieved), 0));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji4Selected = false;
                }
            }
        });

        emoji5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji5Selected) {
                    // From this button on the emotions have type 1, each counted as negative when
                    // submit computes the emotion number.
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.uneasy), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji5Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.uneasy), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji5Selected = false;
                }
            }
        });

        emoji6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji6Selected) {
                    // Type 1; the matching remove builds the same label and type so it can find
                    // this element.
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.angry), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji6Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.angry), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji6Selected = false;
                }
            }
        });

        emoji7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji7Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.anxious), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji7Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.anxious), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji7Selected = false;
                }
            }
        });

        emoji8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji8Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.guilty), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji8Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.guilty), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji8Selected = false;
                }
            }
        });

        emoji9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji9Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.irritated), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji9Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.irritated), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji9Selected = false;
                }
            }
        });

        emoji10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji10Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.sad), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji10Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.sad), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji10Selected = false;
                }
            }
        });

        emoji11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji11Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.scared), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji11, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji11, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji11Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.scared), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji11, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji11, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji11Selected = false;
                }
            }
        });

        emoji12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoji12Selected) {
                    emotionInstance.getEmotions().add(new Emotion(getResources().getString(R.string.helpless), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji12, "scaleX", 1f, 1.1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji12, "scaleY", 1f, 1.1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji12Selected = true;
                } else {
                    emotionInstance.getEmotions().remove(new Emotion(getResources().getString(R.string.helpless), 1));

                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(interpolator);

                    scaleUpXAnimator = ObjectAnimator.ofFloat(emoji12, "scaleX", 1.1f, 1f);
                    scaleUpYAnimator = ObjectAnimator.ofFloat(emoji12, "scaleY", 1.1f, 1f);

                    animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator);

                    animatorSet.start();

                    emoji12Selected = false;
                }
            }
        });

        // Opens a type 0 sheet for a new good experience. The layouts, placeholders and fragment
        // manager are passed through setters before show because the sheet's onCreateView and done
        // handler read those fields.
        addGoodExperienceFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddExperienceBottomSheetDialogFragment dialogFragment = new AddExperienceBottomSheetDialogFragment();
                dialogFragment.setType(0);
                dialogFragment.setBadLinearLayout(badLinearLayout);
                dialogFragment.setEmptyTextView1(emptyTextView1);
                dialogFragment.setEmptyTextView2(emptyTextView2);
                dialogFragment.setGoodLinearLayout(goodLinearLayout);
                dialogFragment.setFragmentManager(getSupportFragmentManager());

                dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());

            }
        });

        // Same as the good sheet but with type 1, so the entry is stored as a bad experience and
        // its row goes into badLinearLayout.
        addBadExperienceFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddExperienceBottomSheetDialogFragment dialogFragment = new AddExperienceBottomSheetDialogFragment();
                dialogFragment.setType(1);
                dialogFragment.setBadLinearLayout(badLinearLayout);
                dialogFragment.setEmptyTextView1(emptyTextView1);
                dialogFragment.setEmptyTextView2(emptyTextView2);
                dialogFragment.setGoodLinearLayout(goodLinearLayout);
                dialogFragment.setFragmentManager(getSupportFragmentManager());

                dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
            }
        });

        // Draws step 1; it runs last so that the views and listeners above already exist when it
        // rebinds next and home.
        changePosition();
    }

    /**
     * Redraws the step chosen by position. Each call replaces the click listeners of next and
     * home, so the buttons act for the visible step; the caller hides the container of the step
     * being left before changing position and calling this again.
     */
    private void changePosition() {
        // Shows "1/2" or "2/2"; the total is fixed at two steps.
        progressView.setText(String.valueOf(position)+"/2");

        // Animates from the bar's current progress to singleProgress times position, so moving
        // from step 1 to 2 fills 50 to 100 and going back drains 100 to 50 over 500 ms.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", singleProgress*position);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        switch (position) {
            case 1:
                //Choose emotions
                emojisContainer.setVisibility(View.VISIBLE);

                // Under "necessary" step 1 offers no home exit; for any other type home is shown
                // and closes the activity.
                if (type.equals("necessary")) {
                    homeButton.setVisibility(View.INVISIBLE);
                    findViewById(R.id.home_word).setVisibility(View.INVISIBLE);
                } else {
                    homeButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.home_word).setVisibility(View.VISIBLE);
                }

                // In step 1 home closes the quiz; step 2 replaces this listener with a
                // back-one-step action.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                questionView.setText(getString(R.string.how_do_you_feel));

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Step 2 is reachable only with at least one emotion chosen; with none the
                        // click does nothing and no message is shown.
                        if (emotionInstance.getEmotions() != null && emotionInstance.getEmotions().size() > 0) {
                            position++;
                            emojisContainer.setVisibility(View.GONE);
                            changePosition();
                        }
                    }
                });

                // Gaining focus, for example through key navigation, clicks the button. This
                // listener is not replaced in step 2, and performClick runs whichever click
                // listener is current, so focus there starts a submit.
                nextButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            v.performClick();
                        }
                    }
                });

                break;
            case 2:
                //Add good and bad experiences
                experiencesContainer.setVisibility(View.VISIBLE);

                // In step 2 home is shown even under "necessary", because here it returns to step
                // 1 instead of closing.
                homeButton.setVisibility(View.VISIBLE);
                findViewById(R.id.home_word).setVisibility(View.VISIBLE);

                questionView.setText(getString(R.string.experience_mood));

                // Submit: prepares encoded copies of the experiences and reads the user's record
                // once; scoring, the write and navigation all happen in the read callback. Without
                // a signed-in user nothing is read or written and the screen stays on step 2.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Experience texts are Base64-encoded into a separate list. Only the
                        // Firebase write sees the encoded text; the list itself keeps the plain
                        // text.
                        emotionInstance.setTime(System.currentTimeMillis());

                        // Built from the list as it is at the click; sheets used after this point
                        // change the live list but not these copies.
                        final ArrayList<Experience> encodedExperiences = new ArrayList<>();
                        for (int i=0;i<emotionInstance.getExperiences().size();i++) {
                            Experience temp = emotionInstance.getExperiences().get(i);
                            // Each copy keeps its experience's type, so good and bad entries stay
                            // apart after encoding.
                            encodedExperiences.add(new Experience(Utils.base64Encode(temp.getExperience()), temp.getType()));
                        }

                        FirebaseDatabase database = FirebaseDatabase.getInstance();

                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        if (firebaseUser != null) {
                            // Points at users/<uid>; the single read and the later whole-record
                            // write both use this path.
                            final DatabaseReference reference = database.getReference().child("users").child(firebaseUser.getUid());

                            // A single-value listener delivers the current value once and then
                            // detaches, so each tap on next starts its own read and write.
                            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // With no record at this path, nothing is written and no
                                    // screen opens.
                                    if (dataSnapshot.exists()) {
                                        final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                                        // Index into the user's mood entry list for the current
                                        // part of the day, computed by Utils from the clock; it
                                        // selects which MoodInstance is updated.
                                        int timeOfDay = Utils.getTimeOfDayFromTime();

                                        // The emotion flag is cleared both on the local User and
                                        // directly at users/<uid>/emotion; the full record write
                                        // below sends the same false value again.
                                        user.setEmotion(false);
                                        reference.child("emotion").setValue(false);

                                        // If an instance already exists under the key
                                        // Utils.getDateMillisFromCurrentMillis gives for now, its
                                        // emotions are appended to this quiz's list, so both the
                                        // score and the stored instance cover every emotion saved
                                        // under that key. Example: two earlier emotions plus three
                                        // new ones are scored as five.
                                        if (user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()))) != null) {
                                            EmotionInstance emotionInstanceTemp = user.getEmotionInstances().get(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())));
                                            emotionInstance.getEmotions().addAll(emotionInstanceTemp.getEmotions());
                                        }

                                        // Kept when the list holds only type 0 emotions.
                                        int number = 1;

                                        int negative = 0;

                                        // Counts the type 1 emotions in the merged list.
                                        for (Emotion emotion : emotionInstance.getEmotions()) {
                                            if (emotion.getType() == 1) {
                                                negative++;
                                            }
                                        }

                                        // With any negatives the number is the negative share
                                        // times 10, truncated toward zero: 3 of 4 gives 7.5,
                                        // stored as 7; 1 of 3 gives 3.33, stored as 3; 1 of 12
                                        // gives 0.83, stored as 0. With no negatives it stays 1,
                                        // and 3 is used only when the list is empty.
                                        if (negative > 0) {
                                            number = (int) ((double)negative/(double)emotionInstance.getEmotions().size() * 10);
                                        } else if (emotionInstance.getEmotions().size() <= 0){
                                            number = 3;
                                        }

                                        // Stored on the instance so the mood average, the per-day
                                        // number map and the navigation choice below all read the
                                        // same value.
                                        emotionInstance.setEmotionNumber(number);

                                        // The mood entry for this part of the day; it is updated
                                        // in place and then stored back at the index its own
                                        // getTimeDuringDay returns.
                                        MoodInstance moodInstance = user.getMoodEntry().get(timeOfDay);
                                        Log.v("TIME OF DAY", String.valueOf(timeOfDay));
                                        moodInstance.addNumberOfEmotion();
                                        // Running average of the emotions pattern.
                                        // addNumberOfEmotion has just raised the count, so count -
                                        // 1 is how many entries made up the old average. Example:
                                        // pattern 4 from 2 entries, count now 3, new number 7
                                        // gives (4 * 2 + 7) / 3 = 5. The number averaged is
                                        // today's, computed above from the chosen emotions.
                                        moodInstance.setEmotionsPattern(((moodInstance.getEmotionsPattern() * (moodInstance.getNumbersOfEmotions() - 1)) + emotionInstance.getEmotionNumber()) / moodInstance.getNumbersOfEmotions());



                                        // A record without the number map gets an empty
                                        // insertion-ordered one before it is used.
                                        if (moodInstance.getEmotionNumbers() == null) {
                                            moodInstance.setEmotionNumbers(new LinkedHashMap<String, Integer>());
                                        }

                                        // Caps the map at seven entries: when exactly seven exist,
                                        // every key is parsed as a long and the numerically
                                        // smallest key is removed before today's entry goes in.
                                        // Example: keys d1 to d7 lose d1. Long.parseLong throws on
                                        // a key that is not a number.
                                        if (moodInstance.getEmotionNumbers().size() == 7) {
                                            ArrayList<Long> times = new ArrayList<>();

                                            ArrayList<String> numbers = new ArrayList<>(moodInstance.getEmotionNumbers().keySet());

                                            for (int i=0;i<7;i++) {
                                                times.add(Long.parseLong(numbers.get(i)));
                                            }

                                            moodInstance.getEmotionNumbers().remove(String.valueOf(Collections.min(times)));
                                        }

                                        // Uses the same day key as the emotion instance map; put
                                        // replaces any value already stored for that key.
                                        moodInstance.getEmotionNumbers().put(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())), emotionInstance.getEmotionNumber());

                                        user.getMoodEntry().set(moodInstance.getTimeDuringDay(), moodInstance);

                                        // Set before the write, so a back press from now on
                                        // finishes the activity even in the "necessary" flow.
                                        done = true;

                                        // Stores this instance under today's key, replacing any
                                        // earlier one; it already carries the earlier instance's
                                        // emotions merged above.
                                        user.getEmotionInstances().put(String.valueOf(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())), emotionInstance);

                                        // The map now holds this same emotionInstance, so swapping
                                        // its experience contents is what puts encoded text into
                                        // the write: copy the plain list first, fill in the
                                        // encoded copies, write, then restore. Clearing before
                                        // copying would lose the plain text.
                                        ArrayList<Experience> plainExperiences = new ArrayList<>(emotionInstance.getExperiences());
                                        emotionInstance.getExperiences().clear();
                                        emotionInstance.getExperiences().addAll(encodedExperiences);
                                        FirebaseUtils.setValueOfUserInFirebase(user, reference);
                                        emotionInstance.getExperiences().clear();
                                        emotionInstance.getExperiences().addAll(plainExperiences);

                                        // Numbers up to 6 go straight to UserActivity; 7 and above
                                        // offer exercises when the user's showCbtDialog flag is
                                        // set and otherwise also go to UserActivity. This activity
                                        // is not finished on either path.
                                        if (emotionInstance.getEmotionNumber() <= 6) {
                                            Intent intent = new Intent(EmotionsQuizActivity.this, UserActivity.class);
                                            startActivity(intent);
                                        } else {

                                            //GO TO COGNITIVE BEHAVIOURAL EXERCISES
                                            if (user.isShowCbtDialog()) {
                                                // The exercise dialog; its dismiss listener, set
                                                // further down, opens UserActivity unless an option
                                                // has replaced it first.
                                                final Dialog dialog = new Dialog(EmotionsQuizActivity.this);
                                                View dialogView = LayoutInflater.from(EmotionsQuizActivity.this).inflate(R.layout.choose_exercise_dialog, null);

                                                // A transparent window background, so only what the
                                                // inflated layout draws is visible around the
                                                // content.
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                dialog.setContentView(dialogView);

                                                TextView header = (TextView) dialogView.findViewById(R.id.header);
                                                TextView subtext = (TextView) dialogView.findViewById(R.id.subtext);

                                                Button dontShowButton = (Button) dialogView.findViewById(R.id.dont_show_button);

                                                ConstraintLayout cbtContainer = (ConstraintLayout) dialogView.findViewById(R.id.cbt_container);

                                                cbtContainer.setVisibility(View.VISIBLE);

                                                // Five image options, with ids 1, 3, 4, 5 and 6;
                                                // each gets its own click handler below.
                                                ImageView imageView1 = (ImageView) dialogView.findViewById(R.id.image_view_1);
                                                ImageView imageView3 = (ImageView) dialogView.findViewById(R.id.image_view_3);
                                                ImageView imageView4 = (ImageView) dialogView.findViewById(R.id.image_view_4);
                                                ImageView imageView5 = (ImageView) dialogView.findViewById(R.id.image_view_5);
                                                ImageView imageView6 = (ImageView) dialogView.findViewById(R.id.image_view_6);

                                                // Glide refuses loads for a destroyed activity, and
                                                // this callback can arrive after onDestroy, so the
                                                // images are loaded only while the activity is
                                                // alive.
                                                if (!destroyed) {
                                                    Glide.with(EmotionsQuizActivity.this).load(R.drawable.thoughtsandappraisals).into(imageView1);
                                                    Glide.with(EmotionsQuizActivity.this).load(R.drawable.viciousflower).into(imageView3);
                                                    Glide.with(EmotionsQuizActivity.this).load(R.drawable.theoryab).into(imageView4);
                                                    Glide.with(EmotionsQuizActivity.this).load(R.drawable.consequences).into(imageView5);
                                                    Glide.with(EmotionsQuizActivity.this).load(R.drawable.meaning).into(imageView6);
                                                }

                                                header.setText(getString(R.string.are_you_feeling_ok));
                                                subtext.setText(getString(R.string.would_you_thought_exercise));

                                                // Turns the flag off on the local User and at
                                                // users/<uid>/showCbtDialog, then dismisses; the
                                                // default dismiss listener then opens UserActivity.
                                                dontShowButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        user.setShowCbtDialog(false);
                                                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                .child("showCbtDialog").setValue(user.isShowCbtDialog());
                                                        dialog.dismiss();
                                                    }
                                                });

                                                // Every option first swaps in an empty dismiss
                                                // listener, so its own dismiss does not also launch
                                                // UserActivity, and then opens its exercise screen.
                                                imageView1.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {

                                                            }
                                                        });

                                                        dialog.dismiss();

                                                        Intent intent = new Intent(EmotionsQuizActivity.this, ChooseObsessionCompulsionActivity.class);
                                                        // The three ChooseObsessionCompulsionActivity
                                                        // options share type "cbt" and differ only in
                                                        // position: 0 here, 2 and 3 for the next two.
                                                        intent.putExtra("type", "cbt");
                                                        intent.putExtra("position", 0);
                                                        startActivity(intent);

                                                    }
                                                });

                                                imageView3.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {

                                                            }
                                                        });

                                                        dialog.dismiss();

                                                        Intent intent = new Intent(EmotionsQuizActivity.this, ChooseObsessionCompulsionActivity.class);
                                                        intent.putExtra("type", "cbt");
                                                        intent.putExtra("position", 2);
                                                        startActivity(intent);
                                                        // Enters the new screen with slide_up while this one
                                                        // uses no_change.
                                                        overridePendingTransition(R.anim.slide_up, R.anim.no_change);

                                                    }
                                                });

                                                imageView4.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {

                                                            }
                                                        });

                                                        dialog.dismiss();

                                                        Intent intent = new Intent(EmotionsQuizActivity.this, ChooseObsessionCompulsionActivity.class);
                                                        intent.putExtra("type", "cbt");
                                                        intent.putExtra("position", 3);
                                                        startActivity(intent);
                                                        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                                    }
                                                });

                                                imageView5.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {

                                                            }
                                                        });

                                                        dialog.dismiss();

                                                        // Theory AB picker: offers only entries with exactly
                                                        // one step done and continues with the chosen one
                                                        // into TheoryABConsequencesActivity.
                                                        final Dialog theoryABDialog = new Dialog(EmotionsQuizActivity.this);
                                                        theoryABDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        if (theoryABDialog.getWindow() != null) {
                                                            theoryABDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                                        }
                                                        View dialogView = LayoutInflater.from(EmotionsQuizActivity.this).inflate(R.layout.dialog_choose_theory_a_b, null);
                                                        theoryABDialog.setContentView(dialogView);

                                                        RecyclerView theoryABRecyclerView = dialogView.findViewById(R.id.recycler_view);
                                                        Button continueButton = dialogView.findViewById(R.id.continue_button);
                                                        final LinearLayoutManager layoutManager = new LinearLayoutManager(EmotionsQuizActivity.this, LinearLayoutManager.VERTICAL, false);
                                                        theoryABRecyclerView.setLayoutManager(layoutManager);

                                                        // The snackbar shows when the user has no theory AB
                                                        // at all, or when none has exactly one step done.
                                                        if (user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0) {
                                                            ArrayList<TheoryAB> theoryABs = new ArrayList<>();

                                                            // Iterates a copy of the map's values, keeping those
                                                            // with stepsDone equal to 1.
                                                            for (TheoryAB theoryAB : new ArrayList<>(user.getCbt().getTheoryABs().values())) {
                                                                if (theoryAB.getStepsDone() == 1) {
                                                                    theoryABs.add(theoryAB);
                                                                }
                                                            }

                                                            // The adapter keeps the selection; the continue
                                                            // button reads it through isSelected and
                                                            // getSelectedTheoryAB.
                                                            final TheoryABsRecyclerViewAdapter adapter = new TheoryABsRecyclerViewAdapter(EmotionsQuizActivity.this, theoryABs, EmotionsQuizActivity.this, layoutManager, user);
                                                            theoryABRecyclerView.setAdapter(adapter);

                                                            continueButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Without a selection, continue does nothing and the
                                                                    // picker stays open.
                                                                    if (adapter.isSelected()) {
                                                                        Intent intent = new Intent(EmotionsQuizActivity.this, TheoryABConsequencesActivity.class);
                                                                        intent.putExtra("index", 0);
                                                                        intent.putExtra("theoryAB", adapter.getSelectedTheoryAB());
                                                                        // The picker is dismissed before the new activity
                                                                        // starts; it has no dismiss listener, so nothing
                                                                        // else opens.
                                                                        theoryABDialog.dismiss();
                                                                        startActivity(intent);
                                                                        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                                                    }
                                                                }
                                                            });

                                                            if (theoryABs.isEmpty()) {
                                                                Snackbar.make(coordinatorLayout, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                                            } else {
                                                                theoryABDialog.show();
                                                            }
                                                        } else {
                                                            Snackbar.make(coordinatorLayout, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });

                                                imageView6.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {

                                                            }
                                                        });

                                                        dialog.dismiss();

                                                        // Same picker flow as the previous option, except
                                                        // that it offers entries with exactly two steps
                                                        // done, continues into TheoryABMeaningActivity, and
                                                        // reports through finish_previous_steps when there
                                                        // is nothing to offer.
                                                        final Dialog theoryABDialog = new Dialog(EmotionsQuizActivity.this);
                                                        theoryABDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        if (theoryABDialog.getWindow() != null) {
                                                            theoryABDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                                        }
                                                        View dialogView = LayoutInflater.from(EmotionsQuizActivity.this).inflate(R.layout.dialog_choose_theory_a_b, null);
                                                        theoryABDialog.setContentView(dialogView);

                                                        RecyclerView theoryABRecyclerView = dialogView.findViewById(R.id.recycler_view);
                                                        Button continueButton = dialogView.findViewById(R.id.continue_button);
                                                        final LinearLayoutManager layoutManager = new LinearLayoutManager(EmotionsQuizActivity.this, LinearLayoutManager.VERTICAL, false);
                                                        theoryABRecyclerView.setLayoutManager(layoutManager);

                                                        if (user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0) {
                                                            ArrayList<TheoryAB> theoryABs = new ArrayList<>();

                                                            for (TheoryAB theoryAB : new ArrayList<>(user.getCbt().getTheoryABs().values())) {
                                                                // Only entries at step 2 qualify; those at 1 or
                                                                // beyond 2 are left out.
                                                                if (theoryAB.getStepsDone() == 2) {
                                                                    theoryABs.add(theoryAB);
                                                                }
                                                            }

                                                            final TheoryABsRecyclerViewAdapter adapter = new TheoryABsRecyclerViewAdapter(EmotionsQuizActivity.this, theoryABs, EmotionsQuizActivity.this, layoutManager, user);
                                                            theoryABRecyclerView.setAdapter(adapter);

                                                            continueButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    if (adapter.isSelected()) {
                                                                        Intent intent = new Intent(EmotionsQuizActivity.this, TheoryABMeaningActivity.class);
                                                                        intent.putExtra("index", 0);
                                                                        intent.putExtra("theoryAB", adapter.getSelectedTheoryAB());
                                                                        theoryABDialog.dismiss();
                                                                        startActivity(intent);
                                                                        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                                                    }
                                                                }
                                                            });

                                                            if (theoryABs.isEmpty()) {
                                                                Snackbar.make(coordinatorLayout, getString(R.string.finish_previous_steps), Snackbar.LENGTH_SHORT).show();
                                                            } else {
                                                                theoryABDialog.show();
                                                            }
                                                        } else {
                                                            Snackbar.make(coordinatorLayout, getString(R.string.finish_previous_steps), Snackbar.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });

                                                // Default dismiss action: a dismiss not preceded by
                                                // an option's swap, such as from back or the
                                                // don't-show button, opens UserActivity.
                                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        Intent intent = new Intent(EmotionsQuizActivity.this, UserActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });

                                                // Not shown once the activity is finishing; on that
                                                // path no UserActivity is started from this branch.
                                                if (!isFinishing()) {
                                                    dialog.show();
                                                }
                                            } else {
                                                Intent intent = new Intent(EmotionsQuizActivity.this, UserActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                }

                                // A failed read shows its message and leaves the user on the
                                // experiences step.
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    Snackbar.make(coordinatorLayout, databaseError.getMessage(), Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

                // In step 2 home goes back to step 1 and hides the experiences; entries already
                // added stay in emotionInstance and in their row lists.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        position--;
                        experiencesContainer.setVisibility(View.GONE);
                        changePosition();
                    }
                });

                break;
        }
    }

    /**
     * Under "necessary" and before a submit, back opens the launcher home screen in a new task
     * instead of closing, so the quiz stays where it is; after a submit, or for any other type,
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Log.v("BACK PRESSED", "yup");
        if (type.equals("necessary")) {
            if (!done) {
                Log.v("NOT DONE", "nope");
                Intent a = new Intent(Intent.ACTION_MAIN);
                a.addCategory(Intent.CATEGORY_HOME);
                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(a);
            } else {
                Log.v("DONE", "yup");
                finish();
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }

    /**
     * Row clicks need no action here, since the continue buttons read the selection from the
     * adapter.
     */
    @Override
    public void onTheoryABClick(TheoryAB theoryAB) {

    }

    /**
     * Bottom sheet that adds, edits or deletes one experience. Its setters must be called before
     * show: type picks good (0) or bad (1), a non-null experience puts it in edit mode, and the
     * layouts, placeholders and fragment manager are the activity's, used to change rows and open
     * later sheets. Each change goes to the static emotionInstance and to the matching layout
     * together, and rowOf keeps the two aligned.
     */
    public static class AddExperienceBottomSheetDialogFragment extends BottomSheetDialogFragment {
        /**
         * 0 for good, 1 for bad; selects the header, the layout and which entries rowOf counts.
         */
        private int type;

        private LinearLayout goodLinearLayout;
        private LinearLayout badLinearLayout;
        private TextView emptyTextView1, emptyTextView2;
        /**
         * The activity's support fragment manager; row click handlers show their edit sheets
         * through it, since this sheet is gone by then.
         */
        private FragmentManager fragmentManager;

        /**
         * Null for a new entry; in edit mode it is a new Experience built from the tapped row's
         * text and type, found in the list by equality.
         */
        private Experience experience;

        public void setBadLinearLayout(LinearLayout badLinearLayout) {
            this.badLinearLayout = badLinearLayout;
        }

        public void setEmptyTextView1(TextView emptyTextView1) {
            this.emptyTextView1 = emptyTextView1;
        }

        public void setEmptyTextView2(TextView emptyTextView2) {
            this.emptyTextView2 = emptyTextView2;
        }

        public void setGoodLinearLayout(LinearLayout goodLinearLayout) {
            this.goodLinearLayout = goodLinearLayout;
        }

        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public void setExperience(Experience experience) {
            this.experience = experience;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // setStyle has to run before the dialog is created, which is why it is called in
            // onCreate and not in onCreateView.
            int style = STYLE_NO_TITLE;
            setStyle(style, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.add_goal_bottom_sheet_dialog_fragment, container, false);

            TextView header = (TextView) view.findViewById(R.id.header);
            final Button doneButton = (Button) view.findViewById(R.id.done_button);
            final EditText goalEditText = (EditText) view.findViewById(R.id.edit_text);
            final TextView error = (TextView) view.findViewById(R.id.error);

            // Edit mode fills in the current text before the watcher is attached, so the prefill
            // triggers no length check.
            if (experience != null) {
                goalEditText.setText(experience.getExperience());
            }

            goalEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // More than 100 characters shows the error and disables done; exactly 100 is
                    // still accepted.
                    if (s.toString().length() > 100) {
                        error.setVisibility(View.VISIBLE);
                        doneButton.setEnabled(false);
                    } else {
                        error.setVisibility(View.GONE);
                        doneButton.setEnabled(true);
                    }
                }
            });

            // Header text by type; any other value keeps whatever the layout sets.
            switch (type) {
                case 0:
                    header.setText(getString(R.string.add_good_experience));
                    break;
                case 1:
                    header.setText(getString(R.string.add_bad_experience));
                    break;
            }
            goalEditText.setHint(getString(R.string.type_here));

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Four outcomes: new non-empty text is added, edited non-empty text replaces
                    // the old text, edited text cleared to empty deletes the entry, and new empty
                    // text adds nothing. Every path ends by dismissing the sheet.
                    if (experience == null) {
                        // Trimmed first, so whitespace-only input counts as empty.
                        if (!Utils.getTrimmedString(goalEditText).isEmpty()){
                            // Appended to the combined list while its row goes last in its own
                            // layout, so the row number equals the count of earlier entries of the
                            // same type, which is what rowOf computes.
                            emotionInstance.getExperiences().add(new Experience(Utils.getTrimmedString(goalEditText), type));

                            switch (type) {
                                case 0:
                                    // Inflated without a parent; addView below attaches it to the
                                    // good layout.
                                    final View goodExperienceParent = LayoutInflater.from(getContext()).inflate(R.layout.experience_list_item, null);

                                    final TextView goodTextView = goodExperienceParent.findViewById(R.id.text);

                                    goodTextView.setText(Utils.getTrimmedString(goalEditText));

                                    // Gaining focus in touch mode opens the edit sheet for
                                    // this row; losing focus does not.
                                    goodExperienceParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            Log.v("FOCUS", "yahhh");
                                            if(hasFocus && v.isInTouchMode())
                                                goodExperienceParent.performClick();
                                        }
                                    });

                                    // Tapping the row opens an edit sheet holding an Experience
                                    // rebuilt from the row's current text, so earlier edits to the
                                    // row are picked up and the new sheet can find the entry by
                                    // equality.
                                    goodExperienceParent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.v("CLICK", "yah");

                                            AddExperienceBottomSheetDialogFragment dialogFragment = new AddExperienceBottomSheetDialogFragment();
                                            dialogFragment.setType(0);
                                            dialogFragment.setBadLinearLayout(badLinearLayout);
                                            dialogFragment.setEmptyTextView1(emptyTextView1);
                                            dialogFragment.setEmptyTextView2(emptyTextView2);
                                            dialogFragment.setGoodLinearLayout(goodLinearLayout);
                                            dialogFragment.setFragmentManager(fragmentManager);
                                            dialogFragment.setExperience(new Experience(goodTextView.getText().toString(), 0));

                                            dialogFragment.show(fragmentManager, dialogFragment.getTag());
                                        }
                                    });

                                    // The child with id view is hidden only on the first row of a
                                    // list; rows added later keep it visible.
                                    if (goodLinearLayout.getChildCount() == 0) {
                                        goodExperienceParent.findViewById(R.id.view).setVisibility(View.INVISIBLE);
                                    }

                                    goodLinearLayout.addView(goodExperienceParent);

                                    // The placeholder gives way to the list once it has a row.
                                    emptyTextView1.setVisibility(View.INVISIBLE);
                                    goodLinearLayout.setVisibility(View.VISIBLE);

                                    break;
                                case 1:
                                    final View badExperienceParent = LayoutInflater.from(getContext()).inflate(R.layout.experience_list_item, null);

                                    final TextView badTextView = badExperienceParent.findViewById(R.id.text);

                                    badTextView.setText(Utils.getTrimmedString(goalEditText));

                                    // Same as the good row's handler, with type 1 and the bad
                                    // layout; bad rows get no focus listener.
                                    badExperienceParent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AddExperienceBottomSheetDialogFragment dialogFragment = new AddExperienceBottomSheetDialogFragment();
                                            dialogFragment.setType(1);
                                            dialogFragment.setBadLinearLayout(badLinearLayout);
                                            dialogFragment.setEmptyTextView1(emptyTextView1);
                                            dialogFragment.setEmptyTextView2(emptyTextView2);
                                            dialogFragment.setGoodLinearLayout(goodLinearLayout);
                                            dialogFragment.setFragmentManager(fragmentManager);
                                            dialogFragment.setExperience(new Experience(badTextView.getText().toString(), 1));

                                            // Like good rows, through the activity's manager: this
                                            // sheet is dismissed by the time the row is tapped.
                                            dialogFragment.show(fragmentManager, dialogFragment.getTag());

                                        }
                                    });

                                    // Same first-row rule as the good list.
                                    if (badLinearLayout.getChildCount() == 0) {
                                        badExperienceParent.findViewById(R.id.view).setVisibility(View.INVISIBLE);
                                    }

                                    badLinearLayout.addView(badExperienceParent);

                                    emptyTextView2.setVisibility(View.INVISIBLE);
                                    badLinearLayout.setVisibility(View.VISIBLE);

                                    break;
                            }
                        }
                    } else {
                        if (!Utils.getTrimmedString(goalEditText).isEmpty()) {
                            // indexOf finds the entry by equality with the sheet's Experience;
                            // with no match (index -1) nothing changes except the dismiss.
                            int index = emotionInstance.getExperiences().indexOf(experience);

                            if (index > -1) {
                                // The new text goes onto the sheet's Experience, which then
                                // replaces the list element at that index.
                                experience.setExperience(Utils.getTrimmedString(goalEditText));

                                emotionInstance.getExperiences().set(index, experience);

                                switch (type) {
                                    case 0:
                                        // rowOf turns the combined-list index into a row number
                                        // within the good layout. Example: list [good A, bad B,
                                        // good C] with index 2 gives row 1.
                                        View goodExperienceParent = goodLinearLayout.getChildAt(rowOf(index));

                                        if (goodExperienceParent != null) {
                                            TextView goodExperienceTextView = goodExperienceParent.findViewById(R.id.text);
                                            goodExperienceTextView.setText(Utils.getTrimmedString(goalEditText));

                                            // The row is detached and put back at the same row
                                            // number after its text is updated.
                                            goodLinearLayout.removeView(goodExperienceParent);
                                            goodLinearLayout.addView(goodExperienceParent, rowOf(index));
                                        }
                                        break;
                                    case 1:
                                        // Same update for the bad layout, with rowOf counting only
                                        // type 1 entries.
                                        View badExperienceParent = badLinearLayout.getChildAt(rowOf(index));
                                        TextView badExperienceTextView = badExperienceParent.findViewById(R.id.text);

                                        badExperienceTextView.setText(Utils.getTrimmedString(goalEditText));

                                        badLinearLayout.removeView(badExperienceParent);
                                        badLinearLayout.addView(badExperienceParent, rowOf(index));
                                        break;
                                }
                            }
                        } else {
                            // The index is taken before removal; only elements after it shift, so
                            // rowOf still counts the same earlier entries afterwards.
                            int index = emotionInstance.getExperiences().indexOf(experience);

                            // remove(Object) drops the first equal element; with no match the list
                            // is unchanged.
                            emotionInstance.getExperiences().remove(experience);

                            switch (type) {
                                case 0:
                                    // A row is removed only when the entry was found in the list.
                                    if (index > -1) {
                                        goodLinearLayout.removeViewAt(rowOf(index));
                                    }

                                    // Once the last row is gone, the placeholder comes back and
                                    // the list is hidden.
                                    if (goodLinearLayout.getChildCount() == 0) {
                                        emptyTextView1.setVisibility(View.VISIBLE);
                                        goodLinearLayout.setVisibility(View.INVISIBLE);
                                    }

                                    break;
                                case 1:
                                    if (index > -1) {
                                        badLinearLayout.removeViewAt(rowOf(index));
                                    }

                                    if (badLinearLayout.getChildCount() == 0) {
                                        emptyTextView2.setVisibility(View.VISIBLE);
                                        badLinearLayout.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                            }
                        }
                    }

                    // Runs on every path, including a new sheet with empty text, which closes
                    // without change.
                    dismiss();
                }
            });

            return view;
        }

        /**
         * The row, in the list of this sheet's type, of the experience at index in the combined
         * good and bad list.
         */
        private int rowOf(int index) {
            // Counts entries of this sheet's type before index. Example: [bad X, good A, bad Y,
            // good B] with index 3 and type 0 counts A only, giving row 1; with index 2 and type 1
            // it counts X, giving row 1.
            int row = 0;
            for (int i = 0; i < index; i++) {
                if (emotionInstance.getExperiences().get(i).getType() == type) {
                    row++;
                }
            }
            return row;
        }

        /**
         * Returns the inherited view unchanged.
         */
        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }
    }
}
