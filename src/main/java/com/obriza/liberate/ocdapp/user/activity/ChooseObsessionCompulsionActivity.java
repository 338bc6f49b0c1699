/*
 * Shows the signed-in user's obsessions or compulsions in a list and, once one is picked,
 * continues to the next screen chosen by the launch extras. onCreate reads the "type" and
 * "position" extras, then attaches a Firebase listener to users/<uid>. Each snapshot builds an
 * adapter for the branch matching "type" and rewires the continue button for that branch. The
 * adapters' click callbacks only reveal the continue button, and the continue handlers read the
 * pick back through getSelectedUid, so the current choice is held by the adapter, not by this
 * activity. The listener stays attached until onDestroy removes it.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ChooseCompulsionRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ChooseObsessionRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.cbt.TheoryABActivity;
import com.obriza.liberate.ocdapp.user.cbt.ThoughtsAndAppraisalsActivity;
import com.obriza.liberate.ocdapp.user.cbt.ViciousFlowerActivity;
import com.obriza.liberate.ocdapp.user.resisting.ChangingRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.PostponingRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.ShorteningRitualActivity;
import com.obriza.liberate.ocdapp.user.resisting.SlowingDownRitualActivity;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Serves as the click listener for both adapters; neither callback stores the clicked item.
 */
