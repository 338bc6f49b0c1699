/*
 * Lists the signed-in user's past worry time sessions, newest first. It subscribes to the user's
 * Firebase record for as long as the screen lives. Each change to the record rebuilds the list
 * from the user's worryTimeInstances map, or swaps in the empty message when there are none. The
 * subscription starts in onCreate and is removed in onDestroy. Both the close button and back
 * leave the screen with the same slide-down animation.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.WorryTimeInstance;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.WorryTimeHistoryRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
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

public class WorryTimeHistoryActivity extends AppCompatActivity {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.close) ImageButton closeButton;
    @BindView(R.id.empty_text_view) TextView emptyTextView;
    @BindView(R.id.image) ImageView imageView;

    private DatabaseReference databaseReference;

    /**
     * Attached with addValueEventListener, so it runs on every change to the record, not just
     * once.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            // A missing record changes neither the list nor the empty text, so the layout's
            // initial visibility stays.
            if (dataSnapshot.exists()) {

                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                ArrayList<WorryTimeInstance> arrayList = new ArrayList<>(user.getWorryTimeInstances().values());

                // Zero sessions hides the list and shows the empty text. With one or more, the
                // reverse happens.
                if (arrayList.size() > 0) {

                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.INVISIBLE);

                    // The layout manager is set again on each update, replacing the one created in
                    // onCreate.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WorryTimeHistoryActivity.this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    // Sorts in descending order of time: instances at 2000 and 1000 come out as
                    // 2000, then 1000.
                    Collections.sort(arrayList, new Comparator<WorryTimeInstance>() {
                        public int compare(WorryTimeInstance w1, WorryTimeInstance w2) {
                            return Long.compare(w2.getTime(), w1.getTime());
                        }
                    });

                    // A new adapter is built on each change, so the list always mirrors the latest
                    // snapshot.
                    WorryTimeHistoryRecyclerViewAdapter adapter = new WorryTimeHistoryRecyclerViewAdapter(WorryTimeHistoryActivity.this, arrayList);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(WorryTimeHistoryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.worry_time_history_activity);

        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WorryTimeHistoryActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Needs a signed-in user, because getCurrentUser() is dereferenced without a null check.
        databaseReference = firebaseDatabase.getReference().child("users").child(firebaseAuth.getCurrentUser().getUid());
        databaseReference.addValueEventListener(valueEventListener);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            // Removing the listener stops database callbacks from touching this screen's views
            // after it is destroyed.
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen and plays the same slide-down animation as the close button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }
}
