/*
 * Shows one compulsion's details and lets the user raise or lower today's count of it.
 * onCreateView listens on the signed-in user's database node; the first snapshot with a compulsion
 * set loads the user, refreshes the compulsion, sets the activity's header and starts a thread
 * that fills the count and obsessions list and wires the plus and minus buttons. Each tap runs
 * AddNumberOfCompulsionsAsyncTask, which updates day counts, history and the mood slot in memory,
 * may offer an exercise dialog and writes the changed nodes back. Fragment and task share static
 * fields, so setCompulsion and that first snapshot must come before any tap.
 */
package com.obriza.liberate.ocdapp.user.compulsions.compulsion_detail_fragments;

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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.DashboardObsessionsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.compulsions.AddObsessionForCompulsionActivity;
import com.obriza.liberate.ocdapp.user.obsessions.ObsessionDetailActivity;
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
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements the adapter's click callback so that tapping a row in the related obsessions list
 * opens that obsession's detail screen through onDashboardObsessionClick.
 */
public class CompulsionDetailDetailFragment extends Fragment implements DashboardObsessionsRecyclerViewAdapter.OnDashboardObsessionClickListener{

    /**
     * Set through setCompulsion before the view is built. On the first usable snapshot it is
     * replaced by the user's stored compulsion with the same unique id. While it is null the
     * listener builds nothing.
     */
    private Compulsion compulsion;
    /**
     * The signed-in user's node, kept so that onDestroyView can remove the listener. It stays null
     * until onCreateView has run once.
     */
    private DatabaseReference ref;
    /**
     * The inflated layout. The runnable looks up every button, text and list view inside it, so it
     * can only run after onCreateView has assigned it.
     */
    private View rootView;
    /**
     * Belongs to the host activity's layout, not to this fragment's, so it is looked up through
     * getActivity() and can be shared with other fragments of that activity.
     */
    private TextView headerView;
    /**
     * Only the first snapshot per view that arrives with a compulsion set builds the screen. Later
     * database changes reach the listener but change nothing shown.
     */
    private boolean isInitial = true;

    /**
     * Only the unique id of the given object matters: the listener uses it to fetch the stored
     * copy from the user's compulsions. It must be called before the first snapshot arrives, or
     * the listener keeps doing nothing until a later change under the user's node.
     */
    public void setCompulsion(Compulsion compulsion) {
        this.compulsion = compulsion;
    }

    /**
     * Stays registered from onCreateView until onDestroyView, so it fires on every change under the
     * user's node, not only once.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        // Runs on the main thread for the first value and for every later change. Only the first
        // call that has both an existing node and a compulsion builds the screen.
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // If the user node does not exist nothing happens and isInitial stays true, so a later
            // snapshot that does exist can still build the screen.
            if(dataSnapshot.exists()){
                if(compulsion != null){
                    if(isInitial){
                        // Stored in a static field so that the async task can update the same user
                        // object. Later snapshots do not refresh it, so from here on the task
                        // keeps working on this copy plus its own in-memory changes.
                        user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                        // The map lookup needs the compulsion's id to be present among the user's
                        // compulsions. The fetched object replaces the one passed to
                        // setCompulsion, and the buttons and the task change this one.
                        compulsion = user.getCompulsions().get(compulsion.getUniqueId());
                        // Text of at most 21 characters is shown whole; longer text keeps its
                        // first 21 characters plus "...". A 25-character action shows as 24
                        // characters.
                        if(Utils.base64Decode(compulsion.getAction()).length() <= 21){
                            headerView.setText(Utils.base64Decode(compulsion.getAction()));
                        } else {
                            headerView.setText(Utils.base64Decode(compulsion.getAction()).substring(0, 21) +
                                    "...");
                        }
                        // The rest of the screen is built on a new thread. The runnable posts its
                        // view updates back to the main thread with runOnUiThread.
                        new Thread(runnable).start();
                    }
                    // Cleared only when a compulsion was set, so a snapshot that arrived before
                    // setCompulsion does not use up the first build.
                    isInitial = false;
                }
            }
        }


        // The database error text is shown as a long toast. The listener is not added again, so no
        // further snapshots reach this screen after a cancel.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Removing the listener here keeps a later change under the user's node from reaching a
     * fragment whose view is gone. ref is null only if onCreateView never ran.
     */
    @Override
    public void onDestroyView() {
        if(ref != null)
            ref.removeEventListener(valueEventListener);
        super.onDestroyView();
    }

