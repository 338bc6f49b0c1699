/*
 * Lets a signed-in user write or edit one diary entry, named by the millisecond time passed in the
 * launching intent as "fineTime", with a title, body text, an anxiety level from 1 to 10 and a set
 * of good and bad emotions. onCreate wires the views and buttons and subscribes to the user's node
 * under "users" in the Firebase Realtime Database. Its listener rebuilds the User and either loads
 * the entry stored under that time into the views or creates a blank one. Two dialogs then edit
 * the shared diaryEntry field in place: one picks the anxiety level with animated emoji buttons,
 * the other picks emotions from two chip clouds. The done button checks every field,
 * base64-encodes title and text, stores the entry in the user's map under the same key and writes
 * the whole user back. Both dialogs and the done button read diaryEntry, so they rely on the first
 * data callback having set it.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.DiaryEntry;
import com.obriza.liberate.ocdapp.objects.Emotion;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Editing state lives in fields shared by the anonymous click listeners built in onCreate and by
 * the Firebase listener. Firebase delivers value events on the main thread, and view clicks arrive
 * there too, so all of this state is touched from a single thread.
 */
public class DiaryActivity extends AppCompatActivity {

    /**
     * The title and body inputs. The done button reads them trimmed, and the Firebase listener
     * fills them with base64-decoded stored values.
     */
    private EditText titleText, diaryText;
    /**
     * emojiTextView shows the label for the chosen anxiety level and emotionsView the
     * comma-separated emotion names. Both are set to GONE when a blank entry is created.
     */
    private TextView emojiTextView, emotionsView;
    /**
     * Shows the drawable for the chosen anxiety level, looked up by level minus one.
     */
    private ImageView emojiView;
    /**
     * Animators for the anxiety dialog, rebuilt on every emoji tap. The scale-up pair grows the
     * tapped button. The nine numbered scale-down pairs shrink every other button on the first tap
     * of a dialog; later taps reuse only pair 1, for the previous choice.
     */
    private ValueAnimator scaleUpXAnimator, scaleUpYAnimator, scaleDownXAnimator1, scaleDownXAnimator2, scaleDownXAnimator3, scaleDownXAnimator4, scaleDownXAnimator5, scaleDownXAnimator6, scaleDownXAnimator7, scaleDownXAnimator8, scaleDownXAnimator9, scaleDownYAnimator1, scaleDownYAnimator2, scaleDownYAnimator3, scaleDownYAnimator4, scaleDownYAnimator5, scaleDownYAnimator6, scaleDownYAnimator7, scaleDownYAnimator8, scaleDownYAnimator9;
    /**
     * Plays the scale animators of one tap together; a fresh set is assigned on each tap.
     */
    private AnimatorSet animatorSet;
    /**
     * Millisecond time that names the entry. Its decimal string is the key in the user's diary
     * map, and it is also shown formatted in the date view.
     */
    private long fineTime;
    /**
     * The entry being edited. It stays null until the first Firebase callback either loads the
     * stored entry or creates a blank one, and both dialogs and the done button read it.
     */
    private DiaryEntry diaryEntry = null;
    /**
     * Level picked in the open anxiety dialog, 1 to 10. 0 means nothing has been tapped since the
     * dialog opened, which keeps its confirm button inert.
     */
    private int anxiety = 0;
    /**
     * One accelerate interpolator shared by every tap's animator set, so each scaling starts
     * slowly and speeds up toward its end.
     */
    private Interpolator interpolator = new AccelerateInterpolator();
    /**
     * True until the first emoji tap after the anxiety dialog opens. That tap shrinks all nine
     * other buttons; later taps shrink only the one chosen before.
     */
    private boolean isFirst = true;
    /**
     * Button holding the current pick, compared by reference so a second tap on it does nothing.
     * It is not cleared when a dialog opens, but buttons from an earlier dialog are different
     * objects, so they never match a new dialog's buttons.
     */
    private ImageButton currentEmoji = null;
    /**
     * Points at users/<uid>. It stays null when no user is signed in; then no listener is added
     * and onDestroy skips the removal.
     */
    private DatabaseReference databaseReference;
    /**
     * Latest User built from a snapshot. The done button adds the entry to its diary map and
     * writes the whole object back.
     */
    private User user;

