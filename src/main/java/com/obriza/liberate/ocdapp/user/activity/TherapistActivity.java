/*
 * Registers a realtime listener on the signed-in user's whole database node in onCreate and
 * removes it in onDestroy. Each change is parsed into a User, and its therapists map becomes a
 * fresh adapter, which also receives the activity and the User. The add and homework buttons start
 * other screens on top and leave this one listening, so changes made there show here on return.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Therapist;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TherapistsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists the user's therapists and refreshes while open. Each row's sheet edits or deletes one; the
 * add button opens AddTherapistActivity.
 */
public class TherapistActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyTextView;
    /**
     * Stays null when nobody was signed in at onCreate; onDestroy checks for that.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.therapist_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        recyclerView = findViewById(R.id.recycler_view);
        emptyTextView = findViewById(R.id.empty_text_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home finishes with the default transition, unlike the slide-down screens.
                finish();
            }
        });

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TherapistActivity.this, AddTherapistActivity.class));
                // The new screen slides up while this one stays still.
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        // The homework the therapists set is kept beside them.
        findViewById(R.id.homework_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TherapistActivity.this, HomeworkActivity.class));
            }
        });

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // The listener fires once with the current data and again on every change anywhere
            // under users/<uid>, not just the therapists.
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    /**
     * A field initializer runs when the activity is constructed, so the listener exists before
     * onCreate registers it and is the same object onDestroy removes.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing node (no record yet) leaves the last list on screen.
            if (dataSnapshot.exists()) {
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // Rows follow the order in which the map yields its values.
                ArrayList<Therapist> therapists = new ArrayList<>(user.getTherapists().values());
                recyclerView.setAdapter(new TherapistsRecyclerViewAdapter(TherapistActivity.this, therapists, TherapistActivity.this, user));
                // The list stays visible; only the empty message is toggled.
                emptyTextView.setVisibility(therapists.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // This code does not register a cancelled listener again, so the screen keeps whatever
            // it last showed.
            Toast.makeText(TherapistActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            // Removing the listener stops updates from reaching the views of a destroyed activity.
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }
}
