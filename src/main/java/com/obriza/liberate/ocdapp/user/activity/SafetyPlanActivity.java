/*
 * Shows the safety plan in three pages, kept in sync with the signed-in user's node by a live
 * listener. Each change reparses the user and sets a new adapter, passing the safetyPlan flag read
 * from the intent. The tab on screen is preserved across rebuilds. The listener is registered in
 * onCreate only when someone is signed in, and is removed in onDestroy.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.SafetyPlanPagerAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The safety plan in three tabs: preparation, attack, and either exercises ("safetyPlan" extra
 * true) or crisis calls. Every change of the user's node rebuilds the pages on the same tab, so
 * entries added from the pages show on return.
 */
public class SafetyPlanActivity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * Read once from the intent, defaulting to false when the extra is absent. It is passed to
     * every adapter built afterwards.
     */
    private boolean safetyPlan;
    /**
     * Null when no one is signed in, so onDestroy must check it before removing the listener.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safety_plan_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        safetyPlan = getIntent().getBooleanExtra("safetyPlan", false);
        // Looked up before setupWithViewPager, so the tab strip follows each adapter set on the
        // pager later.
        viewPager = findViewById(R.id.view_pager);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // The listener field is already initialised at this point, because field initialisers
            // run when the activity is constructed.
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // Saved and restored around setAdapter, so if the user was on the second tab, the
                // rebuilt pages open on that same tab.
                int current = viewPager.getCurrentItem();
                viewPager.setAdapter(new SafetyPlanPagerAdapter(getSupportFragmentManager(), user, safetyPlan, SafetyPlanActivity.this));
                viewPager.setCurrentItem(current);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Shows the error text; the pages built from the last good snapshot stay as they were.
            Toast.makeText(SafetyPlanActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            // Without this call the listener would keep firing after the activity is gone and
            // would try to set adapters on its dead pager.
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }
}
