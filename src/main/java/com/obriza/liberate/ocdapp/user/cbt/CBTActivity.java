/*
 * Shows the signed-in user's hub of CBT exercises and sends each exercise button to the screen
 * that continues it. onCreate binds the views, loads the artwork with Glide, wires the questions
 * button, and subscribes valueEventListener to the user's node at users/<uid> in Firebase Realtime
 * Database. The home button and the five exercise buttons get their click handlers only inside
 * onDataChange, and only when the snapshot exists, so they do nothing until user data has arrived.
 * Thoughts and appraisals, vicious flower and theory A/B open an intro dialog and then
 * ChooseObsessionCompulsionActivity. Consequences and meaning open an intro dialog and then a
 * chooser of TheoryAB entries. onDestroy detaches the listener.
 */
package com.obriza.liberate.ocdapp.user.cbt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;
import com.obriza.liberate.ocdapp.user.activity.KnowledgeTextActivity;
import com.obriza.liberate.ocdapp.user.activity.ThoughtHistoryActivity;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.DialogObsessionsTheoryABsRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.TheoryABsRecyclerViewAdapter;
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

public class CBTActivity extends AppCompatActivity implements TheoryABsRecyclerViewAdapter.OnTheoryABClickListener,
        DialogObsessionsTheoryABsRecyclerViewAdapter.OnTheoryABDialogObsessionClickListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.home)
    ImageButton homeButton;
    @BindView(R.id.thoughts_and_appraisals_button)
    ImageButton thoughtsAndAppraisalsButton;
    @BindView(R.id.theory_a_b_button)
    ImageButton theoryABButton;
    @BindView(R.id.consequences_button)
    ImageButton consequencesButton;
    @BindView(R.id.meaning_button)
    ImageButton meaningButton;
    @BindView(R.id.vicious_flower_button)
    ImageButton viciousFlowerButton;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    /**
     * Holds the users/<uid> reference so onDestroy can detach the same listener it was attached
     * to. It stays null if onCreate never reaches the assignment.
     */
    private DatabaseReference databaseReference;

    private CBT cbt;
    /**
     * Set true in onStart and false in onStop. It starts as true, so it already reads true before
     * the first onStart.
     */
    private boolean active = true;

    /**
     * Only the thought_history item gets its own action. Every item, that one included, still
     * passes to super, and the framework receives super's return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.thought_history) {
            startActivity(new Intent(this, ThoughtHistoryActivity.class));
            // overridePendingTransition affects only the transition of the startActivity call just
            // before it, so it has to follow that call directly.
            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu provides the thought_history item that onOptionsItemSelected checks for.
        getMenuInflater().inflate(R.menu.cbt_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before ButterKnife.bind. The binding looks views up in
        // the window's decor view, and that view has no children until this call.
        setContentView(R.layout.cbt_activity);
        ButterKnife.bind(this);

        // Makes the toolbar the action bar, so the menu from onCreateOptionsMenu appears in it.
        setSupportActionBar(toolbar);

        // Glide loads each drawable into its view asynchronously, and with(this) ties the load to
        // this activity's lifecycle.
        Glide.with(this).load(R.drawable.background).into(imageView);
        Glide.with(this).load(R.drawable.thoughtsandappraisals).into(thoughtsAndAppraisalsButton);
        Glide.with(this).load(R.drawable.viciousflower).into(viciousFlowerButton);
        Glide.with(this).load(R.drawable.theoryab).into(theoryABButton);
        Glide.with(this).load(R.drawable.consequences).into(consequencesButton);
        Glide.with(this).load(R.drawable.meaning).into(meaningButton);

        // Wired here rather than in onDataChange, so this button works even before any user data
        // arrives or if none ever does. It opens KnowledgeTextActivity with type "cbt" and intro
        // false.
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CBTActivity.this, KnowledgeTextActivity.class);
                intent.putExtra("type", "cbt");
                intent.putExtra("intro", false);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        // getCurrentUser() is dereferenced directly, so a user must be signed in before this
        // activity is created. Otherwise this line throws a NullPointerException.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // A value listener fires once with the current data and again after every change under
        // this node until it is removed. Each call rebuilds all six button handlers around the
        // newest User.
        databaseReference.addValueEventListener(valueEventListener);
    }

    /**
     * Removing the listener stops Firebase from calling back into an activity whose views are
     * gone. The null check covers an onCreate that stopped before the reference was assigned.
     */
    @Override
    protected void onDestroy() {

        if(databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Field initializers run when the object is constructed, which is before onCreate, so this
     * listener is non-null when it is attached.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // When the user node is missing, no handler is attached, and the home and exercise
            // buttons stay inert.
            if(dataSnapshot.exists()) {
                // The handlers below capture this final user, so a click reads the data from the
                // snapshot that created that handler. A later change replaces every handler with
                // one that captures a newer user.
                final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                // finish() closes this screen and returns to the previous activity on the back
                // stack.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                // Each click builds a fresh intro dialog from cbt_intro_dialog and fills its
                // image, header and subtext. Its start button then closes the dialog and moves on.
                thoughtsAndAppraisalsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(CBTActivity.this);
                        // requestWindowFeature must come before setContentView. Android throws if
                        // a feature is requested after content has been added.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                        View view = LayoutInflater.from(CBTActivity.this).inflate(R.layout.cbt_intro_dialog, null);
                        dialog.setContentView(view);
                        ImageView imageView1 = (ImageView) view.findViewById(R.id.image);
                        TextView header = (TextView) view.findViewById(R.id.header);
                        TextView subtext = (TextView) view.findViewById(R.id.subtext);
                        Button start = (Button) view.findViewById(R.id.start_button);
                        Glide.with(CBTActivity.this).load(R.drawable.thoughtsandappraisals).into(imageView1);
                        header.setText(getString(R.string.thoughts_and_appraisals));
                        subtext.setText(Utils.getThoughtsAndAppraisalsHeader(CBTActivity.this));
                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(CBTActivity.this, ChooseObsessionCompulsionActivity.class);
                                intent.putExtra("type", "cbt");
                                // This button sends position 0. Vicious flower sends 2 and theory
                                // A/B sends 3, all three with type "cbt" to the same activity.
                                intent.putExtra("position", 0);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                            }
                        });
                        dialog.show();
                    }
                });

                // Follows the same intro-dialog pattern as thoughts and appraisals, with the
                // vicious flower image, text and position 2.
                viciousFlowerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(CBTActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                        View view = LayoutInflater.from(CBTActivity.this).inflate(R.layout.cbt_intro_dialog, null);
                        dialog.setContentView(view);
                        ImageView imageView1 = (ImageView) view.findViewById(R.id.image);
                        TextView header = (TextView) view.findViewById(R.id.header);
                        TextView subtext = (TextView) view.findViewById(R.id.subtext);
                        Button start = (Button) view.findViewById(R.id.start_button);
                        Glide.with(CBTActivity.this).load(R.drawable.viciousflower).into(imageView1);
                        header.setText(getString(R.string.my_vicious_flower));
                        subtext.setText(Utils.getViciousFlowerHeader(CBTActivity.this));
                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(CBTActivity.this, ChooseObsessionCompulsionActivity.class);
                                intent.putExtra("type", "cbt");
                                intent.putExtra("position", 2);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                            }
                        });
                        dialog.show();
                    }
                });

                // Follows the same intro-dialog pattern, with the theory A/B image, text and
                // position 3.
                theoryABButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(CBTActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                        View view = LayoutInflater.from(CBTActivity.this).inflate(R.layout.cbt_intro_dialog, null);
                        dialog.setContentView(view);
                        ImageView imageView1 = (ImageView) view.findViewById(R.id.image);
                        TextView header = (TextView) view.findViewById(R.id.header);
                        TextView subtext = (TextView) view.findViewById(R.id.subtext);
                        Button start = (Button) view.findViewById(R.id.start_button);
                        Glide.with(CBTActivity.this).load(R.drawable.theoryab).into(imageView1);
                        header.setText(getString(R.string.theory_a_b));
                        subtext.setText(Utils.getTheoryABHeader(CBTActivity.this));
                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(CBTActivity.this, ChooseObsessionCompulsionActivity.class);
                                intent.putExtra("type", "cbt");
                                intent.putExtra("position", 3);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                            }
                        });
                        dialog.show();
                    }
                });

                // Works in two stages. Start on the intro dialog replaces it with a chooser
                // listing the TheoryAB entries whose stepsDone is 1.
                consequencesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(CBTActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                        View view = LayoutInflater.from(CBTActivity.this).inflate(R.layout.cbt_intro_dialog, null);
                        dialog.setContentView(view);
                        ImageView imageView1 = (ImageView) view.findViewById(R.id.image);
                        TextView header = (TextView) view.findViewById(R.id.header);
                        TextView subtext = (TextView) view.findViewById(R.id.subtext);
                        Button start = (Button) view.findViewById(R.id.start_button);
                        Glide.with(CBTActivity.this).load(R.drawable.consequences).into(imageView1);
                        header.setText(getString(R.string.consequences));
                        subtext.setText(Utils.getTheoryABConsequencesHeader(CBTActivity.this));
                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The intro dialog is dismissed before the chooser is built. The
                                // new local dialog and view shadow the outer ones, so the continue
                                // handler below dismisses the chooser, not the intro.
                                dialog.dismiss();

                                final Dialog dialog = new Dialog(CBTActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                // This layout must contain recycler_view and continue_button for
                                // the two lookups below.
                                View view = LayoutInflater.from(CBTActivity.this).inflate(R.layout.dialog_choose_theory_a_b, null);
                                dialog.setContentView(view);
                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                                Button button = (Button) view.findViewById(R.id.continue_button);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CBTActivity.this,
                                        LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(linearLayoutManager);

                                // getCbt() is dereferenced without a check, so the user object
                                // must carry a CBT. The snackbar appears when the map is null
                                // or empty, or when the filter below leaves nothing.
                                if(user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0) {
                                    ArrayList<TheoryAB> arrayList = new ArrayList<TheoryAB>();
                                    // Copies the map's values into a list, so the chooser follows
                                    // the map's value iteration order.
                                    ArrayList<TheoryAB> finishedList = new ArrayList<TheoryAB>(user.getCbt().getTheoryABs().values());
                                    for (int i = 0; i < finishedList.size(); i++) {
                                        // Keeps only entries whose stepsDone is exactly 1. For
                                        // example, three entries at 0, 2 and 2 leave nothing, so
                                        // the snackbar is shown instead of the chooser.
                                        if (finishedList.get(i).getStepsDone() == 1) {
                                            arrayList.add(finishedList.get(i));
                                        }
                                    }
                                    // The adapter receives only the filtered entries, along with
                                    // this activity as its click listener, the layout manager and
                                    // the captured user.
                                    final TheoryABsRecyclerViewAdapter recyclerViewAdapter = new TheoryABsRecyclerViewAdapter(CBTActivity.this, arrayList, CBTActivity.this,
                                            linearLayoutManager, user);
                                    recyclerView.setAdapter(recyclerViewAdapter);
                                    // Continue does nothing until the adapter reports a selection.
                                    // Once one exists, the selected TheoryAB goes to
                                    // TheoryABConsequencesActivity with index 0. Putting it in an
                                    // extra compiles only because TheoryAB is Serializable or
                                    // Parcelable.
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (recyclerViewAdapter.isSelected()) {
                                                Intent intent = new Intent(CBTActivity.this, TheoryABConsequencesActivity.class);
                                                intent.putExtra("index", 0);
                                                intent.putExtra("theoryAB", recyclerViewAdapter.getSelectedTheoryAB());
                                                // The chooser is closed before the next screen
                                                // starts, so it is not left open behind it.
                                                dialog.dismiss();
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                            }
                                        }
                                    });
                                    // The continue handler is attached before this check. When the
                                    // filtered list is empty, the chooser dialog is built but
                                    // never shown, and the snackbar takes its place.
                                    if (arrayList.isEmpty()) {
                                        Snackbar.make(coordinatorLayout, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                    } else {
                                        dialog.show();
                                    }
                                }else{
                                    Snackbar.make(coordinatorLayout, getString(R.string.finish_theory_a_b), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Only the intro is shown here. The chooser appears after start is
                        // pressed, and only when matching entries exist.
                        dialog.show();
                    }
                });

                // Mirrors consequences, but keeps entries whose stepsDone is exactly 2, opens
                // TheoryABMeaningActivity and warns with finish_previous_steps. For example,
                // entries at 1, 2 and 2 give this chooser two rows and the consequences chooser
                // one.
                meaningButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(CBTActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                        View view = LayoutInflater.from(CBTActivity.this).inflate(R.layout.cbt_intro_dialog, null);
                        dialog.setContentView(view);
                        ImageView imageView1 = (ImageView) view.findViewById(R.id.image);
                        TextView header = (TextView) view.findViewById(R.id.header);
                        TextView subtext = (TextView) view.findViewById(R.id.subtext);
                        Button start = (Button) view.findViewById(R.id.start_button);
                        Glide.with(CBTActivity.this).load(R.drawable.meaning).into(imageView1);
                        header.setText(getString(R.string.meaning));
                        subtext.setText(Utils.getTheoryABMeaningHeader(CBTActivity.this));
                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                final Dialog dialog = new Dialog(CBTActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                View view = LayoutInflater.from(CBTActivity.this).inflate(R.layout.dialog_choose_theory_a_b, null);
                                dialog.setContentView(view);
                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                                Button button = (Button) view.findViewById(R.id.continue_button);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CBTActivity.this,
                                        LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(linearLayoutManager);

                                // getCbt() is dereferenced here as well, so the user object must
                                // carry a CBT. The snackbar covers both a null map and an empty
                                // one.
                                if(user.getCbt().getTheoryABs() != null && user.getCbt().getTheoryABs().size() > 0) {
                                    ArrayList<TheoryAB> arrayList = new ArrayList<TheoryAB>();
                                    ArrayList<TheoryAB> finishedList = new ArrayList<TheoryAB>(user.getCbt().getTheoryABs().values());
                                    for (int i = 0; i < finishedList.size(); i++) {
                                        if (finishedList.get(i).getStepsDone() == 2) {
                                            arrayList.add(finishedList.get(i));
                                        }
                                    }
                                    final TheoryABsRecyclerViewAdapter recyclerViewAdapter = new TheoryABsRecyclerViewAdapter(CBTActivity.this,
                                            arrayList, CBTActivity.this, linearLayoutManager, user);
                                    recyclerView.setAdapter(recyclerViewAdapter);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Continue stays inert until a row is selected. Index
                                            // 0 and the selected entry go in the intent extras, as
                                            // in the consequences flow.
                                            if (recyclerViewAdapter.isSelected()) {
                                                Intent intent = new Intent(CBTActivity.this, TheoryABMeaningActivity.class);
                                                intent.putExtra("index", 0);
                                                intent.putExtra("theoryAB", recyclerViewAdapter.getSelectedTheoryAB());
                                                dialog.dismiss();
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                                            }
                                        }
                                    });
                                    // Shown when entries exist but none has reached stepsDone 2.
                                    if (arrayList.isEmpty()) {
                                        Snackbar.make(coordinatorLayout, getString(R.string.finish_previous_steps), Snackbar.LENGTH_SHORT).show();
                                    } else {
                                        dialog.show();
                                    }
                                }else{
                                    Snackbar.make(coordinatorLayout, getString(R.string.finish_previous_steps), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show();
                    }
                });

            }
        }

        // On a failed or denied read the error message is shown, and buttons that were never
        // wired stay inert.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Toast.makeText(CBTActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onStart() {
        // Marks the activity as visible before the framework's own start handling.
        active = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Cleared when the activity is no longer visible. It is set again on the next onStart.
        active = false;
        super.onStop();
    }

    /**
     * Needed for TheoryABsRecyclerViewAdapter.OnTheoryABClickListener, because both choosers pass
     * this activity to the adapter as that listener. The continue buttons read the choice through
     * isSelected and getSelectedTheoryAB.
     */
    @Override
    public void onTheoryABClick(TheoryAB theoryAB) {
    }

    /**
     * Needed for
     * DialogObsessionsTheoryABsRecyclerViewAdapter.OnTheoryABDialogObsessionClickListener. No
     * adapter of that type is created in this class.
     */
    @Override
    public void onTheoryABDialogObsessionClick(Obsession obsession) {
    }
}