    /**
     * Steps run in order: inflate, find the header, save context and activity to the static fields
     * the task reads, point ref at the user's node, reset isInitial, then listen. The view
     * returned is empty until the listener's first snapshot starts the runnable.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.compulsion_detail_detail_fragment, container, false);
        // getActivity() must be non-null here, which holds while the fragment is attached during
        // onCreateView.
        headerView = getActivity().findViewById(R.id.header);
        // Saved in static fields because the task is a static class and needs them to build
        // dialogs, load images and post work to the main thread.
        context = getContext();
        activity = getActivity();
        // Needs a signed-in user: getCurrentUser() is dereferenced directly here, unlike the null
        // check the task makes before writing.
        ref = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser()
        .getUid());
        // Reset so that a view created again (for example after returning from the back stack) is
        // rebuilt from the next snapshot instead of staying empty.
        isInitial = true;
        // The database calls the listener once with the current value and then on each change,
        // until onDestroyView removes it.
        ref.addValueEventListener(valueEventListener);
        return rootView;
    }

    /**
     * Runs on the thread started by the listener. It finds the views, fills the count and the
     * obsessions list on the main thread, and sets the plus, minus and add-obsession handlers. It
     * reads the fragment's compulsion and the static user, so it must run after the listener has
     * set both.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final ImageButton minusButton = rootView.findViewById(R.id.compulsion_detail_remove_button);
            final ImageButton addButton = rootView.findViewById(R.id.compulsion_detail_add_button);
            ImageButton addRelatedObsessionView = rootView.findViewById(R.id.compulsion_detail_add_related_obsession);
            final RecyclerView obsessionsRecyclerView = rootView.findViewById(R.id
            .compulsion_detail_obsessions_recycler_view);
            // Stored in a static field. The plus and minus click handlers write the shown count
            // into it.
            numberView = rootView.findViewById(R.id.compulsion_detail_number_of_times);
            // Opens the screen for linking another obsession to this compulsion, passing only the
            // compulsion's unique id under "compulsion", with a slide-up enter animation and no
            // animation for this screen.
            addRelatedObsessionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AddObsessionForCompulsionActivity.class);
                    intent.putExtra("compulsion", compulsion.getUniqueId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                }
            });
            // Setting the text and the layout manager touches views, so it is posted to the main
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the number currently stored in the compulsion's numberToday. The task
                    // compares that item's time with today only when the next tap is processed.
                    numberView.setText(String.valueOf(compulsion.getNumberToday().getNumber()));
                    LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager
                            .VERTICAL, false);
                    obsessionsRecyclerView.setLayoutManager(manager);
                }
            });
            // Built on the background thread. Each key of the compulsion's obsessions map is
            // looked up among the user's obsessions, so the list follows the key order of that
            // map, and a key with no match in the user's obsessions adds null to the list.
            final ArrayList<Obsession> fullList = new ArrayList<>();
            ArrayList<String> list = new ArrayList<>(compulsion.getObsessions().keySet());
            for(String obsession : list){
                fullList.add(user.getObsessions().get(obsession));
            }
            // The adapter is created and attached on the main thread. This fragment is passed as
            // the click listener, so a row tap comes back to onDashboardObsessionClick.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DashboardObsessionsRecyclerViewAdapter adapter = new DashboardObsessionsRecyclerViewAdapter
                            (getContext(), fullList, CompulsionDetailDetailFragment.this);
                    obsessionsRecyclerView.setAdapter(adapter);
                }
            });
            // Only focus gained by a touch counts as one tap; other focus changes count nothing.
            addButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus && v.isInTouchMode())
                        addButton.performClick();
                }
            });
            // Same as the add button: only focus gained by a touch counts as one minus tap.
            minusButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus && v.isInTouchMode())
                        minusButton.performClick();
                }
            });
            // The shown number is set before the task runs, from the stored count plus one; the
            // task then adds one to that same compulsion object. Example: stored 4, the tap shows
            // 5 and the task makes the stored count 5. Of the four arguments the task reads only
            // the first two; it takes context and activity from the static fields.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberView.setText(String.valueOf(compulsion.getNumberToday().getNumber() + 1));
                    Object[] objects = new Object[4];
                    objects[0] = compulsion;
                    objects[1] = true;
                    objects[2] = getContext();
                    objects[3] = getActivity();
                    new AddNumberOfCompulsionsAsyncTask().execute(objects);
                }
            });
            // The minus tap is gated on the number shown, not the stored one. Example: shown 0,
            // nothing happens; shown 3 with stored 3, it shows 2 and runs the task with add false.
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Integer.parseInt(numberView.getText().toString()) > 0){
                        numberView.setText(String.valueOf(compulsion.getNumberToday().getNumber() - 1));
                        Object[] objects = new Object[4];
                        objects[0] = compulsion;
                        objects[1] = false;
                        objects[2] = getContext();
                        objects[3] = getActivity();
                        new AddNumberOfCompulsionsAsyncTask().execute(objects);
                    }
                }
            });
        }
    };

    /**
     * Last computed daily average, in whole compulsions. It is recomputed only on add taps that
     * fall on the same day as the stored count.
     */
    private static int avg = 0;
    /**
     * Counts task runs, both plus and minus, for the same compulsion during this process. The
     * checks that may show the dialog or notify support members require it to be a multiple of 3.
     */
    private static int number = 0;
    private static TextView numberView;
    /**
     * The user loaded from the first snapshot. The task changes it in place, and these changes are
     * what it writes back to the database.
     */
    private static User user;
    /**
     * Context and activity saved by onCreateView. They stay in these static fields until another
     * view of this fragment is created.
     */
    private static Context context;
    /**
     * Unique id of the compulsion counted by the last task run. A different id restarts the click
     * counter.
     */
    private static String uid;
    /**
     * Sum of the recent daily counts, before it is divided into avg.
     */
    private static double averageNumber;
    /**
     * Used together with times only while trimming a mood slot's compulsion numbers to seven days.
     */
    private static ArrayList<String> strings;
    private static ArrayList<Long> times;
    /**
     * Today's time-of-day index, saved only in the new-day branch so the loop can reuse it.
     */
    private static int timeOfDay;
    /**
     * The mood slot for the current time of day, taken from the user's mood entries and updated in
     * place.
     */
    private static MoodInstance moodInstance;
    /**
     * The compulsion's count before this tap changes it. The same-day mood update uses it to move
     * the slot by the change alone.
     */
    private static int pre;
    /**
     * Today's day value from Utils.getDateMillisFromCurrentMillis. It is the time of new history
     * items and, as a string, the key in the user's day map and in the database.
     */
    private static long millis;
    /**
     * A new history list, built only when the compulsion has none yet.
     */
    private static ArrayList<NumberOfCompulsionsDayItem> items;
    private static Activity activity;
    /**
     * True for a plus tap and false for a minus tap, copied from the second task argument.
     */
    private static boolean add;

