/*
 * Shows the CBT entries saved for one obsession, chosen by the id passed in the starting Intent,
 * together with a short form of that obsession's brief as subtext. onCreate binds the views, reads
 * the id and, when a Firebase user is signed in, listens to that user's record. On every change
 * the listener rebuilds the adapter, filters the CBT instances by obsession id, and switches
 * between the list and an empty message. If the obsession no longer exists the screen closes.
 * onDestroy removes the listener so updates stop once the activity is gone.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ThoughtHistoryRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SpecificThoughtHistoryActivity extends AppCompatActivity{

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_text_view)
    TextView emptyTextView;
    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.subtext)
    TextView subtextView;
    @BindView(R.id.image)
    ImageView imageView;

    /**
     * The signed-in user's node under "users"; it stays null when nobody is signed in, and
     * onDestroy checks that before removing the listener.
     */
    private DatabaseReference databaseReference;
    /**
     * The obsession whose CBT history is shown, read from the starting Intent; every filter and
     * lookup in the listener compares against it.
     */
    private String obsessionUniqueId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specific_thought_history_activity);
        ButterKnife.bind(this);

        // The background image is loaded with Glide into the bound image view.
        Glide.with(this).load(R.drawable.background).into(imageView);

        Intent intent = getIntent();
        obsessionUniqueId = intent.getStringExtra("obsessionUniqueId");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The layout manager is set once here, before the listener sets any adapter.
        recyclerView.setLayoutManager(linearLayoutManager);

        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        // With no signed-in user no listener is attached, so the list never gets an adapter and
        // stays as the layout defines it.
        if(FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // The listener fires once with the current data and again on each change to the user's
            // node, so the screen refreshes while it is open.
            databaseReference.addValueEventListener(valueEventListener);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
    }

    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing user node is ignored, which leaves whatever the screen showed before.
            if(dataSnapshot.exists()){
                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                // A new adapter with an empty instance list is attached on each change; the
                // filtered instances are given to it below only when there are any.
                ThoughtHistoryRecyclerViewAdapter thoughtHistoryRecyclerViewAdapter = new ThoughtHistoryRecyclerViewAdapter(SpecificThoughtHistoryActivity.this, user.getCbt(), new ArrayList<CBTInstance>());
                recyclerView.setAdapter(thoughtHistoryRecyclerViewAdapter);

                ArrayList<CBTInstance> specificCBTInstances = new ArrayList<>();
                // Only instances whose obsession id equals the passed id are kept; for example,
                // three instances with two matching give a list of two.
                ArrayList<CBTInstance> cbtInstances = new ArrayList<CBTInstance>(user.getCbt().getCbtInstances().values());
                for(CBTInstance cbtInstance: cbtInstances){
                    if(cbtInstance.getObsessionUniqueId().equals(obsessionUniqueId)){
                        specificCBTInstances.add(cbtInstance);
                    }
                }
                Obsession obsession = user.getObsessions().get(obsessionUniqueId);
                if(obsession != null){
                    // The brief is stored base64 encoded. Text of more than 21 characters is cut to
                    // its first 21 plus "...", so a 30-character brief shows as 24 characters; a
                    // shorter one is shown whole.
                    if(Utils.base64Decode(obsession.getBrief()).length() <= 21){
                        subtextView.setText(Utils.base64Decode(obsession.getBrief()));
                    }
                    else{
                        subtextView.setText(Utils.base64Decode(obsession.getBrief()).substring(0, 21) + "...");
                    }
                }
                else{
                    //obsession not found, close the screen
                    finish();
                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }
                // When matches exist the list is shown and the adapter is refreshed with them;
                // otherwise the empty text takes the list's place.
                if(specificCBTInstances.size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.INVISIBLE);
                    thoughtHistoryRecyclerViewAdapter.setCbtInstances(specificCBTInstances);
                    thoughtHistoryRecyclerViewAdapter.notifyDataSetChanged();
                }
                else{
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A failed or cancelled read is shown to the user as a long toast with the database
            // message.
            Toast.makeText(SpecificThoughtHistoryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy(){
        // The listener is removed only when it was attached, because databaseReference is set only
        // for a signed-in user.
        if(databaseReference != null){
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