    /**
     * Wires all views and click handlers and starts listening for the user's data. Nothing here
     * loads the entry directly; diaryEntry is filled later by valueEventListener.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_activity);

        // Without the "fineTime" extra the value is -1, and -1 then serves as both the map key and
        // the displayed time.
        fineTime = getIntent().getLongExtra("fineTime", -1);

        // Installs the layout's toolbar as the AppCompat action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        titleText = (EditText) findViewById(R.id.title_text);
        // The two dialog buttons stay local because only their click handlers need them. The
        // result views are fields because the dialog handlers and the Firebase listener update
        // them later.
        Button emotionsButton = (Button) findViewById(R.id.emotions_button_dialog);
        Button anxietyButton = (Button) findViewById(R.id.anxiety_button_dialog);
        emojiView = (ImageView) findViewById(R.id.anxiety_emoji);
        emojiTextView = (TextView) findViewById(R.id.anxiety_emoji_text);
        emotionsView = (TextView) findViewById(R.id.emotions_text);
        diaryText = (EditText) findViewById(R.id.user_diary_edit_text);

        ImageButton closeButton = (ImageButton) findViewById(R.id.close);
        ImageButton doneButton = (ImageButton) findViewById(R.id.save);
        // Set once, near the end of onCreate, from fineTime.
        final TextView dateView = (TextView) findViewById(R.id.date);

        // Anchor for the done button's Snackbar; declared final so that anonymous listener can
        // capture it.
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        // Closing writes nothing to Firebase, so edits made since the last save are dropped when
        // the activity finishes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                // Must come right after finish so the pending exit uses the no_change and
                // slide_down animation resources instead of the default transition.
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);

            }
        });

        // The user node is found by the signed-in account's uid; getCurrentUser returns null when
        // no one is signed in.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        FirebaseUser fbuser = FirebaseAuth.getInstance().getCurrentUser();

        if (fbuser != null) {

            // The whole user object lives at this path, including its map of diary entries.
            databaseReference = database.getReference().child("users").child(fbuser.getUid());

            // A persistent listener: it fires once with the current data and again after every
            // change to this node, until onDestroy removes it.
            databaseReference.addValueEventListener(valueEventListener);

        }

        // Builds a fresh anxiety dialog on every click, with new button views, so the selection
        // state must be reset here rather than kept in the views.
        anxietyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the pick so the confirm button stays inert until an emoji is tapped in
                // this dialog. The level already saved in diaryEntry is left untouched.
                anxiety = 0;
                // The new buttons all start at scale 1, so the first tap in this dialog must
                // shrink all nine others.
                isFirst = true;

                // Final because the confirm handler dismisses it.
                final Dialog mAlertDialog = new Dialog(DiaryActivity.this);
                // hide the title bar
                mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // set the curved background
                if (mAlertDialog.getWindow() != null) {
                    mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                }
                // inflate the layout
                LayoutInflater inflater = LayoutInflater.from(DiaryActivity.this);
                // With a null parent, the root element's layout_ attributes are not applied during
                // inflation.
                View mAlertView = inflater.inflate(R.layout.anxiety_level_alert_dialog, null);
                // set the content view to the dialog
                mAlertDialog.setContentView(mAlertView);

                // Confirm button; it copies the chosen level into diaryEntry and updates the
                // result views.
                Button alert_dialog_positive_button = (Button) mAlertView.findViewById(R.id.alert_dialog_positive_button);
                // The ten level buttons, emoji_1 to emoji_10; tapping button n sets anxiety to n.
                // They are final so that every tap handler can reference all ten.
                final ImageButton emoji1 = (ImageButton) mAlertView.findViewById(R.id.emoji_1);
                final ImageButton emoji2 = (ImageButton) mAlertView.findViewById(R.id.emoji_2);
                final ImageButton emoji3 = (ImageButton) mAlertView.findViewById(R.id.emoji_3);
                final ImageButton emoji4 = (ImageButton) mAlertView.findViewById(R.id.emoji_4);
                final ImageButton emoji5 = (ImageButton) mAlertView.findViewById(R.id.emoji_5);
                final ImageButton emoji6 = (ImageButton) mAlertView.findViewById(R.id.emoji_6);
                final ImageButton emoji7 = (ImageButton) mAlertView.findViewById(R.id.emoji_7);
                final ImageButton emoji8 = (ImageButton) mAlertView.findViewById(R.id.emoji_8);
                final ImageButton emoji9 = (ImageButton) mAlertView.findViewById(R.id.emoji_9);
                final ImageButton emoji10 = (ImageButton) mAlertView.findViewById(R.id.emoji_10);

                // Glide fills each button with its drawable asynchronously, with drawable emojiN
                // going to button N. Passing the application context means these loads are not
                // tied to this activity's lifecycle.
                Glide.with(getApplicationContext()).load(R.drawable.emoji1).into(emoji1);
                Glide.with(getApplicationContext()).load(R.drawable.emoji2).into(emoji2);
                Glide.with(getApplicationContext()).load(R.drawable.emoji3).into(emoji3);
                Glide.with(getApplicationContext()).load(R.drawable.emoji4).into(emoji4);
                Glide.with(getApplicationContext()).load(R.drawable.emoji5).into(emoji5);
                Glide.with(getApplicationContext()).load(R.drawable.emoji6).into(emoji6);
                Glide.with(getApplicationContext()).load(R.drawable.emoji7).into(emoji7);
                Glide.with(getApplicationContext()).load(R.drawable.emoji8).into(emoji8);
                Glide.with(getApplicationContext()).load(R.drawable.emoji9).into(emoji9);
                Glide.with(getApplicationContext()).load(R.drawable.emoji10).into(emoji10);

                // Tap handler for level 1; the handlers for levels 2 to 10 repeat this logic with
                // their own button and level. Example: with isFirst true, tapping here grows
                // emoji1 to 1.06 while emoji2 to emoji10 shrink to 0.94. A later tap on emoji5
                // then grows emoji5 and shrinks only emoji1.
                emoji1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A repeat tap on the current choice restarts nothing and changes no
                        // state.
                        if (currentEmoji != emoji1) {

                            // Kept only in this field for now; diaryEntry gets the level when the
                            // confirm button is pressed.
                            anxiety = 1;

                            // A new set each time, so the animators of a previous tap are not
                            // replayed.
                            animatorSet = new AnimatorSet();

                            // An interpolator set on an AnimatorSet is applied to every child
                            // animator it plays.
                            animatorSet.setInterpolator(interpolator);

                            // Both axes scale by 6 percent so the button keeps its shape. The
                            // explicit start value of 1 makes the animation begin at normal size,
                            // whatever the button's current scale.
                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, 1.06f);

                            // On the first tap every button is at scale 1, so all nine others
                            // shrink to 0.94 to make the pick stand out.
                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                // play(...).with(...) starts all twenty animators at the same
                                // moment, so the picked button grows while the rest shrink
                                // together.
                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                // From here on, each tap changes only two buttons: the new pick
                                // and the previous one.
                                isFirst = false;

                            } else {

                                // Only the previous pick shrinks, because the others already sit
                                // at 0.94 from the first tap. This animation starts that button at
                                // 1, not at its grown 1.06, and ends at 0.94.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                // Four animators in this case: the new pick grows on both axes and
                                // the previous one shrinks on both.
                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            // Set before start, so the next tap compares against this button and
                            // shrinks it.
                            currentEmoji = emoji1;

                            animatorSet.start();

                        }

                    }
                });

                // Level 2: same steps as the level 1 handler, with emoji1 and emoji3 to emoji10 in
                // the nine shrink pairs.
                emoji2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji2) {

                            // When confirmed, level 2 maps to drawable and label position 1.
                            anxiety = 2;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, 1.06f);

                            // The pair order differs from handler to handler, but every first-tap
                            // branch covers exactly the nine buttons other than the one tapped.
                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Example: if emoji6 was picked before, emoji6 shrinks while
                                // emoji2 grows, and the other eight stay at 0.94.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji2;

                            animatorSet.start();

                        }

                    }
                });

                // Level 3: the first-tap branch shrinks emoji2, emoji1, then emoji4 to emoji10;
                // all of them play together, so their order has no effect.
                emoji3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji3) {

                            // Level 3 maps to drawable and label position 2 on confirm.
                            anxiety = 3;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Shrinks whichever button was picked before, for example emoji1
                                // when the user moves from level 1 to level 3.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji3;

                            animatorSet.start();

                        }

                    }
                });

                // Level 4: the first-tap branch shrinks emoji2, emoji3, emoji1 and emoji5 to
                // emoji10.
                emoji4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji4) {

                            // Level 4 maps to drawable and label position 3 on confirm.
                            anxiety = 4;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Example: moving from emoji9 to emoji4 shrinks emoji9 and grows
                                // emoji4, and the other eight keep their 0.94 scale.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji4;

                            animatorSet.start();

                        }

                    }
                });

                // Level 5: the first-tap branch shrinks emoji2 to emoji4, emoji1, and emoji6 to
                // emoji10.
                emoji5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji5) {

                            // Level 5 maps to drawable and label position 4 on confirm.
                            anxiety = 5;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Only two buttons change here: the previous pick drops to 0.94
                                // while emoji5 grows to 1.06.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji5;

                            animatorSet.start();

                        }

                    }
                });

                // Level 6: the first-tap branch shrinks emoji2, emoji3, emoji1, emoji5, emoji4 and
                // emoji7 to emoji10.
                emoji6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji6) {

                            // Level 6 maps to drawable and label position 5 on confirm.
                            anxiety = 6;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Shrinks the previous pick, whichever of the other nine it is,
                                // while emoji6 grows.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji6;

                            animatorSet.start();

                        }

                    }
                });

                // Level 7: the first-tap branch shrinks emoji2 to emoji4, emoji1, emoji6, emoji5
                // and emoji8 to emoji10.
                emoji7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji7) {

                            // Level 7 maps to drawable and label position 6 on confirm.
                            anxiety = 7;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Moving from level 10 to level 7, for example, shrinks emoji10
                                // and grows emoji7.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji7;

                            animatorSet.start();

                        }

                    }
                });

                // Level 8: the first-tap branch shrinks emoji2 to emoji4, emoji1, emoji6, emoji5,
                // emoji7, emoji9 and emoji10.
                emoji8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji8) {

                            // Level 8 maps to drawable and label position 7 on confirm.
                            anxiety = 8;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Shrinks the previous pick while emoji8 grows; the remaining
                                // eight buttons are not animated.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji8;

                            animatorSet.start();

                        }

                    }
                });

                // Level 9: the first-tap branch shrinks emoji2 to emoji4, emoji1, emoji6, emoji5,
                // emoji8, emoji7 and emoji10.
                emoji9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji9) {

                            // Level 9 maps to drawable and label position 8 on confirm.
                            anxiety = 9;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Example: moving from emoji2 to emoji9 shrinks emoji2 and grows
                                // emoji9.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji9;

                            animatorSet.start();

                        }

                    }
                });

                // Level 10: the first-tap branch shrinks emoji2 to emoji4, emoji1, emoji6, emoji5,
                // emoji8, emoji9 and emoji7.
                emoji10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentEmoji != emoji10) {

                            // Level 10, the highest, maps to drawable and label position 9 on
                            // confirm.
                            anxiety = 10;

                            animatorSet = new AnimatorSet();

                            animatorSet.setInterpolator(interpolator);

                            scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1, 1.06f);
                            scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1, 1.06f);

                            if (isFirst) {
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1, .94f);

                                scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1, .94f);
                                scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1, .94f);

                                scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1, .94f);
                                scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1, .94f);

                                scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1, .94f);
                                scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1, .94f);

                                scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1, .94f);
                                scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1, .94f);

                                scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1, .94f);
                                scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1, .94f);

                                scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1, .94f);
                                scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1, .94f);

                                scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1, .94f);
                                scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1, .94f);

                                scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1, .94f);
                                scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1).with(scaleDownXAnimator2).with(scaleDownYAnimator2).
                                        with(scaleDownXAnimator3).with(scaleDownYAnimator3).with(scaleDownXAnimator4).with(scaleDownYAnimator4).with(scaleDownXAnimator5).with(scaleDownYAnimator5).
                                        with(scaleDownXAnimator6).with(scaleDownYAnimator6).with(scaleDownXAnimator7).with(scaleDownYAnimator7).with(scaleDownXAnimator8).with(scaleDownYAnimator8).
                                        with(scaleDownXAnimator9).with(scaleDownYAnimator9);

                                isFirst = false;

                            } else {

                                // Shrinks the previous pick while emoji10 grows to 1.06.
                                scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1, .94f);
                                scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1, .94f);

                                animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator).with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                            }

                            currentEmoji = emoji10;

                            animatorSet.start();

                        }

                    }
                });

                // Confirms the level. While anxiety is still 0 the click is ignored and the dialog
                // stays open.
                alert_dialog_positive_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (anxiety > 0) {

                            // Writes straight into the shared entry; nothing reaches Firebase
                            // until the done button saves the user.
                            diaryEntry.setAnxiety(anxiety);
                            mAlertDialog.dismiss();
                            // Utils indexes drawables and labels from 0, hence the minus one:
                            // level 7 uses position 6.
                            emojiView.setImageResource(Utils.getDrawableFromPosition(anxiety - 1));
                            emojiTextView.setText(Utils.getDrawableTextFromPosition(anxiety - 1, DiaryActivity.this));
                            // Shows all three result views, including the emotions line, which a
                            // blank entry starts with as GONE.
                            emojiView.setVisibility(View.VISIBLE);
                            emojiTextView.setVisibility(View.VISIBLE);
                            emotionsView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // show the dialog
                mAlertDialog.show();
            }
        });

        // Builds a new emotions dialog on each click. Its selection list starts empty, and the
        // chip clouds are then checked from the entry's saved emotions.
        emotionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog mAlertDialog = new Dialog(DiaryActivity.this);
                // make the background transparent
                if (mAlertDialog.getWindow() != null) {
                    // A transparent window background, so only the shapes drawn by the layout
                    // itself show.
                    mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                // inflate the layout
                LayoutInflater inflater = LayoutInflater.from(DiaryActivity.this);
                View mAlertView = inflater.inflate(R.layout.alert_dialog_emotions, null);
                // set the content view to the dialog
                mAlertDialog.setContentView(mAlertView);

                // Selection made in this dialog, kept up to date by the chip listeners. It reaches
                // diaryEntry only on confirm, so cancelling leaves the entry's emotions as they
                // were.
                final ArrayList<Emotion> emotions = new ArrayList<>();

                // Good emotions go into this container and get type 0; bad ones go into the next
                // and get type 1.
                FlexboxLayout goodEmotionsFlexBoxLayout = (FlexboxLayout) mAlertView.findViewById(R.id.good_emotions_container);

                FlexboxLayout badEmotionsFlexBoxLayout = (FlexboxLayout) mAlertView.findViewById(R.id.bad_emotions_container);

                // Loads the font file font/asap.ttf from assets on each opening and shares it
                // between both chip clouds.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "font/asap.ttf");

                // Multi-select chips: a checked good chip is filled with colorProgress10 and white
                // text, and an unchecked one is white with colorProgress10 text.
                ChipCloudConfig goodConfig = new ChipCloudConfig()
                        .selectMode(ChipCloud.SelectMode.multi)
                        .checkedChipColor(getResources().getColor(R.color.colorProgress10))
                        .checkedTextColor(getResources().getColor(R.color.white))
                        .uncheckedChipColor(getResources().getColor(R.color.white))
                        .uncheckedTextColor(getResources().getColor(R.color.colorProgress10))
                        .useInsetPadding(true)
                        .typeface(typeface);

                // Chip index i matches goodEmotions[i], because addChips below receives the same
                // resource array in the same order.
                final String[] goodEmotions = getResources().getStringArray(R.array.good_emotions);

                final String[] badEmotions = getResources().getStringArray(R.array.bad_emotions);

                // Binds the cloud to the good-emotions container with goodConfig; chips appear
                // once addChips runs.
                final ChipCloud goodEmotionsCloud = new ChipCloud(DiaryActivity.this, goodEmotionsFlexBoxLayout, goodConfig);

                // Keeps emotions in step with the good chips: checking a chip adds a type 0 entry,
                // and unchecking removes the matching one.
                goodEmotionsCloud.setListener(new ChipListener() {
                    @Override
                    public void chipCheckedChange(int index, boolean checked, boolean userClick) {

                        if (checked) {
                            Log.v("GETTING CHECKED", "yes");
                            // The index is the chip position, so checking chip 2 adds an Emotion
                            // built from goodEmotions[2] with type 0.
                            emotions.add(new Emotion(goodEmotions[index], 0));

                        } else {
                            Log.v("GETTING CHECKED", "no");
                            // indexOf uses Emotion's equals to find the entry added when the chip
                            // was checked; that position is then removed by index.
                            int position = emotions.indexOf(new Emotion(goodEmotions[index], 0));

                            emotions.remove(position);

                        }
                    }
                });

                // Adds one chip per string, in array order, which gives the chip indexes the
                // listener uses.
                goodEmotionsCloud.addChips(getResources().getStringArray(R.array.good_emotions));

                // Same settings as goodConfig, but colorProgress1 is used for the checked fill and
                // the unchecked text.
                ChipCloudConfig badConfig = new ChipCloudConfig()
                        .selectMode(ChipCloud.SelectMode.multi)
                        .checkedChipColor(getResources().getColor(R.color.colorProgress1))
                        .checkedTextColor(getResources().getColor(R.color.white))
                        .uncheckedChipColor(getResources().getColor(R.color.white))
                        .uncheckedTextColor(getResources().getColor(R.color.colorProgress1))
                        .useInsetPadding(true)
                        .typeface(typeface);

                ChipCloud badEmotionsCloud = new ChipCloud(DiaryActivity.this, badEmotionsFlexBoxLayout, badConfig);

                // Chip indexes follow the order of the badEmotions array.
                badEmotionsCloud.addChips(getResources().getStringArray(R.array.bad_emotions));

                // Mirrors the good listener, adding or removing type 1 entries built from
                // badEmotions.
                badEmotionsCloud.setListener(new ChipListener() {
                    @Override
                    public void chipCheckedChange(int index, boolean checked, boolean userClick) {

                        if (checked) {
                            Log.v("GETTING CHECKED", "yes");
                            emotions.add(new Emotion(badEmotions[index], 1));

                        } else {
                            Log.v("GETTING CHECKED", "no");
                            // remove(Object) deletes the first element equal to this new Emotion,
                            // as decided by Emotion's equals; if none is equal, the list stays
                            // unchanged.
                            emotions.remove(new Emotion(badEmotions[index], 1));

                        }

                    }
                });

                // Copies into lists so that indexOf can turn a saved emotion name back into a chip
                // index.
                ArrayList<String> goodEmotionsArray = new ArrayList<>(Arrays.asList(goodEmotions));

                ArrayList<String> badEmotionsArray = new ArrayList<>(Arrays.asList(badEmotions));

                // Checks the chips for emotions already saved on the entry. A type 0 emotion is
                // looked up among the good names, and any other type among the bad ones.
                for (Emotion emotion :
                        diaryEntry.getEmotions()) {
                    if (emotion.getType() == 0) {
                        goodEmotionsCloud.setChecked(goodEmotionsArray.indexOf(emotion.getEmotion()));
                    } else {
                        badEmotionsCloud.setChecked(badEmotionsArray.indexOf(emotion.getEmotion()));
                    }
                }

                /**
                 * get a reference to the button element listed in
                 * xml layout/alert_dialog_emotions.xml
                 */
                Button alertDialogPositiveButton = (Button) mAlertView.findViewById(R.id.alert_dialog_positive_button);
                // Dismisses the dialog without applying the selection.
                Button alertDialogNegativeButton = (Button) mAlertView.findViewById(R.id.alert_dialog_negative_button);


