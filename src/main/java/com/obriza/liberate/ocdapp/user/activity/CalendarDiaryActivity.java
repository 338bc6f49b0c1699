/*
 * Shows the signed-in user's diary entries for one calendar day and opens DiaryActivity to write
 * or view an entry. onCreate builds the list, registers a Firebase value listener on the user's
 * node and sets the time field to today's day value. Each data change keeps only the user's diary
 * entries whose day value equals time, sorts them by fine time, and shows either the list or the
 * empty text. The same data change installs a calendar listener that recomputes time from the
 * clicked date and repeats that filtering against the snapshot's user. The floating button and
 * list taps both start DiaryActivity with a "fineTime" extra.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.DiaryEntry;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.DiaryEntryRecyclerViewAdapter;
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
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Receives list taps through the adapter's click interface, which is why onCreate passes the
 * activity itself as the adapter's listener.
 */
public class CalendarDiaryActivity extends AppCompatActivity implements DiaryEntryRecyclerViewAdapter.OnDiaryEntryItemClickListener {

    @BindView(R.id.calendar_view_diary) CustomCalendarView calendarView;
    @BindView(R.id.calendar_diary_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.add_diary_entry) FloatingActionButton fab;

    @BindView(R.id.empty_text_view) TextView emptyTextView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.image)
    ImageView imageView;

    /**
     * Created in onCreate with an empty list; each refresh clears it and replaces its entries with
     * the filtered, sorted ones.
     */
    private DiaryEntryRecyclerViewAdapter adapter;

    /**
     * Stays null when no user is signed in, so no listener is registered and onDestroy skips the
     * removal.
     */
    private DatabaseReference databaseReference;


    // Event listeners
    private ValueEventListener valueEventListener = new ValueEventListener() {
        // Runs for the first load and for every later change under users/<uid>; a snapshot that
        // does not exist leaves the screen and the calendar listener as they were.
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // hide recycler view and empty text view
                recyclerView.setVisibility(View.INVISIBLE);
                // Both views are hidden first so that exactly one of them is shown again below,
                // chosen by the new item count.
                emptyTextView.setVisibility(View.INVISIBLE);
                // first clear adapter
                adapter.clear();
                /* Load list of diary entries */
                ArrayList<DiaryEntry> diaryEntries = new ArrayList<>(
                        user.getDiaryEntries().values()
                );
                // get the selected day time
                long instant = time;
                // Keeps only entries logged on the selected day; the match is exact equality, so
                // with time equal to today's day value an entry whose getTime() holds any other
                // value is dropped.
                ArrayList<DiaryEntry> exposures = new ArrayList<>();
                // add only the entries that match the selected day time
                for (DiaryEntry entry : diaryEntries) {
                    if (entry.getTime() == instant) {
                        exposures.add(entry);
                    }
                }
                // then sort
                Collections.sort(exposures, new Comparator<DiaryEntry>() {
                    @Override
                    public int compare(DiaryEntry a, DiaryEntry b) {
                        // Ascending by fine time, so an entry with fine time 1000 is listed before
                        // one with 2000; Long.compare avoids the overflow that subtracting two
                        // longs can cause.
                        return Long.compare(a.getFineTime(), b.getFineTime());
                    }
                });
                adapter.setDiaryEntries(exposures);
                adapter.notifyDataSetChanged();

                // Zero matching entries shows the empty text instead of the list.
                if (adapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }

                // The calendar listener is replaced on every data change so that it works on the
                // newest user snapshot; date clicks are handled here only after the first existing
                // snapshot has arrived.
                calendarView.setCalendarListener(new CalendarListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // this is for query one day
                        // hide recycler view and empty text view
                        Log.v("CALLED", "calendar");
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyTextView.setVisibility(View.INVISIBLE);
                        // first clear adapter
                        adapter.clear();
                        /* Load list of diary entries */
                        ArrayList<DiaryEntry> diaryEntries = new ArrayList<>(
                                user.getDiaryEntries().values()
                        );
                        // get the day time of the date the user clicked
                        long rawTime = date.getTime();
                        // Converts the clicked date to the same kind of day value stored in each
                        // entry's getTime() and keeps it in the field, so the floating button and
                        // later data changes use the newly selected day.
                        time = Utils.getDateMillisFromCurrentMillis(rawTime);
                        ArrayList<DiaryEntry> exposures = new ArrayList<>();
                        // add only the entries that match the selected day time
                        for (DiaryEntry entry : diaryEntries) {
                            Log.v("ENTRY TIME", String.valueOf(entry.getTime()));
                            Log.v("DATE TIME", String.valueOf(time));
                            // Same exact-equality filter as on data change, but against the day
                            // just computed from the clicked date.
                            if (entry.getTime() == time) {
                                exposures.add(entry);
                            }
                        }
                        // then sort
                        Collections.sort(exposures, new Comparator<DiaryEntry>() {
                            @Override
                            public int compare(DiaryEntry a, DiaryEntry b) {
                                return Long.compare(a.getFineTime(), b.getFineTime());
                            }
                        });
                        adapter.setDiaryEntries(exposures);
                        adapter.notifyDataSetChanged();

                        if (adapter.getItemCount() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Changing the displayed month changes neither time nor the list; only a date
                    // click does.
                    @Override
                    public void onMonthChanged(Date date) {
                    }
                });
            }
        }

        // Shows the database error text in a long toast; the list keeps whatever it last
        // displayed.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(CalendarDiaryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Holds the day time of the last selected date; onCreate sets it to today's day time until a
     * date is clicked.
     */
    private long time;

    /**
     * Views must be bound and the adapter built before the listener is registered, because
     * onDataChange clears the adapter and changes the bound views' visibility.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.diary_calendar_activity);
        ButterKnife.bind(this);

        // Loads the background drawable into the bound image view through Glide.
        Glide
                .with(this)
                .load(R.drawable.background)
                .into(imageView);


        // init recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
        );
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DiaryEntryRecyclerViewAdapter(
                this,
                new ArrayList<DiaryEntry>(),
                this
        );
        recyclerView.setAdapter(adapter);

        /* ==> Setup database listener <== */
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            // Listens on the whole users/<uid> node, so any change to the user, not only to diary
            // entries, reruns the filter.
            databaseReference = firebaseDatabase.getReference().child("users").child(firebaseUser.getUid());
            databaseReference.addValueEventListener(valueEventListener);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CalendarDiaryActivity.this, DiaryActivity.class);
                // this is how we write in the diary
                // if the time is on today's day time, then pass in the current time for
                // fine time. Its a unix timestamp so we can just pass in System.currentTimeMillis
                // else pass in the selected day time
                if (time == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    intent.putExtra("fineTime", System.currentTimeMillis());
                } else {
                    intent.putExtra("fineTime", time);
                }
                startActivity(intent);
                // The new screen slides up while this one stays in place.
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        // calendar custom view initialization
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Shows the month containing the current time when the screen opens.
        calendarView.refreshCalendar(calendar);

        // by default set the time to today's day time
        time = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
    }

    /**
     * Removes the value listener registered in onCreate so later data changes no longer touch this
     * activity's views.
     */
    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }

        super.onDestroy();
    }

    /**
     * Sets the toolbar and the back button again on every resume; the back button only finishes
     * the activity.
     */
    @Override
    protected void onResume() {
        setSupportActionBar(toolbar);

        // Looks up R.id.home in the layout directly; the cast requires that view to be an
        // ImageButton.
        ImageButton backButton = (ImageButton) findViewById(R.id.home);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        super.onResume();
    }

    /**
     * The toolbar home item finishes the activity, and the call still falls through to the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens DiaryActivity for the tapped entry, identifying it only by its fine time under the
     * same "fineTime" key the floating button uses for new entries.
     */
    @Override
    public void onDiaryEntryItemClick(DiaryEntry diaryEntry) {
        Intent intent = new Intent(this, DiaryActivity.class);

        // add the DiaryEntry data
        intent.putExtra("fineTime", diaryEntry.getFineTime());
        // then start
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

}
