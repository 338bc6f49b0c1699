/*
 * Shows the signed-in user's obsessions in a vertical list that follows the user's database record
 * live, and leads to the add, detail, help and intro screens. onCreate binds the views and picks
 * the normal or first-run layout from the "initial" extra. It then wires the buttons and attaches
 * the database listener, which onDestroy detaches again. Every data change rebuilds the list
 * adapter, and a tapped row comes back through onObsessionItemClick to open the detail screen.
 */
package com.obriza.liberate.ocdapp.user.obsessions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.KnowledgeTextActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.MyObsessionsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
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
 * The activity for displaying information about the user's obsessions.
 */
public class ObsessionsActivity extends AppCompatActivity implements MyObsessionsRecyclerViewAdapter.OnObsessionItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.obsessions_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.add_obsession_button)
    FloatingActionButton fab;
    @BindView(R.id.empty_text_view)
    TextView emptyTextView;
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.fab)
    ConstraintLayout actualFab;
    /**
     * Set once in onCreate when the launching intent carries "initial", and read later by the home
     * button to pick the closing animation.
     */
    private boolean initial = false;
    private DatabaseReference databaseReference;
    /**
     * A single listener instance is kept in a field so that onDestroy can remove exactly the
     * object that was added.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing user record changes nothing, so the views keep whatever they last showed.
            if (dataSnapshot.exists()) {
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // A null map and an empty one both count as no obsessions and show the empty text
                // instead of the list.
                if (user.getObsessions() != null && user.getObsessions().size() > 0) {
                    emptyTextView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter is built from the map's values on every change, so the row
                    // order follows the map's iteration order and is not sorted; this activity
                    // also serves as the row click listener.
                    MyObsessionsRecyclerViewAdapter adapter = new MyObsessionsRecyclerViewAdapter(ObsessionsActivity.this, new ArrayList<>(user.getObsessions().values()), ObsessionsActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // A read failure shows the error message, and the views keep their last state.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(ObsessionsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obsessions_activity);
        ButterKnife.bind(this);

        Glide.with(this)
                .load(R.drawable.background)
                .into(imageView);

        setSupportActionBar(toolbar);

        // Only the presence of the extra is checked, so even an "initial" value of false switches
        // to the first-run layout.
        if (getIntent().hasExtra("initial")) {
            initial = true;
            // First-run mode hides the plain fab and shows actualFab and the next button; normal
            // mode below does the reverse.
            nextButton.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            actualFab.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Next moves the first-run flow on to the intro for compulsions and keeps the
                    // "initial" flag set.
                    Intent intent = new Intent(ObsessionsActivity.this, BreakIntroScreen.class);
                    intent.putExtra("initial", true);
                    intent.putExtra("type", "compulsions");
                    startActivity(intent);
                }
            });
        } else {
            fab.setVisibility(View.VISIBLE);
            actualFab.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ObsessionsActivity.this, KnowledgeTextActivity.class);
                intent.putExtra("type", "intro");
                intent.putExtra("intro", false);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fade pair is used only in first-run mode; otherwise the default closing
                // transition applies.
                finish();
                if (initial) {
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        // The listener is attached at users/<uid> for the current user, so the activity expects
        // someone to be signed in before it starts.
        databaseReference = FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        databaseReference.addValueEventListener(valueEventListener);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ObsessionsActivity.this, AddObsessionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        // Same action as fab, in the first-run flow (actualFab shows only with initial), which
        // AddObsessionDetailActivity carries on with.
        actualFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ObsessionsActivity.this, AddObsessionActivity.class);
                intent.putExtra("initial", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The reference is set in onCreate, so this check matters only if onCreate stopped before
        // that point.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity, and the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onObsessionItemClick(Obsession item) {
        Intent intent = new Intent(this, ObsessionDetailActivity.class);
        // The whole Obsession goes along as an extra, so its class has to be one that an Intent
        // can carry.
        intent.putExtra("obsession", item);
        startActivity(intent);
    }
}
