/*
 * Loads the signed-in user's node once and hands the parsed user to the list adapter. The list is
 * therefore built from a single snapshot: later changes to the user do not show until the activity
 * is opened again. When no one is signed in, or the node does not exist, no adapter is set and the
 * list stays empty.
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
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ResistingCompulsionsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The four exercises for resisting a compulsion (changing, postponing, shortening, slowing down).
 * A row asks which compulsion to work on and then opens that exercise.
 */
public class ResistingCompulsionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resisting_compulsions_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        // Declared final because the database callback below uses it after onCreate has returned.
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Vertical and not reversed, so the first exercise appears at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // A single-value read fires once and removes itself. Nothing has to be unregistered in
            // onDestroy, unlike the goals and safety plan screens.
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                // The activity is passed twice, matching the adapter's
                                // constructor. The parsed user is read only at this point.
                                recyclerView.setAdapter(new ResistingCompulsionsRecyclerViewAdapter(ResistingCompulsionsActivity.this,
                                        FirebaseUtils.getUserFromDataSnapshot(dataSnapshot), ResistingCompulsionsActivity.this));
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // On a failed read the error text is shown and the list stays empty.
                            Toast.makeText(ResistingCompulsionsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }
}
