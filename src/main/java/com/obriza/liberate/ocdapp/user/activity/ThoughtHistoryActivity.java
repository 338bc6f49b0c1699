/*
 * Watches the signed-in user's database node for as long as the activity lives, attaching in
 * onCreate and detaching in onDestroy. Every change is parsed into a User, whose CBT exercise
 * instances become the rows of a newly built adapter; the adapter also gets the whole CBT object.
 * Close and back both leave with the slide-down animation.
 */
package com.obriza.liberate.ocdapp.user.activity;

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
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ThoughtHistoryRecyclerViewAdapter;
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
 * Lists every CBT exercise the user has done, for all obsessions, and refreshes while open. A row
 * opens its recap.
 */
public class ThoughtHistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyTextView;
    /**
     * Null when nobody was signed in at onCreate. In that case no listener is attached and
     * onDestroy skips removal.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thought_history_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        recyclerView = findViewById(R.id.recycler_view);
        emptyTextView = findViewById(R.id.empty_text_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // Fires with the current data first and again on any change under the user's node.
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    /**
     * Created with the activity, so the same instance is added and removed.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A snapshot with no data changes nothing on screen.
            if (dataSnapshot.exists()) {
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // The map's values are copied into a list in the order the map yields them.
                ArrayList<CBTInstance> cbtInstances = new ArrayList<>(user.getCbt().getCbtInstances().values());
                recyclerView.setAdapter(new ThoughtHistoryRecyclerViewAdapter(ThoughtHistoryActivity.this, user.getCbt(), cbtInstances));
                // Unlike TherapistActivity, this screen hides the list itself when it is empty, so
                // only the message shows.
                recyclerView.setVisibility(cbtInstances.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                emptyTextView.setVisibility(cbtInstances.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // The error text is shown as is, and this code does not add the listener again.
            Toast.makeText(ThoughtHistoryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Back leaves with the same slide-down animation as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