public class ChooseObsessionCompulsionActivity extends AppCompatActivity
        implements ChooseObsessionRecyclerViewAdapter.OnChooseObsessionClickListener,
        ChooseCompulsionRecyclerViewAdapter.OnChooseCompulsionClickListener {

    /**
     * These views are filled in by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.close)
    ImageButton closeButton;

    @BindView(R.id.question)
    ImageButton questionButton;

    @BindView(R.id.header)
    TextView headerView;

    @BindView(R.id.subtext)
    TextView subtextView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.continue_button)
    Button continueButton;

    /**
     * Points at users/<uid>; stays null when nobody was signed in during onCreate, which is why
     * onDestroy checks it.
     */
    private DatabaseReference databaseReference;
    /**
     * The launch intent, kept so the listener can read the "resisting" extra later.
     */
    private Intent intent;
    /**
     * Launch "type" extra: "obsession", "compulsion", "cbt" or "result" selects a branch in the
     * listener, and any other value leaves the list and the continue button untouched.
     */
    private String type;
    /**
     * Launch "position" extra, 0 when absent; only the "cbt" branch reads it, where 0, 2 and 3
     * each open a different screen.
     */
    private int position;
    /**
     * Shared by the RecyclerView and every adapter built in the listener, so it must exist before
     * the listener is attached.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Fires on the first load and again on every later change under the user node, so each call
     * builds a new adapter and replaces the continue button's click handler.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
       @Override
       public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
           // When the user node does not exist, nothing is shown and the continue button gets no
           // handler.
           if(dataSnapshot.exists()) {
               final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
               if(type.equals("obsession")) {
                   headerView.setText(getString(R.string.your_obsessions));
                   subtextView.setText(getString(R.string.choose_obsession_exposed));
                   // The map values are copied into a list for the adapter, while the map itself
                   // stays in user for looking up the picked item by its key.
                   final ChooseObsessionRecyclerViewAdapter adapter
                           = new ChooseObsessionRecyclerViewAdapter(ChooseObsessionCompulsionActivity.this,
                           new ArrayList<Obsession>(user.getObsessions().values()),
                           layoutManager, ChooseObsessionCompulsionActivity.this);
                   recyclerView.setAdapter(adapter);
                   continueButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // This local intent hides the intent field inside the handler.
                           Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, FearLadderActivity.class);
                           // The picked uid is used as a key into getObsessions(), and the extra
                           // carries that obsession's own unique id.
                           intent.putExtra("obsessionUid", user.getObsessions().get(adapter.getSelectedUid()).getUniqueId());
                           // The picked uid is also saved to default shared preferences under
                           // "obsessionUid", so it outlives this screen.
                           PreferenceManager.getDefaultSharedPreferences(ChooseObsessionCompulsionActivity.this)
                                   .edit().putString("obsessionUid", adapter.getSelectedUid()).apply();
                           startActivity(intent);
                       }
                   });
               } else if(type.equals("compulsion")) {
                   headerView.setText(getString(R.string.your_compulsions));
                   subtextView.setText(getString(R.string.choose_compulsion_resist));
                   final ChooseCompulsionRecyclerViewAdapter adapter
                           = new ChooseCompulsionRecyclerViewAdapter(ChooseObsessionCompulsionActivity.this,
                           new ArrayList<Compulsion>(user.getCompulsions().values()),
                           layoutManager, ChooseObsessionCompulsionActivity.this, user);
                   recyclerView.setAdapter(adapter);
                   // Chooses which ritual screen the continue button opens; a value matching none
                   // of the four cases leaves the button without a handler.
                   String resisting = intent.getStringExtra("resisting");
                   switch(resisting) {
                       case "changing": {
                           continueButton.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, ChangingRitualActivity.class);
                                   // A compulsion with no stored ResistingCompulsion gets a new
                                   // one keyed by the picked uid with four empty lists, so the
                                   // next screen always receives a non-null object.
                                   ResistingCompulsion resistingCompulsion = user.getCompulsions().get(adapter.getSelectedUid()).getResistingCompulsion();
                                   intent.putExtra("resistingCompulsion", resistingCompulsion == null ?
                                           new ResistingCompulsion(adapter.getSelectedUid(), new ArrayList<>(), new ArrayList<>(),
                                                   new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                   // The target screen starts at position 0 and receives a
                                   // placeholder item made of empty lists, -1L and null fields.
                                   intent.putExtra("position", 0);
                                   intent.putExtra("changingCompulsionItem", new ChangingCompulsionItem(new ArrayList<>(), -1L, null, null));
                                   startActivity(intent);
                               }
                           });
                           break;
                       }
                       // Same steps as "changing", but opens PostponingRitualActivity with a blank
                       // PostponingCompulsionItem.
                       case "postponing": {
                           continueButton.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, PostponingRitualActivity.class);
                                   ResistingCompulsion resistingCompulsion = user.getCompulsions().get(adapter.getSelectedUid()).getResistingCompulsion();
                                   intent.putExtra("resistingCompulsion", resistingCompulsion == null ?
                                           new ResistingCompulsion(adapter.getSelectedUid(), new ArrayList<>(), new ArrayList<>(),
                                                   new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                   intent.putExtra("position", 0);
                                   intent.putExtra("postponingCompulsionItem", new PostponingCompulsionItem(-1L, -1L, null, null, new ArrayList<>(), -1L, null, null, null, new ArrayList<>()));
                                   startActivity(intent);
                               }
                           });
                           break;
                       }
                       // Same steps as "changing", but opens ShorteningRitualActivity; its blank
                       // item also carries the string "shortening".
                       case "shortening": {
                           continueButton.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, ShorteningRitualActivity.class);
                                   ResistingCompulsion resistingCompulsion = user.getCompulsions().get(adapter.getSelectedUid()).getResistingCompulsion();
                                   intent.putExtra("resistingCompulsion", resistingCompulsion == null ?
                                           new ResistingCompulsion(adapter.getSelectedUid(), new ArrayList<>(), new ArrayList<>(),
                                                   new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                   intent.putExtra("position", 0);
                                   intent.putExtra("shorteningCompulsionItem", new ShorteningCompulsionItem(new ArrayList<>(), "shortening", -1L, null, new ArrayList<>()));
                                   startActivity(intent);
                               }
                           });
                           break;
                       }
                       // Same steps as "changing", but opens SlowingDownRitualActivity with a
                       // blank SlowingDownCompulsionItem.
                       case "slowingDown": {
                           continueButton.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, SlowingDownRitualActivity.class);
                                   ResistingCompulsion resistingCompulsion = user.getCompulsions().get(adapter.getSelectedUid()).getResistingCompulsion();
                                   intent.putExtra("resistingCompulsion", resistingCompulsion == null ?
                                           new ResistingCompulsion(adapter.getSelectedUid(), new ArrayList<>(), new ArrayList<>(),
                                                   new ArrayList<>(), new ArrayList<>()) : resistingCompulsion);
                                   intent.putExtra("position", 0);
                                   intent.putExtra("slowingDownCompulsionItem", new SlowingDownCompulsionItem(new ArrayList<>(), -1L, -1L, null, new ArrayList<>()));
                                   startActivity(intent);
                               }
                           });
                           break;
                       }
                   }
               } else if(type.equals("cbt")) {
                   // Lists obsessions like the "obsession" branch, with a different subtext, and
                   // routes by position instead of opening the fear ladder.
                   headerView.setText(getString(R.string.your_obsessions));
                   subtextView.setText(getString(R.string.choose_obsession_thought));
                   final ChooseObsessionRecyclerViewAdapter adapter
                           = new ChooseObsessionRecyclerViewAdapter(ChooseObsessionCompulsionActivity.this,
                           new ArrayList<Obsession>(user.getObsessions().values()), layoutManager,
                           ChooseObsessionCompulsionActivity.this);
                   recyclerView.setAdapter(adapter);
                   continueButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // Nothing happens until an obsession has been picked.
                           if(adapter.getSelectedUid() != null) {
                               // position comes from the launch intent; a value other than 0, 2 or
                               // 3, such as 1, opens nothing.
                               switch(position) {
                                   case 0: {
                                       Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, ThoughtsAndAppraisalsActivity.class);
                                       intent.putExtra("index", 0);
                                       intent.putExtra("obsessionUniqueId", adapter.getSelectedUid());
                                       startActivity(intent);
                                       break;
                                   }
                                   case 2: {
                                       Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, ViciousFlowerActivity.class);
                                       intent.putExtra("position", 2);
                                       intent.putExtra("index", 0);
                                       intent.putExtra("introDone", true);
                                       // The new ViciousFlower carries only the picked uid and
                                       // -1L; every other field is null.
                                       intent.putExtra("viciousFlower", new ViciousFlower(null, null, null, null, null, null, null, -1L, adapter.getSelectedUid(), null, null));
                                       startActivity(intent);
                                       break;
                                   }
                                   case 3: {
                                       Intent intent = new Intent(ChooseObsessionCompulsionActivity.this, TheoryABActivity.class);
                                       intent.putExtra("index", 0);
                                       intent.putExtra("obsessionUniqueId", adapter.getSelectedUid());
                                       startActivity(intent);
                                       break;
                                   }
                               }
                           }
                       }
                   });
               } else if(type.equals("result")){
                   // Picker mode: the chosen compulsion goes back to the caller instead of a new
                   // screen being opened.
                   headerView.setText(getString(R.string.your_compulsions));
                   subtextView.setText(getString(R.string.which_compulsion_trigger));
                   final ChooseCompulsionRecyclerViewAdapter adapter
                           = new ChooseCompulsionRecyclerViewAdapter(ChooseObsessionCompulsionActivity.this,
                           new ArrayList<Compulsion>(user.getCompulsions().values()), layoutManager,
                           ChooseObsessionCompulsionActivity.this, user);
                   recyclerView.setAdapter(adapter);
                   continueButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           if(adapter.getSelectedUid() != null) {
                               Intent intent = new Intent();
                               // The whole Compulsion from the user map is returned under
                               // "compulsion"; putExtra accepts it only as a Parcelable or
                               // Serializable.
                               intent.putExtra("compulsion", user.getCompulsions().get(adapter.getSelectedUid()));
                               // The result is set before finish so the caller receives RESULT_OK
                               // with this data.
                               setResult(Activity.RESULT_OK, intent);
                               finish();
                           }
                       }
                   });
               }
           }
       }

       @Override
       public void onCancelled(@NonNull DatabaseError databaseError) {
           // A failed read, for example a permission denial, only shows its message, and the list
           // stays as it was.
           Toast.makeText(ChooseObsessionCompulsionActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
       }
    };

    @Override
    protected void onDestroy() {
        // addValueEventListener keeps the listener attached past this activity, so it is removed
        // here; the null check covers the case where no reference was created.
        if(databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_obsession_compulsion_activity);
        // Binding must come before any use of the views, both here and in the listener.
        ButterKnife.bind(this);
        intent = getIntent();
        // type and position are read before the listener is attached, because its callbacks depend
        // on them.
        type = intent.getStringExtra("type");
        position = intent.getIntExtra("position", 0);
        // Glide loads the background image with a request tied to this activity.
        Glide.with(this).load(R.drawable.background).into(imageView);
        // Vertical list, not reversed.
        layoutManager = new LinearLayoutManager(ChooseObsessionCompulsionActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing and then overriding the transition lets this screen slide down over
                // one that stays still.
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // getCurrentUser returns null when nobody is signed in; then no listener is attached and
        // the list stays empty.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if(firebaseUser != null) {
            // Listens on the whole user node, so a change anywhere under it triggers a rebuild.
            databaseReference = firebaseDatabase.getReference().child("users").child(firebaseUser.getUid());
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    @Override
    public void onChooseObsessionClick(Obsession obsession) {
        // Only reveals the continue button; the chosen obsession is read back from the adapter
        // when continue is pressed.
        continueButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChooseCompulsionClick(Compulsion compulsion) {
        // Same as the obsession callback: only reveals the continue button.
        continueButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // finish and the slide-down transition run first, so super.onBackPressed acts on an
        // activity that is already finishing.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
