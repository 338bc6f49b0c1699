/*
 * Shows one obsession on a tabbed pager whose pages come from the latest stored copy of the user
 * record. The obsession arrives as a Parcelable extra and fills the header at once. The pager
 * stays empty until the database listener, attached in onStart and detached in onStop, delivers
 * the record. Each delivery swaps in a new adapter and keeps the tab that was showing.
 */
package com.obriza.liberate.ocdapp.user.obsessions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.ObsessionDetailPagerAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * One obsession (the "obsession" extra) in two tabs: the obsession and suggestions. Both need the
 * user, so the pages are built from users/<uid>, with the obsession as stored there.
 */
public class ObsessionDetailActivity extends AppCompatActivity {

    /**
     * Taken from the intent. Its uniqueId picks the stored copy, and it stands in when the user
     * record has no entry under that id.
     */
    private Obsession obsession;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Required: the brief and uniqueId are read from it with no null check.
        obsession = getIntent().getParcelableExtra("obsession");
        viewPager = findViewById(R.id.view_pager);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);

        // The brief is stored base64 encoded; a long one is cut to 21 characters and "...".
        String brief = Utils.base64Decode(obsession.getBrief());
        ((TextView) findViewById(R.id.header)).setText(brief.length() <= 21 ? brief : brief.substring(0, 21) + "...");

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Rebuilds both pages from each snapshot, on the tab shown, so that a tip, description or
     * trigger saved from them shows. It listens only while the screen is started.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // Looked up by id, so changes saved to the stored obsession replace the copy that
                // came with the intent.
                Obsession stored = user.getObsessions().get(obsession.getUniqueId());
                // Read before setAdapter, which resets the pager, so the user stays on the same
                // tab; false skips the scroll animation.
                int current = viewPager.getCurrentItem();
                viewPager.setAdapter(new ObsessionDetailPagerAdapter(getSupportFragmentManager(), user,
                        stored != null ? stored : obsession, ObsessionDetailActivity.this));
                viewPager.setCurrentItem(current, false);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A failed or denied read leaves the pager as it was and only shows the error text.
            Toast.makeText(ObsessionDetailActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Without a signed-in user no listener is attached and reference() is not called, since it
        // dereferences getCurrentUser.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            reference().addValueEventListener(valueEventListener);
        }
    }

    @Override
    protected void onStop() {
        // The same check as in onStart, so the listener added there is taken off before the
        // activity stops.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            reference().removeEventListener(valueEventListener);
        }
        super.onStop();
    }

    private DatabaseReference reference() {
        // Each call builds a new reference to the same users/<uid> path. It throws when nobody is
        // signed in, so callers check that first.
        return FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
