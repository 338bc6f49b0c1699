/*
 * Shows the steps of a timed ritual as a list in which one row at a time counts elapsed seconds,
 * and interrupts that count with anxiety-rating dialogs at doubling intervals. Tapping a row's
 * button starts its one-second ticker on the adapter's shared Handler; the first such tap also
 * asks for an expected anxiety level, and every start schedules a rating prompt after the time
 * left in the current interval (five minutes at first, then ten, twenty and so on). Each prompt
 * pauses the ticker, reports a stop, and on confirmation appends an AnxietyLevel to the
 * ShorteningCompulsionItem, schedules the next prompt and resumes. Starting a different row
 * strikes through and disables the previous row when that row is still attached, and other
 * attached rows' buttons stay disabled until a pause. Adapter fields hold the dialog, rating,
 * animation and start state, while each ViewHolder keeps its own elapsed time and interval;
 * removeHandler cancels everything pending.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.TimeInstance;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FinishShorteningRitualRecyclerViewAdapter extends RecyclerView.Adapter<FinishShorteningRitualRecyclerViewAdapter.FinishShorteningRitualRecyclerViewAdapterViewHolder>{
    /**
     * Used to inflate rows and dialogs, to read string resources and as the Glide context for the
     * emoji images.
     */
    private Context context;
    /**
     * The list the rows are built from, held by reference: the tickers write each row's elapsed
     * time back into its TimeInstance through setDone, and getTimeInstances hands out this same
     * list object.
     */
    private ArrayList<TimeInstance> timeInstances;
    /**
     * Called whenever a row starts or resumes counting, including the resume after a confirmed
     * anxiety rating.
     */
    private OnStartButtonClickListener clickListener;
    /**
     * Called whenever counting pauses, either by a second tap on the running row's button or when
     * an anxiety prompt fires.
     */
    private OnStopButtonClickListener stopButtonClickListener;
    /**
     * Rebuilt on each emoji selection; only the set for the latest selection is kept here.
     */
    private AnimatorSet animatorSet;
    /**
     * Grows the selected emoji from 1.0 to 1.06 on the X axis; scaleUpYAnimator does the same on
     * Y.
     */
    private ValueAnimator scaleUpXAnimator;
    private ValueAnimator scaleUpYAnimator;
    /**
     * The nine numbered X/Y pairs shrink emojis from 1.0 to 0.94. On a first selection all nine
     * pairs shrink the other nine emojis; on later selections only pair 1 is rebuilt, for the
     * previously selected emoji.
     */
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
     * Becomes true once the expected-anxiety dialog is confirmed; nothing in this class sets it
     * back to false.
     */
    private boolean started = false;
    /**
     * The emoji selected last, compared by reference so that tapping the same emoji again does
     * nothing. It is an adapter field that showDefaultAnxietyDialog does not reset, so it carries
     * over from one dialog to the next.
     */
    private ImageButton currentEmoji = null;
    /**
     * One AccelerateInterpolator shared by every AnimatorSet, so each selection animation starts
     * slowly and speeds up.
     */
    private Interpolator interpolator = new AccelerateInterpolator();
    /**
     * True until the first emoji selection in any dialog; chooses between shrinking all nine other
     * emojis and shrinking only the previous selection. Like currentEmoji, it is not reset per
     * dialog.
     */
    private boolean isFirst = true;
    private View View = null;
    /**
     * The level of the emoji picked last, 1 to 10; 0 means nothing picked yet.
     * showDefaultAnxietyDialog sets it to 0, and both positive-button handlers act only when it is
     * above 0.
     */
    private int anxiety = 0;
    /**
     * Holds the dialog this adapter opened last; the positive-button handlers dismiss through it.
     */
    private Dialog currentDialog;
    /**
     * True until the first tap on any row's button while no row is playing; decides whether that
     * tap shows the expected-anxiety dialog. It is cleared at the tap itself, before the dialog is
     * confirmed.
     */
    private boolean isInitial = true;
    /**
     * Gives access to the currently attached row views, so buttons in other rows can be enabled or
     * disabled and names struck through without rebinding.
     */
    private LinearLayoutManager layoutManager;
    /**
     * new Handler() binds to the looper of the thread that constructs the adapter; every row's
     * ticker and every anxiety prompt is posted here, which is why removeHandler can cancel them
     * all at once.
     */
    private Handler handler = new Handler();
    /**
     * Receives the predicted anxiety from the first dialog and gets each later rating appended to
     * its anxiety-level list.
     */
    private ShorteningCompulsionItem shorteningCompulsionItem;
    /**
     * Adapter position of the row started last, -1 before any start. When a different row starts,
     * the row at this position is struck through and disabled.
     */
    private int position = -1;

    /**
     * Stores every argument by reference; the list and item are shared with the caller rather than
     * copied.
     */
    public FinishShorteningRitualRecyclerViewAdapter(Context context, ArrayList<TimeInstance> timeInstances, OnStartButtonClickListener clickListener, OnStopButtonClickListener stopButtonClickListener, LinearLayoutManager layoutManager, ShorteningCompulsionItem shorteningCompulsionItem) {
        this.context = context;
        this.timeInstances = timeInstances;
        this.clickListener = clickListener;
        this.stopButtonClickListener = stopButtonClickListener;
        this.layoutManager = layoutManager;
        this.shorteningCompulsionItem = shorteningCompulsionItem;
    }

    /**
     * Reports whether the expected-anxiety dialog has been confirmed, that is whether a session
     * has begun.
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Stops the rows' tickers and pending anxiety prompts, which all run on the adapter-level
     * handler.
     */
    public void removeHandler(){
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the same item this adapter fills with the predicted anxiety and the ratings taken at
     * each prompt.
     */
    public ShorteningCompulsionItem getShorteningCompulsionItem() {
        return shorteningCompulsionItem;
    }

    /**
     * Returns the live list, whose entries hold the elapsed times the tickers have written through
     * setDone.
     */
    public ArrayList<TimeInstance> getTimeInstances(){
        return this.timeInstances;
    }

    @NonNull
    @Override
    public FinishShorteningRitualRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(context).inflate(R.layout.do_shortening_ritual_list_item, parent, false);
        return new FinishShorteningRitualRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FinishShorteningRitualRecyclerViewAdapterViewHolder holder, int position) {
        TimeInstance timeInstance = timeInstances.get(position);
        holder.stepView.setText(timeInstance.getStep());
        // Splits the target into whole hours, the minutes left after those hours and the seconds
        // left after the whole minutes. For 3725000 ms: 1 hour, 62 minus 60 = 2 minutes, 3725
        // minus 3720 = 5 seconds, giving "1h 2m 5s". Hours are not capped at 24.
        long target = timeInstance.getTarget();
        holder.targetView.setText(context.getResources().getString(R.string.target_time_space)+ " "+(int) TimeUnit.MILLISECONDS.toHours(target) + "h " +
                (int) (TimeUnit.MILLISECONDS.toMinutes(target) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(target))) + "m " +
                (int)(TimeUnit.MILLISECONDS.toSeconds(target) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(target))) + "s");
        // Resets the button label because a ticker overwrites the button text with elapsed time.
        holder.startButton.setText(context.getResources().getString(R.string.start));
        // The last row hides its divider. The else branch is needed because a recycled holder may
        // arrive with the divider already hidden from an earlier bind.
        if(position == timeInstances.size() - 1){
            // Written fully qualified because the simple name View in this expression would
            // resolve to the holder's View field rather than to the class.
            holder.View.setVisibility(android.view.View.INVISIBLE);
        }else{
            holder.View.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Both branches return the list size, so an empty list gives 0 rows.
     */
    @Override
    public int getItemCount() {
        if(timeInstances.size() > 0) {
            return timeInstances.size();
        }else{
            return 0;
        }
    }

    /**
     * Receives the TimeInstance of the row that started counting and its adapter position.
     */
    public interface OnStartButtonClickListener{
        void onStartButtonClick(TimeInstance timeInstance, int position);
    }

    /**
     * Receives the TimeInstance of the row whose counting paused.
     */
    public interface OnStopButtonClickListener{
        void onStopButtonClick(TimeInstance timeInstance);
    }

    /**
     * One row: its click toggles between counting and paused, and it owns the counters for its
     * ticker and prompt interval. These counters live with the holder object, not with the
     * TimeInstance.
     */
    public class FinishShorteningRitualRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener{

        private TextView stepView;
        private TextView targetView;
        private Button startButton;
        private android.view.View View;

        /**
         * Elapsed time for this holder, raised by 1000 per tick. onClick never resets it, so a
         * paused row resumes from where it stopped.
         */
        private long timeCountInMilliseconds = 0L;
        /**
         * Length in minutes of the current prompt interval; each confirmed rating doubles it,
         * giving 5, 10, 20, 40 and so on.
         */
        private int number = 5; //start from 5 min
        /**
         * Milliseconds left until the next prompt. The ticker lowers it by 1000 per tick, and a
         * resume schedules the prompt with this remainder: pausing 2 minutes into the first
         * interval leaves 300000 minus 120000 = 180000 ms, so the prompt comes 3 minutes after
         * resuming.
         */
        private long timeLeftTillNext = TimeUnit.MINUTES.toMillis(number);
        /**
         * Whether this row's ticker is running; onClick uses it to choose between start and pause.
         */
        private boolean playing = false;
        /**
         * Adapter position this row was last started at, used by its ticker and prompts.
         */
        private int tickPosition = -1;

        /**
         * Shares the adapter's handler with the ticks, so removeHandler also cancels pending
         * prompts.
         */
        private Handler anxietyHandler = handler;
        /**
         * The ticker, created in the constructor; anxietyRunnable and onClick post and remove it
         * by this reference, so it must stay the same object.
         */
        private Runnable runnable;

        /**
         * Fires when an interval ends. It pauses the ticker, reports a stop and asks for a rating;
         * on confirmation it records the rating with the interval just finished, schedules the
         * next prompt at twice that length and restarts counting. With number at 5: records 300000
         * ms, next prompt after 10 minutes, number becomes 10.
         */
        private Runnable anxietyRunnable = new Runnable() {
            @Override
            public void run() {
                // Removing the pending tick freezes elapsed time while the dialog is open; playing
                // stays true, since the row resumes on confirmation.
                handler.removeCallbacks(runnable);
                // Uses tickPosition, the position captured at the tap, to find this row's
                // TimeInstance.
                stopButtonClickListener.onStopButtonClick(timeInstances.get(tickPosition));
                // showDefaultAnxietyDialog replaces currentDialog, so it must run before the next
                // line looks up the positive button, or the listener would go onto an older
                // dialog.
                showDefaultAnxietyDialog(context.getResources().getString(R.string.how_anxious));
                ((Button) currentDialog.findViewById(R.id.alert_dialog_positive_button)).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Confirming does nothing until an emoji is picked; the dialog cannot be
                        // cancelled, so it stays open until then.
                        if(anxiety > 0) {
                            // The duration stored is the interval that just ended, taken before
                            // number is doubled: 5 minutes, then 10, then 20.
                            shorteningCompulsionItem.getAnxietyLevels().add(new AnxietyLevel(anxiety, TimeUnit.MINUTES.toMillis(number)));
                            // Posted with number*2 because number is doubled only on the next
                            // line; the delay therefore matches the new interval.
                            anxietyHandler.postDelayed(anxietyRunnable, TimeUnit.MINUTES.toMillis(number*2));
                            number *= 2;
                            // Resets the remainder to the new full interval, for example 10
                            // minutes gives 600000 ms, so a later pause and resume counts from the
                            // right value.
                            timeLeftTillNext = TimeUnit.MINUTES.toMillis(number);
                            currentDialog.dismiss();
                            // Restarts ticking one second later, the same spacing the ticker uses
                            // for itself.
                            handler.postDelayed(runnable, 1000);
                            // Reports the resume so the listener sees this row counting again.
                            clickListener.onStartButtonClick(timeInstances.get(tickPosition), getAdapterPosition());
                        }
                    }
                });
                // The dialog is shown only after its positive button has a listener.
                currentDialog.show();
            }
        };

        /**
         * Finds the row's views, makes this holder the button's click listener and builds the
         * ticker.
         */
        public FinishShorteningRitualRecyclerViewAdapterViewHolder(android.view.View itemView) {
            super(itemView);
            stepView = itemView.findViewById(R.id.name);
            targetView = itemView.findViewById(R.id.target);
            startButton = itemView.findViewById(R.id.time_button);
            startButton.setOnClickListener(this);
            // The divider below the row; onBindViewHolder hides it on the last row.
            View = itemView.findViewById(R.id.view);

            // This row's own ticker.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick adds a fixed 1000 ms and subtracts the same from the remainder, so
                    // both track the number of ticks run rather than wall-clock time.
                    timeCountInMilliseconds += 1000;
                    timeLeftTillNext -= 1000;
                    // Verbose logging of the target and elapsed values on every tick.
                    Log.v("TARGET", String.valueOf(timeInstances.get(tickPosition).getTarget()));
                    Log.v("millis", String.valueOf(timeCountInMilliseconds));
                    // Elapsed time moves in whole seconds from 0, so this matches at most once per
                    // holder, on the tick where it equals the target. The flag is added with OR so
                    // other paint flags are kept.
                    if (timeCountInMilliseconds == timeInstances.get(tickPosition).getTarget()) {
                        stepView.setPaintFlags(stepView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    // Same hour, minute and second split as the target text: 65000 ms gives 0
                    // hours, 1 minute and 65 minus 60 = 5 seconds, "0h 1m 5s".
                    startButton.setText((int) TimeUnit.MILLISECONDS.toHours(timeCountInMilliseconds) + "h " +
                            (int) (TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeCountInMilliseconds))) + "m " +
                            (int) (TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeCountInMilliseconds))) + "s");
                    // Reposting itself keeps the ticker running until it is removed by a pause, by
                    // an anxiety prompt or by removeHandler.
                    handler.postDelayed(runnable, 1000);
                    // Writes the new elapsed time into this row's TimeInstance on every tick, so
                    // the shared list always holds the latest value.
                    timeInstances.get(tickPosition).setDone(timeCountInMilliseconds);
                }
            };
        }

        /**
         * Toggles this row: when not playing it starts (or resumes) counting and schedules the
         * next prompt; when playing it pauses both.
         */
        @Override
        public void onClick(android.view.View v) {
                if (!playing) {
                    // Stored so the ticker and anxietyRunnable look up this row's TimeInstance at
                    // the position it was started from.
                    tickPosition = getAdapterPosition();
                    // Only the first start of the session asks for the expected level; every later
                    // start skips the dialog.
                    if(isInitial) {
                        showDefaultAnxietyDialog(context.getResources().getString(R.string.anxiety_expect));
                        ((Button) currentDialog.findViewById(R.id.alert_dialog_positive_button)).setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                if(anxiety > 0) {
                                    // The expected level is stored with a duration of 0, unlike
                                    // the prompt ratings, which carry the interval length.
                                    shorteningCompulsionItem.setPredictedAnxiety(new AnxietyLevel(anxiety, 0L));
                                    // Shows zero at once because the first tick is still a second
                                    // away.
                                    startButton.setText("0h 0m 0s");
                                    handler.postDelayed(runnable, 1000);
                                    started = true;
                                    // Reports the start only after the expected level is
                                    // confirmed.
                                    clickListener.onStartButtonClick(timeInstances.get(getAdapterPosition()), getAdapterPosition());
                                    // Walks the attached rows only and compares each row's
                                    // adapter position with this one.
                                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                                        if (layoutManager.getPosition(layoutManager.getChildAt(i)) != getAdapterPosition()) {
                                            Button button = layoutManager.getChildAt(i).findViewById(R.id.time_button);
                                            button.setEnabled(false);
                                        }
                                    }
                                    // In this path the row becomes playing only on confirmation,
                                    // while the dialog has been open since the tap.
                                    playing = true;
                                    // Starting a different row marks the previous one finished:
                                    // its name is struck through and its button disabled. Example:
                                    // start row 0, pause, start row 2; row 0 is struck and
                                    // disabled and position becomes 2. Resuming the same row
                                    // strikes nothing, and a previous row that is not attached is
                                    // skipped.
                                    if (position > -1 && position != getAdapterPosition()) {
                                        android.view.View previous = layoutManager.findViewByPosition(position);
                                        if (previous != null) {
                                            TextView view = previous.findViewById(R.id.name);
                                            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            Button button = previous.findViewById(R.id.time_button);
                                            button.setEnabled(false);
                                        }
                                    }
                                    // Remembers this row so the next start of another row can
                                    // strike it.
                                    position = getAdapterPosition();
                                    // Dismissed through currentDialog, which still refers to the
                                    // dialog shown for this tap.
                                    currentDialog.dismiss();
                                }
                            }
                        });
                        // Shown after its positive button has a listener; the code below runs
                        // straight away, without waiting for confirmation.
                        currentDialog.show();
                    } else {
                        // Later starts and resumes do the same work as the confirm handler,
                        // without a dialog and without resetting the button text.
                        handler.postDelayed(runnable, 1000);
                        clickListener.onStartButtonClick(timeInstances.get(getAdapterPosition()), getAdapterPosition());
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            if (layoutManager.getPosition(layoutManager.getChildAt(i)) != getAdapterPosition()) {
                                Button button = layoutManager.getChildAt(i).findViewById(R.id.time_button);
                                button.setEnabled(false);
                            }
                        }
                        playing = true;
                        if (position > -1 && position != getAdapterPosition()) {
                            android.view.View previous = layoutManager.findViewByPosition(position);
                            if (previous != null) {
                                TextView view = previous.findViewById(R.id.name);
                                view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                Button button = previous.findViewById(R.id.time_button);
                                button.setEnabled(false);
                            }
                        }
                        position = getAdapterPosition();
                    }
                    // Cleared at the tap, so every later tap takes the no-dialog path.
                    isInitial = false;
                    // Schedules the prompt with the remainder of the current interval, 5 minutes
                    // on a fresh holder. On the first start this is posted while the
                    // expected-anxiety dialog is still open, so that interval counts from the tap.
                    anxietyHandler.postDelayed(anxietyRunnable, timeLeftTillNext);
                } else {
                    // Pausing removes both the tick and the pending prompt, so neither fires while
                    // paused; timeLeftTillNext keeps the remainder for the next resume.
                    handler.removeCallbacks(runnable);
                    anxietyHandler.removeCallbacks(anxietyRunnable);
                    // Reports the pause with the row's current adapter position.
                    stopButtonClickListener.onStopButtonClick(timeInstances.get(getAdapterPosition()));
                    // Re-enables every attached row whose name is not struck through, including
                    // this one, while finished rows stay disabled. It walks the attached rows
                    // only.
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        TextView view = layoutManager.getChildAt(i).findViewById(R.id.name);
                        // True when the strike-through bit is not set: OR-ing it in would change
                        // the flags only if it was missing.
                        if(view.getPaintFlags() != (view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG)) {
                            Button button = layoutManager.getChildAt(i).findViewById(R.id.time_button);
                            button.setEnabled(true);
                        }
                    }
                    // The next tap on this row resumes from the stored elapsed time and remainder.
                    playing = false;
                }
        }

        /**
         * Builds a modal rating dialog with ten emojis and stores it in currentDialog; it does not
         * show it or give the positive button a listener, so callers must do both afterwards. It
         * resets anxiety to 0, so the previous rating never carries into a new dialog.
         */
        private void showDefaultAnxietyDialog(String headerText) {
            final Dialog dialog = new Dialog(context);
            currentDialog = dialog;
            anxiety = 0;
            // Android requires requestWindowFeature to be called before setContentView, so these
            // two steps must stay in this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
            android.view.View dialogView = LayoutInflater.from(context).inflate(R.layout.anxiety_level_alert_dialog, null);
            dialog.setContentView(dialogView);
            // Back and outside taps cannot close it, so the positive-button handlers are the only
            // way it is dismissed.
            dialog.setCancelable(false);
            TextView header = dialogView.findViewById(R.id.header_anxiety_container);
            // The caller's text, either the expected-anxiety question or the current-level
            // question.
            header.setText(headerText);
            Button positiveButton = dialogView.findViewById(R.id.alert_dialog_positive_button);
            // Emoji n sets anxiety to n, so the ten buttons give levels 1 to 10.
            final ImageButton emoji1 = dialogView.findViewById(R.id.emoji_1);
            final ImageButton emoji2 = dialogView.findViewById(R.id.emoji_2);
            final ImageButton emoji3 = dialogView.findViewById(R.id.emoji_3);
            final ImageButton emoji4 = dialogView.findViewById(R.id.emoji_4);
            final ImageButton emoji5 = dialogView.findViewById(R.id.emoji_5);
            final ImageButton emoji6 = dialogView.findViewById(R.id.emoji_6);
            final ImageButton emoji7 = dialogView.findViewById(R.id.emoji_7);
            final ImageButton emoji8 = dialogView.findViewById(R.id.emoji_8);
            final ImageButton emoji9 = dialogView.findViewById(R.id.emoji_9);
            final ImageButton emoji10 = dialogView.findViewById(R.id.emoji_10);

            //load the emoji images through Glide
            Glide.with(context).load(R.drawable.emoji1).into(emoji1);
            Glide.with(context).load(R.drawable.emoji2).into(emoji2);
            Glide.with(context).load(R.drawable.emoji3).into(emoji3);
            Glide.with(context).load(R.drawable.emoji4).into(emoji4);
            Glide.with(context).load(R.drawable.emoji5).into(emoji5);
            Glide.with(context).load(R.drawable.emoji6).into(emoji6);
            Glide.with(context).load(R.drawable.emoji7).into(emoji7);
            Glide.with(context).load(R.drawable.emoji8).into(emoji8);
            Glide.with(context).load(R.drawable.emoji9).into(emoji9);
            Glide.with(context).load(R.drawable.emoji10).into(emoji10);

            // Each emoji listener follows the same pattern: ignore a repeat tap on the selected
            // emoji, set the level, grow the tapped emoji and shrink the others (first selection)
            // or only the previous one (later selections), then start all animations together.
            emoji1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji1) {
                        anxiety = 1;

                        // A new set is built per selection; the set from the previous selection is
                        // replaced in the field, not cancelled.
                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        // ofFloat with an explicit start value sets the emoji to 1.0 first, so a
                        // previously shrunk emoji jumps back to normal size and then grows.
                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 1.06f);
                        // First selection: all nine other emojis shrink at once, leaving the
                        // picked one larger than the rest.
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            // Every animator is chained with with(), so all of them start and run
                            // at the same time.
                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            // Later selections, in this and later dialogs, take the else branch.
                            isFirst = false;
                        } else {
                            // Only the previous selection shrinks, from 1.0 to 0.94, because the
                            // others are already small from the first selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Updated after the animators are built, so the else branch above still
                        // refers to the previous selection.
                        currentEmoji = emoji1;

                        // Starts the combined animation; the level has already been stored before
                        // it runs.
                        animatorSet.start();
                    }
                }
            });

            // Same pattern as emoji1 with level 2; a first selection shrinks emoji1 and emojis 3
            // to 10.
            emoji2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji2) {
                        // A later confirm reads this value through the positive-button handler.
                        anxiety = 2;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Shrinks whichever emoji was selected before, which may belong to an
                            // earlier dialog since currentEmoji is not reset.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji2 again does nothing.
                        currentEmoji = emoji2;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 3; the first-selection branch lists emoji2 before emoji1 but
            // still shrinks all nine others.
            emoji3.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji3) {
                        // Level 3 is stored immediately, before any animation runs.
                        anxiety = 3;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji3 again does nothing.
                        currentEmoji = emoji3;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 4; the first-selection branch shrinks emojis 1 to 3 and 5 to
            // 10.
            emoji4.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji4) {
                        // Level 4 is stored immediately, before any animation runs.
                        anxiety = 4;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji4 again does nothing.
                        currentEmoji = emoji4;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 5; the first-selection branch shrinks emojis 1 to 4 and 6 to
            // 10.
            emoji5.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji5) {
                        // Level 5 is stored immediately, before any animation runs.
                        anxiety = 5;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji5 again does nothing.
                        currentEmoji = emoji5;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 6; the first-selection branch shrinks emojis 1 to 5 and 7 to
            // 10.
            emoji6.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji6) {
                        // Level 6 is stored immediately, before any animation runs.
                        anxiety = 6;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji6 again does nothing.
                        currentEmoji = emoji6;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 7; the first-selection branch shrinks emojis 1 to 6 and 8 to
            // 10.
            emoji7.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji7) {
                        // Level 7 is stored immediately, before any animation runs.
                        anxiety = 7;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji7 again does nothing.
                        currentEmoji = emoji7;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 8; the first-selection branch shrinks emojis 1 to 7, 9 and
            // 10.
            emoji8.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji8) {
                        // Level 8 is stored immediately, before any animation runs.
                        anxiety = 8;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji8 again does nothing.
                        currentEmoji = emoji8;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 9; the first-selection branch shrinks emojis 1 to 8 and 10.
            emoji9.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji9) {
                        // Level 9 is stored immediately, before any animation runs.
                        anxiety = 9;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji9 again does nothing.
                        currentEmoji = emoji9;

                        animatorSet.start();
                    }
                }
            });
            // Same pattern with level 10, the highest; the first-selection branch shrinks emojis 1
            // to 9.
            emoji10.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (currentEmoji != emoji10) {
                        // Level 10 is stored immediately, before any animation runs.
                        anxiety = 10;

                        animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(interpolator);

                        scaleUpXAnimator = ObjectAnimator.ofFloat(emoji10, "scaleX", 1.0f, 1.06f);
                        scaleUpYAnimator = ObjectAnimator.ofFloat(emoji10, "scaleY", 1.0f, 1.06f);
                        if (isFirst) {
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(emoji2, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator2 = ObjectAnimator.ofFloat(emoji3, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator3 = ObjectAnimator.ofFloat(emoji4, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator4 = ObjectAnimator.ofFloat(emoji1, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator5 = ObjectAnimator.ofFloat(emoji6, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator6 = ObjectAnimator.ofFloat(emoji5, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator7 = ObjectAnimator.ofFloat(emoji8, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator8 = ObjectAnimator.ofFloat(emoji9, "scaleY", 1.0f, 0.94f);

                            scaleDownXAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator9 = ObjectAnimator.ofFloat(emoji7, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1)
                                    .with(scaleDownXAnimator2).with(scaleDownYAnimator2)
                                    .with(scaleDownXAnimator3).with(scaleDownYAnimator3)
                                    .with(scaleDownXAnimator4).with(scaleDownYAnimator4)
                                    .with(scaleDownXAnimator5).with(scaleDownYAnimator5)
                                    .with(scaleDownXAnimator6).with(scaleDownYAnimator6)
                                    .with(scaleDownXAnimator7).with(scaleDownYAnimator7)
                                    .with(scaleDownXAnimator8).with(scaleDownYAnimator8)
                                    .with(scaleDownXAnimator9).with(scaleDownYAnimator9);
                            isFirst = false;
                        } else {
                            // Only the previous emoji shrinks on a later selection.
                            scaleDownXAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleX", 1.0f, 0.94f);
                            scaleDownYAnimator1 = ObjectAnimator.ofFloat(currentEmoji, "scaleY", 1.0f, 0.94f);

                            animatorSet.play(scaleUpXAnimator).with(scaleUpYAnimator)
                                    .with(scaleDownXAnimator1).with(scaleDownYAnimator1);
                        }
                        // Recorded so tapping emoji10 again does nothing.
                        currentEmoji = emoji10;

                        // Starts the combined animation for the last emoji; the dialog stays open
                        // until the positive button is pressed with a level above 0.
                        animatorSet.start();
                    }
                }
            });

        }
    }
}
