/*
 * Lists the exposure instances a user can choose for one fear ladder trigger. The step and trigger
 * come from the launching intent, or from saved state after recreation, and are saved again in
 * onSaveInstanceState. A Firebase value listener on the signed-in user's node builds a new adapter
 * on each data change, passing it the step, the trigger and the freshly read user. When the
 * trigger has no stored exposure instances, three default ones are listed instead. The close
 * button and the back key both finish with a slide-down transition.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ChooseErpRecyclerViewAdapter;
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

public class ChooseERPActivity extends AppCompatActivity {

    @BindView(R.id.close) ImageButton closeButton;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    @BindView(R.id.image)
    ImageView imageView;

    private DatabaseReference databaseReference;

    /**
     * Both are set only in onCreate; onDataChange reads the trigger, so it must be non-null by the
     * time data arrives.
     */
    private FearLadderStep fearLadderStep;
    private FearLadderTrigger trigger;

    private ValueEventListener valueEventListener = new ValueEventListener() {
        // Rebuilds the layout manager and the adapter on every change under users/<uid>, so the
        // list follows the latest user snapshot; a snapshot that does not exist leaves the list
        // unchanged.
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                // init recycler view
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                        ChooseERPActivity.this,
                        LinearLayoutManager.VERTICAL,
                        false
                );
                recyclerView.setLayoutManager(linearLayoutManager);

                // Uses the trigger's own instances only when its map is present and non-empty; a
                // trigger with an empty map falls through to the three defaults below.
                if (trigger.getExposureInstances() != null && trigger.getExposureInstances().size() > 0) {
                    ChooseErpRecyclerViewAdapter adapter = new ChooseErpRecyclerViewAdapter(
                            ChooseERPActivity.this,
                            new ArrayList<>(trigger.getExposureInstances().values()),
                            fearLadderStep,
                            user,
                            trigger
                    );
                    recyclerView.setAdapter(adapter);
                } else {
                    // hardcoded methods for ERP
                    ArrayList<ExposureInstance> exposureInstances = new ArrayList<>();
                    // Each default gets a name, two empty lists and null as its last argument; the
                    // trigger itself is not changed, so the defaults are built again on every data
                    // change.
                    Collections.addAll(exposureInstances,
                            new ExposureInstance(
                                    "recording",
                                    new ArrayList<>(),
                                    new ArrayList<>(),
                                    null
                            ),
                            new ExposureInstance(
                                    "writing",
                                    new ArrayList<>(),
                                    new ArrayList<>(),
                                    null
                            ),
                            new ExposureInstance(
                                    "exposing",
                                    new ArrayList<>(),
                                    new ArrayList<>(),
                                    null
                            )
                    );
                    ChooseErpRecyclerViewAdapter adapter = new ChooseErpRecyclerViewAdapter(
                            ChooseERPActivity.this,
                            exposureInstances,
                            fearLadderStep,
                            user,
                            trigger
                    );
                    recyclerView.setAdapter(adapter);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Reports the failed read in a long toast; no adapter is set, so the list stays as
            // last built.
            Toast.makeText(ChooseERPActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Stores the same keys that onCreate reads, so a recreated activity restores the step and
     * trigger it was showing.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("fearLadderStep", fearLadderStep);
        outState.putParcelable("trigger", trigger);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_erp_activity);

        Intent intent = getIntent();
        this.fearLadderStep = intent.getParcelableExtra("fearLadderStep");
        this.trigger = intent.getParcelableExtra("trigger");

        // Saved state is read after the intent, so after recreation its values replace the
        // intent's.
        if (savedInstanceState != null) {
            this.fearLadderStep = savedInstanceState.getParcelable("fearLadderStep");
            this.trigger = savedInstanceState.getParcelable("trigger");
        }

        // Binding happens after the extras are read and before any bound view is used; the
        // database listener is registered last, once the list view exists.
        ButterKnife.bind(this);

        Glide
                .with(this)
                .load(R.drawable.background)
                .into(imageView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Slides this screen down while the one underneath stays in place.
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        /* ==> Setup database listener <== */
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Without a signed-in user no listener is registered, databaseReference stays null and the
        // list is never filled.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the slide-down transition before passing the key on to the superclass.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the value listener so data changes no longer rebuild this activity's list after
        // it is destroyed.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }

        super.onDestroy();
    }

}