                /**
                 * register a click listener on the button
                 */
                alertDialogPositiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty selection is not accepted: the dialog stays open and the entry
                        // keeps its old emotions.
                        if (emotions.size() > 0) {
                            // The entry keeps this very list object. Each opening of the dialog
                            // builds a new list, so a later dialog does not change it.
                            diaryEntry.setEmotions(emotions);
                            mAlertDialog.dismiss();
                            // Joins the names with ", " and no trailing separator: three emotions
                            // a, b and c give "a, b, c", and a single emotion gives just its name.
                            StringBuilder stringBuilder = new StringBuilder();

                            for (int i = 0; i < emotions.size(); i++) {

                                Log.v("EMOTION", emotions.get(i).getEmotion());

                                // On the last element only the bare name is appended, and the loop
                                // ends.
                                if (i == emotions.size() - 1) {
                                    stringBuilder.append(emotions.get(i).getEmotion());
                                    break;
                                }

                                stringBuilder.append(emotions.get(i).getEmotion()).append(", ");

                            }

                            emotionsView.setText(stringBuilder.toString());

                            emotionsView.setVisibility(View.VISIBLE);

                        }

                    }
                });

                // Cancel: the local selection is discarded and diaryEntry is not touched.
                alertDialogNegativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
                // show the dialog
                mAlertDialog.show();

            }
        });

        // The pattern gives the abbreviated month, a two-digit day, the hour on a 12-hour clock,
        // the minutes and an AM/PM marker, in the default locale and time zone. format accepts the
        // boxed long because DateFormat treats a Number as epoch milliseconds.
        dateView.setText(new SimpleDateFormat("MMM dd hh:mm a").format(fineTime));


        // Saves only when every part of the entry is filled in; otherwise the screen stays open.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejects the save when the trimmed title or body is empty, when the emotion list
                // is null or empty, or when anxiety is still -1, the value a blank entry starts
                // with.
                if (Utils.getTrimmedString(titleText).isEmpty() || Utils.getTrimmedString(diaryText).isEmpty()
                        || diaryEntry.getEmotions() == null || diaryEntry.getEmotions().size() <= 0 || diaryEntry.getAnxiety() == -1) {
                    // A short Snackbar on the coordinator layout; no state is changed.
                    Snackbar.make(coordinatorLayout, getString(R.string.fill_all_fields), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Stored base64-encoded; the Firebase listener reverses this with base64Decode
                    // when it loads the entry.
                    diaryEntry.setText(Utils.base64Encode(Utils.getTrimmedString(diaryText)));
                    diaryEntry.setTitle(Utils.base64Encode(Utils.getTrimmedString(titleText)));
                    // Keyed by the entry's own time as a string, the same key the listener looks
                    // up, so an existing entry is replaced and a new one is added.
                    user.getDiaryEntries().put(String.valueOf(diaryEntry.getFineTime()), diaryEntry);
                    // Writes the whole user object back to users/<uid>, not just this one entry.
                    FirebaseUtils.setValueOfUserInFirebase(user, databaseReference);
                    // Closes with the same transition as the close button.
                    finish();
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }


            }
        });

    }

    /**
     * Handles every snapshot of users/<uid>: it refreshes user, loads the entry stored under
     * fineTime into the views when there is one, and otherwise creates a blank entry the first
     * time.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing node is skipped, leaving user and diaryEntry as they were.
            if (dataSnapshot.exists()) {
                // Replaces any earlier copy, so the done button writes the most recent User
                // received.
                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                // The map can be absent for a user with no entries. The key is the decimal string
                // of fineTime, matching the key used when saving.
                if (user.getDiaryEntries() != null && user.getDiaryEntries().containsKey(String.valueOf(fineTime))) {

                    DiaryEntry diaryEntry2 = user.getDiaryEntries().get(String.valueOf(fineTime));

                    // Each change to the user node swaps in the stored copy of the entry and
                    // refills the fields from it, replacing what is on screen.
                    diaryEntry = diaryEntry2;

                    // Title and text were base64-encoded by the done button before storing.
                    diaryText.setText(Utils.base64Decode(diaryEntry2.getText()));

                    titleText.setText(Utils.base64Decode(diaryEntry2.getTitle()));

                    // Stored level n maps to position n - 1, so level 10 uses position 9.
                    emojiTextView.setText(Utils.getDrawableTextFromPosition(diaryEntry.getAnxiety() - 1, DiaryActivity.this));

                    emojiView.setImageResource(Utils.getDrawableFromPosition(diaryEntry.getAnxiety() - 1));

                    emojiView.setVisibility(View.VISIBLE);
                    emojiTextView.setVisibility(View.VISIBLE);

                    // With no saved emotions the emotions line keeps its current text. Otherwise
                    // it gets the same comma-joined names that the dialog's confirm produces.
                    if(diaryEntry.getEmotions().size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();

                        for (int i = 0; i < diaryEntry.getEmotions().size(); i++) {

                            if (i == diaryEntry.getEmotions().size() - 1) {
                                stringBuilder.append(diaryEntry.getEmotions().get(i).getEmotion());
                                break;
                            }

                            stringBuilder.append(diaryEntry.getEmotions().get(i).getEmotion()).append(", ");

                        }

                        emotionsView.setText(stringBuilder.toString());

                        emotionsView.setVisibility(View.VISIBLE);

                    }
                }

                // Runs only when nothing matched and no entry exists yet; once diaryEntry is set,
                // later callbacks without a match leave it alone.
                if (diaryEntry == null) {

                    // Blank entry with anxiety -1 and an empty emotion list, exactly the values
                    // the done check rejects. It also carries fineTime and the value
                    // Utils.getDateMillisFromCurrentMillis derives from it.
                    diaryEntry = new DiaryEntry(null, Utils.getDateMillisFromCurrentMillis(fineTime), fineTime, null, -1, new ArrayList<Emotion>());
                    // Hides the level and emotions views until the dialogs fill them in.
                    emojiView.setVisibility(View.GONE);
                    emojiTextView.setVisibility(View.GONE);
                    emotionsView.setVisibility(View.GONE);

                }

            }
        }

        // A read error shows its message; user and diaryEntry keep their last values or stay null.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(DiaryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Back closes the screen the same way the close button does, without saving.
     */
    @Override
    public void onBackPressed() {

        // finish comes first so the transition override right after it applies to this exit.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        // The default back handling would also finish the activity, but it is already finishing by
        // this point.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener added in onCreate so later data changes no longer reach this
        // destroyed activity's views; skipped when no user was signed in and nothing was added.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }
}
