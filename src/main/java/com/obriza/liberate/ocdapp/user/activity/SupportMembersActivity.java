/*
 * Lists the signed-in user's support members, ordered by degree, and offers a floating button that
 * opens AddSupportMemberActivity. onCreate binds the views and, when a Firebase user is signed in,
 * listens to that user's database node. Each change rebuilds the list from the current data, or
 * shows the empty text when there are no members. onDestroy removes the listener, so the node is
 * not watched once the activity is gone.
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.SupportMembersRecyclerViewAdapter;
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

public class SupportMembersActivity extends AppCompatActivity{

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.empty_text_view)
    TextView emptyTextView;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * The signed-in user's node under "users"; it is null when nobody is signed in, which
     * onDestroy checks before removing the listener.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_members_activity);
        ButterKnife.bind(this);

        // The bound toolbar becomes the activity's action bar.
        setSupportActionBar(toolbar);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home button closes the screen with the default transition, unlike the add
                // screen, which opens with its own animation.
                finish();
            }
        });

        Glide.with(this).load(R.drawable.background).into(imageView);

        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Without a signed-in user no listener is attached, so the list and empty text stay as the
        // layout defines them.
        if(FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            databaseReference.addValueEventListener(valueEventListener);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SupportMembersActivity.this, AddSupportMemberActivity.class);
                startActivity(intent);
                // The add screen slides up while this one stays in place.
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });
    }

    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()){
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // A new layout manager and, below, a new adapter are set on every data change, so
                // each update rebuilds the list from scratch.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SupportMembersActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The members are copied out of the user's member map into a list so they can be
                // sorted.
                ArrayList<SupportMember> supportMembers = new ArrayList<>(user.getSupportMembers().values());
                if(supportMembers.size() > 0) {
                    // The sort is ascending by degree, so degrees 3, 1, 2 are shown as 1, 2, 3;
                    // Integer.compare gives the order without the overflow risk of subtracting the
                    // values.
                    Collections.sort(supportMembers, new Comparator<SupportMember>() {
                        @Override
                        public int compare(SupportMember m1, SupportMember m2) {
                            return Integer.compare(m1.getDegree(), m2.getDegree());
                        }
                    });
                    SupportMembersRecyclerViewAdapter supportMembersRecyclerViewAdapter = new SupportMembersRecyclerViewAdapter(SupportMembersActivity.this, supportMembers, user, SupportMembersActivity.this);
                    recyclerView.setAdapter(supportMembersRecyclerViewAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.INVISIBLE);
                }
                else{
                    // With no members the list is hidden and the empty text is shown, and no new
                    // adapter is set.
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A failed or cancelled read is shown as a long toast with the database message.
            Toast.makeText(SupportMembersActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy(){
        // Only an attached listener is removed, because databaseReference is set only when a user
        // was signed in during onCreate.
        if(databaseReference != null){
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }
}