    /**
     * Static, so it cannot reach the fragment's instance fields; it works on the compulsion passed
     * in and on the static user, context and activity. execute() runs these tasks one after
     * another on AsyncTask's serial executor, so the taps are applied in the order they happen.
     */
    public static class AddNumberOfCompulsionsAsyncTask extends AsyncTask<Object, Void, Void>{

        /**
         * The compulsion of the latest run. The dialog's click handlers read this field when
         * tapped, so they use whichever compulsion the task processed last.
         */
        public static Compulsion compulsion;

        /**
         * Expects a Compulsion at index 0 and a boolean at index 1. The static user, context and
         * activity must already be set. All changes go to the in-memory objects first and then to
         * the database, and the work on views is posted to the main thread.
         */
        @Override
        protected Void doInBackground(Object... arguments) {
            compulsion = (Compulsion) arguments[0];
            // Unboxing a Boolean; any other type in this slot throws a ClassCastException.
            add = (boolean) arguments[1];
            // Restart the click counter when a different compulsion is being counted
            if(uid != null){
                if(!uid.equals(compulsion.getUniqueId())){
                    number = 0;
                }
            }
            // Example: three taps on the same compulsion give 1, 2 and 3, so only the third passes
            // the number % 3 == 0 checks; switching to another compulsion makes the next run count
            // 1 again.
            number++;

            // Saved after the check so that the next run compares with this compulsion.
            uid = compulsion.getUniqueId();

            // Taken once and reused for the history items and map keys, while other checks call
            // Utils.getDateMillisFromCurrentMillis again.
            millis = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
            pre = compulsion.getNumberToday().getNumber();
            // The stored count belongs to today only when its time equals today's day value.
            // Otherwise the else branch at the end restarts it at zero before applying the tap.
            if(compulsion.getNumberToday().getTime() == Utils.getDateMillisFromCurrentMillis(System
                    .currentTimeMillis())){
                Log.v("ADD", "yah");
                if(add){
                    Log.v("ADD", "yah");
                    // Daily average over the previous days of the last week, today excluded
                    averageNumber = 0;
                    // Walks back from the newest history item over at most six indexes: size - 1
                    // down to size - 6. With fewer than six items, the negative indexes are
                    // skipped by the check below.
                    for(int index = compulsion.getNumbersOfCompulsions().size() - 1; index > compulsion
                            .getNumbersOfCompulsions().size() - 7; index--){
                        if(index >= 0){
                            // Only items at most eight days older than today count, and today's
                            // own item is left out.
                            if(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) -
                                    compulsion.getNumbersOfCompulsions().get(index).getTime() <= TimeUnit.DAYS.toMillis
                                    (8)){
                                if(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) !=
                                        compulsion.getNumbersOfCompulsions().get(index).getTime()){
                                    averageNumber += compulsion.getNumbersOfCompulsions().get(index)
                                            .getNumber();
                                }
                            }
                        }
                    }
                    // The cast applies to averageNumber before the division, so this is integer
                    // division by 7 even when fewer items were summed. Example: earlier days 4, 6,
                    // 5, 3, 2 and 1 sum to 21, so avg is 3; a sum of 6 gives 0.
                    avg = (int) averageNumber / 7;
                    Log.v("AVG", String.valueOf(avg));
                    // This is the object the fragment's handlers also hold, so the next tap's
                    // displayed number reads the value set here.
                    compulsion.addNumberToday();
                    Log.v("NUMBER TODAY", String.valueOf(compulsion.getNumberToday().getNumber()));
                    user.addNumberToday();
                    // Triple the usual amount: offer the resisting exercises and notify support members
                    if(compulsion.getNumberToday().getNumber() == avg * 3 && System.currentTimeMillis() -
                            compulsion.getCreationTime() > TimeUnit.DAYS.toMillis(3) && number % 3 == 0){
                        if(avg != 0){
                            // Shown only while the user has not opted out and numberForResisting
                            // is a multiple of 3. Showing it, or being held back, adds one to
                            // that counter.
                            if(user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0){
                                // Built on the main thread because doInBackground runs on a worker
                                // thread. The dialog uses the context saved by onCreateView.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dialog = new Dialog(context);
                                        final View view = LayoutInflater.from(context).inflate(R.layout
                                                .choose_exercise_dialog, null);
                                        // Replaces the dialog window's own background with a
                                        // transparent one so only the inflated layout's background
                                        // shows.
                                        if(dialog.getWindow() != null)
                                            dialog.getWindow().setBackgroundDrawable(new
                                                    ColorDrawable(Color.TRANSPARENT));
                                        dialog.setContentView(view);
                                        TextView header = view.findViewById(R.id.header);
                                        TextView subtext = view.findViewById(R.id.subtext);
                                        ConstraintLayout subLl = view.findViewById(R.id.resisting_container);
                                        // The layout's exercise container is made visible for this
                                        // dialog.
                                        subLl.setVisibility(View.VISIBLE);
                                        ImageView image1 = view.findViewById(R.id.image_1);
                                        ImageView image2 = view.findViewById(R.id.image_2);
                                        ImageView image3 = view.findViewById(R.id.image_3);
                                        ImageView image4 = view.findViewById(R.id.image_4);
                                        // The four images are loaded in the same order as their
                                        // click targets below: changing, postponing, shortening
                                        // and slowing down.
                                        Glide.with(context).load(R.drawable.changing).into(image1);
                                        Glide.with(context).load(R.drawable.postponing).into(image2);
                                        Glide.with(context).load(R.drawable.shortening).into(image3);
                                        Glide.with(context).load(R.drawable.slowing).into(image4);
                                        header.setText(context.getString(R.string.are_you_feeling_ok));
                                        subtext.setText(context.getString(R.string.exercise_resist_compulsions));
                                        Button dontShowButton = view.findViewById(R.id.dont_show_button);
                                        dontShowButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The in-memory user changes and the flag is
                                                // written to the database.
                                                user.setShowResistingDialog(false);
                                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth
                                                        .getInstance().getCurrentUser().getUid()).child("showResistingDialog")
                                                        .setValue(false);
                                                dialog.dismiss();
                                            }
                                        });
                                        // Each image closes the dialog and opens its exercise
                                        // screen. It passes the stored ResistingCompulsion of the
                                        // compulsion from the static user, or a new one with four
                                        // empty lists if there is none yet, position 0, and a new
                                        // empty item of that exercise's type.
                                        image1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ChangingRitualActivity
                                                        .class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                        .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                        null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                        new ArrayList<ChangingCompulsionItem>(), new
                                                        ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                        new ArrayList<SlowingDownCompulsionItem>()) :
                                                        resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                ChangingCompulsionItem changingCompulsionItem = new
                                                        ChangingCompulsionItem(new ArrayList<>(),
                                                        -1, null, null);
                                                intent.putExtra("changingCompulsionItem", changingCompulsionItem);
                                                context.startActivity(intent);
                                            }
                                        });
                                        // Same steps as image1, for the postponing exercise and
                                        // its own item type and extra key.
                                        image2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, PostponingRitualActivity
                                                        .class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                        .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                        null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                        new ArrayList<ChangingCompulsionItem>(), new
                                                        ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                        new ArrayList<SlowingDownCompulsionItem>()) :
                                                        resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                PostponingCompulsionItem postponingCompulsionItem =
                                                        new PostponingCompulsionItem(-1, -1, null, null, new
                                                                ArrayList<>(), -1, null, null, null, new ArrayList<String>
                                                                ());
                                                intent.putExtra("postponingCompulsionItem", postponingCompulsionItem);
                                                context.startActivity(intent);
                                            }
                                        });
                                        // Same steps as image1, for the shortening exercise.
                                        image3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ShorteningRitualActivity
                                                        .class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                        .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                        null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                        new ArrayList<ChangingCompulsionItem>(), new
                                                        ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                        new ArrayList<SlowingDownCompulsionItem>()) :
                                                        resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                ShorteningCompulsionItem shorteningCompulsionItem = new
                                                        ShorteningCompulsionItem(new ArrayList<>(),
                                                        "shortening", -1, null, new ArrayList<>());
                                                intent.putExtra("shorteningCompulsionItem", shorteningCompulsionItem);
                                                context.startActivity(intent);
                                            }
                                        });
                                        // Same steps as image1, for the slowing down exercise.
                                        image4.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, SlowingDownRitualActivity
                                                        .class);
                                                ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                        .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                        null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                        new ArrayList<ChangingCompulsionItem>(), new
                                                        ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                        new ArrayList<SlowingDownCompulsionItem>()) :
                                                        resistingCompulsion);
                                                intent.putExtra("position", 0);
                                                SlowingDownCompulsionItem slowingDownCompulsionItem = new
                                                        SlowingDownCompulsionItem(new ArrayList<String>(),
                                                        -1, -1, null, new ArrayList<>());
                                                intent.putExtra("slowingDownCompulsionItem", slowingDownCompulsionItem);
                                                context.startActivity(intent);
                                            }
                                        });
                                        // Runs when the main thread builds the dialog, so the
                                        // counter can change after doInBackground has already
                                        // returned.
                                        user.setNumberForResisting(user.getNumberForResisting() + 1);
                                        dialog.show();
                                    }
                                });
                            } else {
                                // Held back by the opt-out flag or by the counter not being a
                                // multiple of 3: the counter still moves on. Example: counter 3
                                // shows the dialog and becomes 4; the next two qualifying taps
                                // take it to 5 and 6 without a dialog.
                                user.setNumberForResisting(user.getNumberForResisting() + 1);
                            }
                            // Only with at least one support member. The triple-average case bumps
                            // notifyTwoNumber, while the double-average and count-of-15 cases bump
                            // notifyOneNumber. Only that field is written to the database.
                            if(user.getSupportMembers() != null && user.getSupportMembers().size() > 0){
                                user.setNotifyTwoNumber(user.getNotifyTwoNumber() + 1);
                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth
                                        .getInstance().getCurrentUser().getUid()).child("notifyTwoNumber")
                                        .setValue(user.getNotifyTwoNumber());
                            }
                        } else {
                            if(number % 3 == 0 && compulsion.getNumberToday().getNumber() == 15){
                                if(user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0){
                                    // The same exercise dialog as in the triple-average branch,
                                    // with the same opt-out button and four exercise targets.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Dialog dialog = new Dialog(context);
                                            final View view = LayoutInflater.from(context).inflate(R.layout
                                                    .choose_exercise_dialog, null);
                                            if(dialog.getWindow() != null)
                                                dialog.getWindow().setBackgroundDrawable(new
                                                        ColorDrawable(Color.TRANSPARENT));
                                            dialog.setContentView(view);
                                            TextView header = view.findViewById(R.id.header);
                                            TextView subtext = view.findViewById(R.id.subtext);
                                            ConstraintLayout subLl = view.findViewById(R.id.resisting_container);
                                            subLl.setVisibility(View.VISIBLE);
                                            ImageView image1 = view.findViewById(R.id.image_1);
                                            ImageView image2 = view.findViewById(R.id.image_2);
                                            ImageView image3 = view.findViewById(R.id.image_3);
                                            ImageView image4 = view.findViewById(R.id.image_4);
                                            Glide.with(context).load(R.drawable.changing).into(image1);
                                            Glide.with(context).load(R.drawable.postponing).into(image2);
                                            Glide.with(context).load(R.drawable.shortening).into(image3);
                                            Glide.with(context).load(R.drawable.slowing).into(image4);
                                            header.setText(context.getString(R.string.are_you_feeling_ok));
                                            subtext.setText(context.getString(R.string.exercise_resist_compulsions));
                                            Button dontShowButton = view.findViewById(R.id.dont_show_button);
                                            dontShowButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    user.setShowResistingDialog(false);
                                                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth
                                                            .getInstance().getCurrentUser().getUid()).child("showResistingDialog")
                                                            .setValue(false);
                                                    dialog.dismiss();
                                                }
                                            });
                                            image1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, ChangingRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    ChangingCompulsionItem changingCompulsionItem = new
                                                            ChangingCompulsionItem(new ArrayList<>(),
                                                            -1, null, null);
                                                    intent.putExtra("changingCompulsionItem", changingCompulsionItem);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            image2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, PostponingRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    PostponingCompulsionItem postponingCompulsionItem =
                                                            new PostponingCompulsionItem(-1, -1, null, null, new
                                                                    ArrayList<>(), -1, null, null, null, new ArrayList<String>
                                                                    ());
                                                    intent.putExtra("postponingCompulsionItem", postponingCompulsionItem);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            image3.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, ShorteningRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    ShorteningCompulsionItem shorteningCompulsionItem = new
                                                            ShorteningCompulsionItem(new ArrayList<>(),
                                                            "shortening", -1, null, new ArrayList<>());
                                                    intent.putExtra("shorteningCompulsionItem", shorteningCompulsionItem);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            image4.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, SlowingDownRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    SlowingDownCompulsionItem slowingDownCompulsionItem = new
                                                            SlowingDownCompulsionItem(new ArrayList<String>(),
                                                            -1, -1, null, new ArrayList<>());
                                                    intent.putExtra("slowingDownCompulsionItem", slowingDownCompulsionItem);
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
                                // With support members, adds one to notifyOneNumber and writes
                                // only that field.
                                if(user.getSupportMembers() != null && user.getSupportMembers().size() > 0){
                                    user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth
                                            .getInstance().getCurrentUser().getUid()).child("notifyOneNumber")
                                            .setValue(user.getNotifyOneNumber());
                                }
                            }
                        }
                    } else {
                        // Example: with avg 3, reaching 6 today on a compulsion older than three
                        // days and on a run count that is a multiple of 3 only notifies support
                        // members; no dialog is shown here.
                        if(compulsion.getNumberToday().getNumber() == avg * 2 && System.currentTimeMillis()
                                - compulsion.getCreationTime() > TimeUnit.DAYS.toMillis(3) && number % 3 == 0){
                            // Logged only; the notify step below still needs support members.
                            Log.v("DOUBLE", "YAH");
                            if(user.getSupportMembers() != null && user.getSupportMembers().size() > 0){
                                user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth
                                        .getInstance().getCurrentUser().getUid()).child("notifyOneNumber")
                                        .setValue(user.getNotifyOneNumber());
                            }
                        } else if(avg == 0){
                            if(number % 3 == 0 && compulsion.getNumberToday().getNumber() == 15){
                                if(user.isShowResistingDialog() && user.getNumberForResisting() % 3 == 0){
                                    // The same exercise dialog again, built on the main thread
                                    // with the saved context.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Dialog dialog = new Dialog(context);
                                            final View view = LayoutInflater.from(context).inflate(R.layout
                                                    .choose_exercise_dialog, null);
                                            if(dialog.getWindow() != null)
                                                dialog.getWindow().setBackgroundDrawable(new
                                                        ColorDrawable(Color.TRANSPARENT));
                                            dialog.setContentView(view);
                                            TextView header = view.findViewById(R.id.header);
                                            TextView subtext = view.findViewById(R.id.subtext);
                                            ConstraintLayout subLl = view.findViewById(R.id.resisting_container);
                                            subLl.setVisibility(View.VISIBLE);
                                            ImageView image1 = view.findViewById(R.id.image_1);
                                            ImageView image2 = view.findViewById(R.id.image_2);
                                            ImageView image3 = view.findViewById(R.id.image_3);
                                            ImageView image4 = view.findViewById(R.id.image_4);
                                            Glide.with(context).load(R.drawable.changing).into(image1);
                                            Glide.with(context).load(R.drawable.postponing).into(image2);
                                            Glide.with(context).load(R.drawable.shortening).into(image3);
                                            Glide.with(context).load(R.drawable.slowing).into(image4);
                                            header.setText(context.getString(R.string.are_you_feeling_ok));
                                            subtext.setText(context.getString(R.string.exercise_resist_compulsions));
                                            Button dontShowButton = view.findViewById(R.id.dont_show_button);
                                            dontShowButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    user.setShowResistingDialog(false);
                                                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth
                                                            .getInstance().getCurrentUser().getUid()).child("showResistingDialog")
                                                            .setValue(false);
                                                    dialog.dismiss();
                                                }
                                            });
                                            image1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, ChangingRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    ChangingCompulsionItem changingCompulsionItem = new
                                                            ChangingCompulsionItem(new ArrayList<>(),
                                                            -1, null, null);
                                                    intent.putExtra("changingCompulsionItem", changingCompulsionItem);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            image2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, PostponingRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    PostponingCompulsionItem postponingCompulsionItem =
                                                            new PostponingCompulsionItem(-1, -1, null, null, new
                                                                    ArrayList<>(), -1, null, null, null, new ArrayList<String>
                                                                    ());
                                                    intent.putExtra("postponingCompulsionItem", postponingCompulsionItem);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            image3.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, ShorteningRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    ShorteningCompulsionItem shorteningCompulsionItem = new
                                                            ShorteningCompulsionItem(new ArrayList<>(),
                                                            "shortening", -1, null, new ArrayList<>());
                                                    intent.putExtra("shorteningCompulsionItem", shorteningCompulsionItem);
                                                    context.startActivity(intent);
                                                }
                                            });
                                            image4.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(context, SlowingDownRitualActivity
                                                            .class);
                                                    ResistingCompulsion resistingCompulsion = user.getCompulsions()
                                                            .get(compulsion.getUniqueId()).getResistingCompulsion();
                                                    intent.putExtra("resistingCompulsion", resistingCompulsion ==
                                                            null ? new ResistingCompulsion(compulsion.getUniqueId(),
                                                            new ArrayList<ChangingCompulsionItem>(), new
                                                            ArrayList<ShorteningCompulsionItem>(), new ArrayList<PostponingCompulsionItem>(),
                                                            new ArrayList<SlowingDownCompulsionItem>()) :
                                                            resistingCompulsion);
                                                    intent.putExtra("position", 0);
                                                    SlowingDownCompulsionItem slowingDownCompulsionItem = new
                                                            SlowingDownCompulsionItem(new ArrayList<String>(),
                                                            -1, -1, null, new ArrayList<>());
                                                    intent.putExtra("slowingDownCompulsionItem", slowingDownCompulsionItem);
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
                                // As in the other branches, bumps notifyOneNumber and writes it
                                // when support members exist.
                                if(user.getSupportMembers() != null && user.getSupportMembers().size() > 0){
                                    user.setNotifyOneNumber(user.getNotifyOneNumber() + 1);
                                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth
                                            .getInstance().getCurrentUser().getUid()).child("notifyOneNumber")
                                            .setValue(user.getNotifyOneNumber());
                                }
                            }
                        }
                    }
                } else {
                    // A minus tap lowers both the compulsion's and the user's count for today; no
                    // thresholds are checked for it.
                    compulsion.removeNumberToday();
                    user.removeNumberToday();
                }
                // The newest history item is updated if it is today's; otherwise today's count is
                // appended. Example: items for days A and B with today B set B to the new count;
                // with today C a third item is added.
                if(compulsion.getNumbersOfCompulsions() != null && compulsion.getNumbersOfCompulsions().size()
                        > 0){
                    if(compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() -
                            1).getTime() == millis){
                        compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() -
                                1).setNumber(compulsion.getNumberToday().getNumber());
                    } else {
                        compulsion.getNumbersOfCompulsions().add(new NumberOfCompulsionsDayItem(millis,
                                compulsion.getNumberToday().getNumber()));
                    }
                } else {
                    items = new ArrayList<>();
                    items.add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                    compulsion.setNumbersOfCompulsions(items);
                }
                // The user's day map is keyed by today's day value as a string. An existing entry
                // gets the user's total for today; a missing one is added; an empty or null map is
                // replaced by a new one.
                if(user.getNumbersOfCompulsions() != null && user.getNumbersOfCompulsions().size() > 0){
                    if(user.getNumbersOfCompulsions().get(String.valueOf(millis)) != null){
                        user.getNumbersOfCompulsions().get(String.valueOf
                                (millis)).setNumber(user.getNumberToday().getNumber());
                    } else {
                        user.getNumbersOfCompulsions().put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis,
                                user.getNumberToday().getNumber()));
                    }
                } else {
                    LinkedHashMap<String, NumberOfCompulsionsDayItem> map = new LinkedHashMap<>();
                    map.put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, user
                            .getNumberToday().getNumber()));
                    user.setNumbersOfCompulsions(map);
                }
                // The slot index comes from Utils.getTimeOfDayFromTime(). The slot's lastNumber
                // holds how many compulsions fall in this part of the day.
                moodInstance = user.getMoodEntry().get(Utils.getTimeOfDayFromTime());
                // Same-day slot: it moves by the change alone. Example: pre 4, new count 5 and
                // lastNumber 2 make 3; a minus tap from 5 to 4 with lastNumber 3 makes 2.
                if(moodInstance.getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())){
                    moodInstance.setLastNumber(moodInstance.getLastNumber() - pre + compulsion
                            .getNumberToday().getNumber());
                } else {
                    // Slot not yet used today: it starts from today's whole count.
                    moodInstance.setLastNumber(compulsion.getNumberToday().getNumber());
                    // Subtract what earlier parts of today already counted
                    if(Utils.getTimeOfDayFromTime() != 0){
                        // Each earlier slot stamped today takes its own lastNumber off this one.
                        // Example: count 7, slot 0 holds 2 and slot 1 holds 3, so slot 2 gets 7 -
                        // 2 - 3 = 2. An earlier slot holding at least the count sets this one to
                        // 0.
                        for(int index = 0; index <= Utils.getTimeOfDayFromTime() - 1; index++){
                            if(user.getMoodEntry().get(index).getTimeThisTime() == Utils
                                    .getDateMillisFromCurrentMillis(System.currentTimeMillis())){
                                if(user.getMoodEntry().get(index).getLastNumber() < compulsion
                                        .getNumberToday().getNumber()){
                                    moodInstance.removeFromLastNumber(user.getMoodEntry().get(index)
                                            .getLastNumber());
                                } else {
                                    moodInstance.setLastNumber(0);
                                }
                            }
                        }
                    }
                    // A slot may have no compulsion numbers map yet, so one is created before
                    // trimming or adding.
                    if(moodInstance.getCompulsionNumbers() == null)
                        moodInstance.setCompulsionNumbers(new LinkedHashMap<String, Integer>());
                    // Keep at most seven days: drop the oldest entry
                    if(moodInstance.getCompulsionNumbers().size() == 7){
                        // The keys are day values stored as strings. They are parsed so the
                        // smallest (oldest) day can be found; string order would not always match
                        // numeric order.
                        times = new ArrayList<>();
                        strings = new ArrayList<>(moodInstance.getCompulsionNumbers().keySet());
                        for(int index = 0; index < 7; index++){
                            times.add(Long.valueOf(strings.get(index)));
                        }
                        moodInstance.getCompulsionNumbers().remove(String.valueOf(Collections.min(times)));
                    }
                }
                // Stamped with the day key that the checks above compare it with.
                moodInstance.setTimeThisTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
                // Today's key gets the slot's lastNumber. For a slot already stamped today this
                // replaces the same key, so the map gains no extra entry.
                moodInstance.getCompulsionNumbers().put(String.valueOf(Utils.getDateMillisFromCurrentMillis(System
                        .currentTimeMillis())), moodInstance.getLastNumber());
                // In memory the slot is put back at the index the instance reports, while the
                // database write below uses Utils.getTimeOfDayFromTime() as the child key.
                user.getMoodEntry().set(moodInstance.getTimeDuringDay(), moodInstance);
                // Puts the updated compulsion back into the user's map under its own id.
                user.getCompulsions().put(compulsion.getUniqueId(), compulsion);
                // Five separate writes under the user's node: the user's total for today, today's
                // entry in the user's day map, the compulsion's today count, its newest history
                // item, and the mood slot. Each setValue is its own write, and the fragment's
                // listener sees them but, past its first build, shows nothing new.
                if(FirebaseAuth.getInstance().getCurrentUser() != null){
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numberToday")
                            .setValue(user.getNumberToday());
                    // Both String.valueOf calls give the same key string, so the entry written is
                    // the one just updated in the map.
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numbersOfCompulsions")
                            .child(String.valueOf(millis)).setValue(user.getNumbersOfCompulsions()
                            .get(String.valueOf(String
                                    .valueOf(millis))));
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("compulsions")
                            .child(compulsion.getUniqueId()).child("numberToday")
                            .setValue(compulsion.getNumberToday());
                    // The history list is written by index. The child key is the last index, for
                    // example "3" for four items, so only the newest item is sent.
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("compulsions")
                            .child(compulsion.getUniqueId()).child("numbersOfCompulsions")
                            .child(String.valueOf(compulsion.getNumbersOfCompulsions().size() -
                                    1))
                            .setValue(compulsion.getNumbersOfCompulsions()
                                    .get(compulsion.getNumbersOfCompulsions().size() -
                                            1));
                    // Only the current time-of-day slot is written, under its index as a string.
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("moodEntry")
                            .child(String.valueOf(Utils.getTimeOfDayFromTime()))
                            .setValue(user.getMoodEntry()
                                    .get(Utils.getTimeOfDayFromTime()));
                }
            } else {
                // First entry of a new day: restart today's count
                compulsion.getNumberToday().setTime(Utils.getDateMillisFromCurrentMillis(System
                        .currentTimeMillis()));
                // The reset follows the time update, so the tap below counts from zero for the new
                // day.
                compulsion.getNumberToday().setNumber(0);
                // The user's total is also moved by one here, without being reset first in this
                // method.
                if(add){
                    user.addNumberToday();
                    compulsion.addNumberToday();
                } else {
                    user.removeNumberToday();
                    compulsion.removeNumberToday();
                }
                // Same history update as in the same-day branch: update today's item if it is the
                // newest, otherwise append.
                if(compulsion.getNumbersOfCompulsions() != null && compulsion.getNumbersOfCompulsions().size()
                        > 0){
                    if(compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() -
                            1).getTime() == millis){
                        compulsion.getNumbersOfCompulsions().get(compulsion.getNumbersOfCompulsions().size() -
                                1).setNumber(compulsion.getNumberToday().getNumber());
                    } else {
                        compulsion.getNumbersOfCompulsions().add(new NumberOfCompulsionsDayItem(millis,
                                compulsion.getNumberToday().getNumber()));
                    }
                } else {
                    items = new ArrayList<>();
                    items.add(new NumberOfCompulsionsDayItem(millis, compulsion.getNumberToday().getNumber()));
                    compulsion.setNumbersOfCompulsions(items);
                }
                // The same mood slot lookup as in the same-day branch, with today's count now
                // restarted.
                moodInstance = user.getMoodEntry().get(Utils.getTimeOfDayFromTime());
                // Here today's count started from zero, so a same-day slot moves by the new
                // count.
                if(moodInstance.getTimeThisTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())){
                    moodInstance.setLastNumber(moodInstance.getLastNumber() + compulsion
                            .getNumberToday().getNumber());
                } else {
                    moodInstance.setLastNumber(compulsion.getNumberToday().getNumber());
                    // timeOfDay is saved in the condition and reused as the loop bound, so the
                    // slot index is read once for this check.
                    if((timeOfDay = Utils.getTimeOfDayFromTime()) != 0){
                        for(int index = 0; index <= timeOfDay - 1; index++){
                            if(user.getMoodEntry().get(index).getTimeThisTime() == Utils
                                    .getDateMillisFromCurrentMillis(System.currentTimeMillis())){
                                if(user.getMoodEntry().get(index).getLastNumber() < compulsion
                                        .getNumberToday().getNumber()){
                                    moodInstance.removeFromLastNumber(user.getMoodEntry().get(index)
                                            .getLastNumber());
                                } else {
                                    moodInstance.setLastNumber(0);
                                }
                            }
                        }
                    }
                }
                // setTimeThisTime has not run yet, so this is true exactly when the slot was not
                // stamped today. Only then the map is created if missing and trimmed to keep at
                // most seven days.
                if(moodInstance.getTimeThisTime() != Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())){
                    if(moodInstance.getCompulsionNumbers() == null)
                        moodInstance.setCompulsionNumbers(new LinkedHashMap<String, Integer>());
                    // Example: with keys for seven days the smallest day value is removed, and
                    // today's key is added below, leaving seven.
                    if(moodInstance.getCompulsionNumbers().size() == 7){
                        times = new ArrayList<>();
                        strings = new ArrayList<>(moodInstance.getCompulsionNumbers().keySet());
                        for(int index = 0; index < 7; index++){
                            times.add(Long.valueOf(strings.get(index)));
                        }
                        moodInstance.getCompulsionNumbers().remove(String.valueOf(Collections.min(times)));
                    }
                }
                // As in the same-day branch, stamped with the day key.
                moodInstance.setTimeThisTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
                moodInstance.getCompulsionNumbers().put(String.valueOf(Utils
                        .getDateMillisFromCurrentMillis(System.currentTimeMillis())), moodInstance.getLastNumber());
                // As in the same-day branch, the slot is stored back at the index it reports.
                user.getMoodEntry().set(moodInstance.getTimeDuringDay(), moodInstance);
                user.getCompulsions().put(compulsion.getUniqueId(), compulsion);
                // Today's entry in the user's day map. An existing entry takes the user's total; a
                // new entry or a new map starts from the compulsion's count for today.
                if(user.getNumbersOfCompulsions() != null &&
                        user.getNumbersOfCompulsions().size() > 0){
                    if(user.getNumbersOfCompulsions().get(String.valueOf(millis)) != null){
                        user.getNumbersOfCompulsions().get(String.valueOf
                                (millis)).setNumber(user.getNumberToday().getNumber());
                    } else {
                        user.getNumbersOfCompulsions().put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis,
                                compulsion.getNumberToday().getNumber()));
                    }
                } else {
                    LinkedHashMap<String, NumberOfCompulsionsDayItem> map = new LinkedHashMap<>();
                    map.put(String.valueOf(millis), new NumberOfCompulsionsDayItem(millis, compulsion
                            .getNumberToday().getNumber()));
                    user.setNumbersOfCompulsions(map);
                }
                // Writes the same five nodes as the same-day branch, in a different order, and
                // only while a user is signed in.
                if(FirebaseAuth.getInstance().getCurrentUser() != null){
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("compulsions")
                            .child(compulsion.getUniqueId()).child("numberToday")
                            .setValue(compulsion.getNumberToday());
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("compulsions")
                            .child(compulsion.getUniqueId()).child("numbersOfCompulsions")
                            .child(String.valueOf(compulsion.getNumbersOfCompulsions().size() -
                                    1))
                            .setValue(compulsion.getNumbersOfCompulsions()
                                    .get(compulsion.getNumbersOfCompulsions().size() -
                                            1));
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("numbersOfCompulsions")
                            .child(String.valueOf(millis)).setValue(user.getNumbersOfCompulsions()
                            .get(String.valueOf(String
                                    .valueOf(millis))));
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("moodEntry")
                            .child(String.valueOf(Utils.getTimeOfDayFromTime()))
                            .setValue(user.getMoodEntry()
                                    .get(Utils.getTimeOfDayFromTime()));
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth
                                    .getInstance()
                                    .getCurrentUser().getUid()
                            ).child("numberToday")
                            .setValue(user.getNumberToday());
                }
            }
            // The task has no onPostExecute. Its only work on views is posted through
            // runOnUiThread, and the fragment's shown number was already set by the click handler.
            return null;
        }
    }

    /**
     * Opens the obsession's detail screen. The obsession object itself goes into the intent under
     * "obsession", so its type must be one that putExtra accepts (Serializable or Parcelable).
     */
    @Override
    public void onDashboardObsessionClick(Obsession obsession) {
        Intent intent = new Intent(getContext(), ObsessionDetailActivity.class);
        intent.putExtra("obsession", obsession);
        startActivity(intent);
    }
}
