/*
 * Runs a step-by-step screen that records a trigger: its text, optionally an obsession and an
 * anxiety level, the compulsions it leads to, and a belief. It then saves the result as a
 * fear-ladder trigger inside the signed-in user's record in Firebase Realtime Database. The "type"
 * extra chooses the flow. With no extra there are five steps, including choosing an obsession from
 * a live list. With "obsession" there are four steps for an obsession passed in the intent. With
 * "fearLadder" there are three steps, and the anxiety comes from the intent. Each step method
 * redraws the shared views for the current value of number and replaces the Continue and home
 * handlers; those handlers change number by one and call the same method again. The static
 * trigger, obsession and compulsions carry state between steps and are also edited by the nested
 * bottom sheet. The last step reads the user once, changes that copy, writes the whole user back
 * and closes.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.CompulsionInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.AddCompulsionRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.ChooseObsessionRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.obsessions.AddObsessionActivity;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hosts all three flows in one layout, showing and hiding the same text field, dial, lists and add
 * button as the step changes. It passes itself to both recycler adapters as their click listener.
 */
public class TriggerEntryActivity extends AppCompatActivity implements AddCompulsionRecyclerViewAdapter.OnAddCompulsionClickListener, AddCompulsionRecyclerViewAdapter.OnDeleteAddCompulsionClickListener, ChooseObsessionRecyclerViewAdapter.OnChooseObsessionClickListener {

    @BindView(R.id.home)
    ImageButton homeButton;

    @BindView(R.id.text_view)
    TextView addView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edit_text)
    EditText editText;

    @BindView(R.id.obsessions_recycler_view)
    RecyclerView recyclerView;

    /**
     * List of the compulsions chosen for this trigger. It is looked up with findViewById in
     * onCreate, not bound by ButterKnife, and is passed to each bottom sheet so a new entry can
     * make it visible.
     */
    private RecyclerView compulsionsRecyclerView;

    /**
     * Layout manager for compulsionsRecyclerView only; step 2 of the five-step flow gives the
     * obsessions list its own manager.
     */
    private LinearLayoutManager layoutManager;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.progress_text)
    TextView progressView;

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.header_question)
    TextView headerView;

    @BindView(R.id.header_subtext)
    TextView subtextView;

    @BindView(R.id.continue_button)
    Button continueButton;

    @BindView(R.id.croller)
    CircleSeekBar croller;

    @BindView(R.id.anxiety_view)
    TextView anxietyView;

    @BindView(R.id.add)
    ConstraintLayout fab;

    /**
     * The one compulsion adapter, built in onCreate around the static compulsions list. Every
     * bottom sheet and onActivityResult adds to this same adapter, and each compulsion step
     * refreshes it when drawn.
     */
    private AddCompulsionRecyclerViewAdapter adapter;

    /**
     * User node that holds the live valueEventListener. Only step 2 of the five-step flow sets it;
     * onDestroy uses it to detach. The save handlers use their own local reference instead.
     */
    private DatabaseReference databaseReference;

    // Static 'temporary' objects
    private static Trigger trigger;
    /**
     * Obsession the trigger is filed under. In the two preset flows it comes from the "obsession"
     * extra; in the five-step flow it comes from the row picked in step 2. It is static so that
     * the static nested bottom sheet can read it. The bottom sheet and onActivityResult skip
     * linking to it when it is null.
     */
    private static Obsession obsession;
    /**
     * Compulsions collected for this trigger. onCreate replaces it with an empty list and hands it
     * to the adapter, and every save loop walks it to link each compulsion to the new fear-ladder
     * trigger.
     */
    private static ArrayList<Compulsion> compulsions;

    /**
     * belief holds plain, not encoded, text. It is prefilled from the edited trigger, then updated
     * by the last step's watcher, and Base64-encoded only when building the saved trigger.
     * uniqueId is the edited trigger's id and stays null for a new one; only the obsession flow's
     * save passes it on.
     */
    private String belief = null, uniqueId = null;

    /**
     * number is the 1-based step of whichever flow is running, and every Continue and back handler
     * moves it by exactly one before redrawing. anxiety is used only by the fear-ladder flow: it
     * is the "anxiety" extra plus one, so an extra of 4 gives 5.
     */
    private int number = 1, anxiety = -1;

    /**
     * Set when the intent has "edit". The obsession flow then rebuilds the trigger from the parcel
     * and merges the old compulsion ids when saving.
     */
    private boolean edit = false;

    /**
     * Assigned only in the obsession flow's save callback.
     */
    private User user;

    /**
     * Live listener on the user's node, attached in step 2 of the five-step flow. Each delivery
     * rebuilds the obsession list from the user's obsessions map and rebinds Continue. Any later
     * change under the node, such as an obsession added from the add button, therefore redraws the
     * list, and Continue uses the newest snapshot.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot)
        {
            if (dataSnapshot.exists())
            {
                final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                // This activity is passed as the click listener, but the choice is read back
                // through getSelectedUid when Continue is pressed, not through the callback.
                final ChooseObsessionRecyclerViewAdapter adapter = new ChooseObsessionRecyclerViewAdapter(TriggerEntryActivity.this, new ArrayList<Obsession>(user.getObsessions().values()), (LinearLayoutManager) recyclerView.getLayoutManager(), TriggerEntryActivity.this);
                recyclerView.setAdapter(adapter);
                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Continue does nothing until a row is selected. The selected id is looked
                        // up in the same snapshot's map to set the static obsession that the save
                        // step later uses.
                        if (adapter.getSelectedUid() != null)
                        {
                            obsession = user.getObsessions().get(adapter.getSelectedUid());
                            recyclerView.setVisibility(View.GONE);
                            fab.setVisibility(View.GONE);

                            // Leaves step 2: the list and add button are hidden first, then step
                            // 3, the anxiety dial, is drawn.
                            number++;
                            changePosition();
                        }
                    }
                });
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError)
        {
            // A read error is only shown as a long toast; the list stays as it was.
            Toast.makeText(TriggerEntryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Binds the views, reads the intent to pick the flow and seed the state, draws step 1, and
     * then builds the compulsion adapter and the first home handler. The step method runs before
     * the adapter exists; this works because step 1 of every flow only uses the text field.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trigger_entry_activity);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Loads the background drawable into the header image through Glide.
        Glide.with(this).load(R.drawable.background).into(imageView);

        compulsionsRecyclerView = findViewById(R.id.compulsions_recycler_view);

        // Decides the flow: null, "fearLadder" or "obsession". Any other value draws no step.
        final String extra = getIntent().getStringExtra("type");

        // Any flow reads the id and the decoded belief when "edit" is present. Only the
        // "obsession" case below also restores the trigger text and the compulsion ids.
        if (getIntent().hasExtra("edit"))
        {
            FearLadderTrigger fearLadderTrigger = getIntent().<FearLadderTrigger>getParcelableExtra("trigger");
            uniqueId = fearLadderTrigger.getUniqueId();
            belief = Utils.base64Decode(fearLadderTrigger.getBelief());

            edit = true;
        }

        // A fresh Trigger for each launch replaces the static one, so text and compulsion ids from
        // an earlier run are not kept. Its null text makes step 1 show an empty field.
        trigger = new Trigger(null, 0, 0, new LinkedHashMap<String, CompulsionInstance>(), -1);
        // Without a "type" the five-step flow runs and the obsession is chosen in step 2;
        // otherwise the obsession comes from the intent.
        if (extra == null)
            changePosition();
        else
        {
            obsession = getIntent().<Obsession>getParcelableExtra("obsession");
            switch (extra)
            {
                case "fearLadder":
                    // Shifts the extra up by one so it matches the one-based value the dial flows
                    // store. The save subtracts one again to get the step index, so an extra of 4
                    // is saved at step index 4.
                    anxiety = getIntent().getIntExtra("anxiety", -1) + 1;
                    changePositionFearLadder();
                    break;
                case "obsession":
                    if (edit)
                    {
                        // Reads the same parcel that the "edit" block above read, this time for
                        // its text, compulsion map and anxiety.
                        FearLadderTrigger test = getIntent().<FearLadderTrigger>getParcelableExtra("trigger");
                        LinkedHashMap<String, CompulsionInstance> compulsions = new LinkedHashMap<>();

                        // The keys of the trigger's compulsion map are the compulsion ids.
                        ArrayList<String> uniqueIds = new ArrayList<>(test.getCompulsionUids().keySet());
                        for (String string : uniqueIds)
                        {
                            compulsions.put(string, new CompulsionInstance(0, 0, string));
                        }

                        // Rebuilds the trigger from the stored encoded text and the compulsion
                        // ids, with each instance count at 0. The stored zero-based anxiety plus
                        // one gives the shown value: a stored 3 becomes 4, which puts the dial at
                        // position 3, and its listener labels that 4.
                        trigger = new Trigger(test.getTrigger(), 0, number, compulsions, test.getAnxiety() + 1);
                    }

                    // Edited compulsions are not reloaded into the compulsions list; the old ids
                    // are added back to the trigger only when saving.
                    changePositionObsession();
                    break;
            }
        }

        // Created after step 1 has been drawn; step 1 never reads the list or the adapter.
        compulsions = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        compulsionsRecyclerView.setLayoutManager(layoutManager);
        // This activity serves as both the add and the delete listener.
        adapter = new AddCompulsionRecyclerViewAdapter(this, compulsions, this, this);
        compulsionsRecyclerView.setAdapter(adapter);

        // Set after step 1 was drawn, so this listener, not step 1's close handler, is the active
        // one when the screen opens. It finishes in every flow but plays the slide-down exit only
        // for "fearLadder". Later steps replace it as soon as the user moves.
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                if (extra != null)
                    if (extra.equals("fearLadder"))
                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
    }

    /**
     * Draws one step of the five-step flow: text, obsession, anxiety, compulsions, belief. Each
     * case sets its header and views and replaces the Continue and home handlers. The bar animates
     * to number*20 out of the ProgressBar default maximum of 100, so step 3 shows 60 and step 5
     * fills it.
     */
    private void changePosition()
    {
        progressView.setText(String.valueOf(number) + "/5");
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", number * 20);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        switch (number)
        {
            case 1:
                // Coming back from step 2 shows the text already saved, decoded from Base64, and
                // sets the button to continue.
                if (trigger.getTrigger() != null)
                {
                    editText.setText(Utils.base64Decode(trigger.getTrigger()));
                    continueButton.setText(getString(R.string.continue_large));
                }
                else
                {
                    editText.setText("");
                }

                subtextView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                headerView.setText(getString(R.string.trigger_q_1));
                subtextView.setText(getString(R.string.trigger_subtext_1));
                // Continue ignores blank or whitespace-only input. Otherwise it stores the trimmed
                // text Base64-encoded in the trigger and hides the field before moving on.
                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (!Utils.getTrimmedString(editText).isEmpty())
                        {
                            number++;

                            trigger.setTrigger(Utils.base64Encode(Utils.getTrimmedString(editText)));

                            subtextView.setVisibility(View.GONE);
                            editText.setVisibility(View.GONE);

                            changePosition();
                        }
                    }
                });

                // addTextChangedListener adds a watcher rather than replacing one, so each visit
                // to step 1 attaches another. These watchers only relabel the button once the
                // field has any text.
                editText.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        if (!editable.toString().equals(""))
                            continueButton.setText(getString(R.string.continue_large));
                    }
                });

                // Step 1 shows a close icon; later steps switch it to a back arrow.
                homeButton.setImageDrawable(getDrawable(R.drawable.close_white));

                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        finish();
                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                    }
                });
                break;
            case 2:
                // Setup and populate obsessions recyclerview
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                // A new manager is created on each visit to step 2.
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
                addView.setText(getString(R.string.add_new_obsession));
                // Opens AddObsessionActivity over this screen with a slide-up entry.
                fab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(TriggerEntryActivity.this, AddObsessionActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    }
                });
                headerView.setText(getString(R.string.choose_obsession_trigger));
                subtextView.setVisibility(View.VISIBLE);
                subtextView.setText(getString(R.string.mandatory));

                FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

                // The list fills in asynchronously from the listener. Without a signed-in user no
                // listener is attached and the list stays empty.
                if (FirebaseAuth.getInstance().getCurrentUser() != null)
                {
                    databaseReference = mFirebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                    databaseReference.addValueEventListener(valueEventListener);
                }

                homeButton.setImageDrawable(getDrawable(R.drawable.left_white));
                // Goes back to step 1, which shows the saved text again.
                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        recyclerView.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);
                        subtextView.setVisibility(View.GONE);

                        number--;
                        changePosition();
                    }
                });
                break;
            case 3:
                anxietyView.setVisibility(View.VISIBLE);

                headerView.setText(getString(R.string.anxiety_trigger));
                croller.setVisibility(View.VISIBLE);

                // Restores the dial when coming back from step 4. The stored value is one-based
                // and the dial is zero-based, so a stored 7 puts the dial at 6.
                if (trigger.getAnxiety() > -1)
                {
                    croller.setCurProcess(trigger.getAnxiety() - 1);
                }
                fab.setVisibility(View.GONE);

                // No icon is set here; the back arrow from step 2 stays.
                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        croller.setVisibility(View.GONE);
                        anxietyView.setVisibility(View.GONE);

                        number--;
                        changePosition();
                    }
                });

                // The label is the dial value plus one, so position 0 reads 1 and position 9 reads
                // 10.
                croller.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onChanged(CircleSeekBar circleSeekBar, int i)
                    {
                        anxietyView.setText(String.valueOf(i+1));
                    }
                });

                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // As in the obsession flow, the stored anxiety is the number the user
                        // saw, one more than the zero-based seek bar value.
                        trigger.setAnxiety(croller.getCurProcess()+1);

                        if (trigger.getAnxiety() > -1)
                        {
                            croller.setVisibility(View.GONE);
                            anxietyView.setVisibility(View.GONE);

                            number++;
                            changePosition();
                        }
                    }
                });

                break;
            case 4:
                // Redrawing from the static list is what keeps compulsions added earlier visible
                // after going back and returning to this step.
                if (compulsions != null && compulsions.size() > 0)
                {
                    compulsionsRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setCompulsions(compulsions);
                    adapter.notifyDataSetChanged();
                }
                else
                    compulsionsRecyclerView.setVisibility(View.GONE);

                continueButton.setText(getString(R.string.continue_large));
                fab.setVisibility(View.VISIBLE);
                headerView.setText(getString(R.string.your_compulsions));
                subtextView.setVisibility(View.VISIBLE);
                subtextView.setText(getString(R.string.compulsions_trigger));
                compulsionsRecyclerView.setVisibility(View.VISIBLE);
                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        subtextView.setVisibility(View.GONE);
                        compulsionsRecyclerView.setVisibility(View.GONE);

                        number--;
                        changePosition();
                    }
                });

                addView.setText(getString(R.string.add_compulsion_small));
                // Each press creates a new sheet and hands it the shared adapter and list view,
                // which its Done handler writes into directly.
                fab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        AddCompulsionBottomSheetDialogFragment x = new AddCompulsionBottomSheetDialogFragment();
                        x.setAdapter(adapter);
                        x.setCompulsionsRecyclerView(compulsionsRecyclerView);
                        x.show(getSupportFragmentManager(), x.getTag());
                    }
                });

                // No check here: the trigger may be saved with no compulsions, and the save loop
                // then does nothing.
                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        number++;
                        subtextView.setVisibility(View.GONE);
                        compulsionsRecyclerView.setVisibility(View.GONE);
                        changePosition();
                    }
                });
                break;
            case 5:
                // The belief is kept decoded, so it is shown as it is, unlike the trigger text,
                // which is decoded from Base64.
                if (belief != null)
                    editText.setText(belief);
                else
                    editText.setText("");

                continueButton.setText(getString(R.string.finish));

                subtextView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                headerView.setText(getString(R.string.compulsions_trigger_question));

                subtextView.setVisibility(View.GONE);
                // Uses the same field as step 1. The step check keeps step 1 typing out of belief,
                // because all the added watchers stay attached to the field.
                editText.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        if (number == 5)
                            belief = editable.toString();
                    }
                });

                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Continue needs a non-blank field before any read or write starts.
                        if (!Utils.getTrimmedString(editText).isEmpty())
                        {

                            FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

                            // Without a signed-in user the press does nothing and the screen stays
                            // open.
                            if (FirebaseAuth.getInstance().getCurrentUser() == null)
                                return;

                            final DatabaseReference databaseReference = mFirebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                            // Get the current user
                            databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    // Reads the whole user once, edits the deserialized copy and
                                    // writes it all back. An empty snapshot saves nothing and
                                    // leaves the screen open.
                                    if (dataSnapshot.exists())
                                    {
                                        // De-serialize the user
                                        User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                                        // Looks the obsession up again in the fresh data by the
                                        // static obsession's id, so the changes apply to the
                                        // stored copy, not the static object.
                                        Obsession obsession1 = user.getObsessions().get(obsession.getUniqueId());

                                        // The id argument is null for a new trigger. Anxiety is
                                        // stored minus one, as the zero-based step index.
                                        // Trigger text is already encoded, while belief is encoded
                                        // here from the raw text the watcher captured, untrimmed.
                                        FearLadderTrigger fearLadderTrigger = new FearLadderTrigger(trigger.getTrigger(), new LinkedHashMap<>(), null, trigger.getAnxiety() - 1, new LinkedHashMap<>(), Utils.base64Encode(belief), obsession.getUniqueId());

                                        // Each compulsion gets a back-reference holding the
                                        // trigger id, the obsession id and the zero-based anxiety.
                                        // It is stored in the user's compulsions map by its id,
                                        // added to the trigger's compulsion map with an empty
                                        // value, and added to the obsession.
                                        for (Compulsion compulsion : compulsions)
                                        {

                                            compulsion.getInfoFearLadderTriggers().add(new InfoFearLadderTrigger(fearLadderTrigger.getUniqueId(), obsession1.getUniqueId(), fearLadderTrigger.getAnxiety()));
                                            user.getCompulsions().put(compulsion.getUniqueId(), compulsion);

                                            fearLadderTrigger.getCompulsionUids().put(compulsion.getUniqueId(), "");
                                            obsession1.addCompulsion(compulsion);
                                        }

                                        // Checking for fear ladder steps creation
                                        if (obsession1.getFearLadderSteps() == null || obsession1.getFearLadderSteps().size() == 0) {
                                            for (int x = 0; x < 10; x++) {
                                                obsession1.getFearLadderSteps().add(new FearLadderStep(new LinkedHashMap<String, FearLadderTrigger>(), x, obsession1.getUniqueId(), false, false));
                                            }
                                        }

                                        // An anxiety of 0 would give step index -1 below, so it
                                        // is raised to 1 first.
                                        if (trigger.getAnxiety() == 0)
                                            trigger.setAnxiety(1);

                                        // The list holds ten steps at indices 0 to 9, so the
                                        // stored anxiety must lie between 1 and 10 here. A dial at
                                        // 5 shows "6", stores 6 and files the trigger under step
                                        // index 5, whose saved anxiety is also 5.
                                        obsession1.getFearLadderSteps().get(trigger.getAnxiety()-1).getTriggers().put(fearLadderTrigger.getUniqueId(), fearLadderTrigger);

                                        // Puts the edited obsession back under its id, so the
                                        // write below includes the new step contents.
                                        user.getObsessions().put(obsession1.getUniqueId(), obsession1);

                                        // finish runs as soon as this call returns; the screen
                                        // does not wait for any confirmation.
                                        FirebaseUtils.setValueOfUserInFirebase(user, databaseReference);

                                        finish();
                                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                    Toast.makeText(TriggerEntryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });

                // Back from the belief step to the compulsions step; belief keeps what was typed.
                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        number--;
                        subtextView.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                        changePosition();
                    }
                });
                break;
        }
    }

    /**
     * Four-step flow for an obsession passed in the intent: text, anxiety, compulsions, belief. It
     * follows the same pattern as changePosition. The maximum is set to 100 and the bar animates
     * to number*25, so step 2 shows 50 and step 4 fills it.
     */
    private void changePositionObsession()
    {
        progressView.setText(String.valueOf(number) + "/4");
        progressBar.setMax(100);
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", number*25);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        switch (number)
        {
            case 1:
                // In edit mode the prefilled trigger shows its decoded text here on first draw.
                if (trigger.getTrigger() != null)
                {
                    editText.setText(Utils.base64Decode(trigger.getTrigger()));
                    continueButton.setText(getString(R.string.continue_large));
                }
                else
                {
                    editText.setText("");
                }

                subtextView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                headerView.setText(getString(R.string.trigger_q_1));
                subtextView.setText(getString(R.string.trigger_subtext_1));
                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Same rule as the five-step flow: blank input is ignored, and the trimmed
                        // text is stored Base64-encoded.
                        if (!Utils.getTrimmedString(editText).isEmpty())
                        {
                            number++;
                            subtextView.setVisibility(View.GONE);
                            editText.setVisibility(View.GONE);

                            trigger.setTrigger(Utils.base64Encode(Utils.getTrimmedString(editText)));
                            changePositionObsession();
                        }
                    }
                });

                homeButton.setImageDrawable(getDrawable(R.drawable.close_white));

                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        finish();
                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                    }
                });
                break;
            case 2:
                anxietyView.setVisibility(View.VISIBLE);

                headerView.setText(getString(R.string.anxiety_trigger));
                croller.setVisibility(View.VISIBLE);

                // In edit mode this restores the stored anxiety on first arrival; coming back from
                // step 3 restores the value chosen on Continue.
                if (trigger.getAnxiety() > -1)
                {
                    croller.setCurProcess(trigger.getAnxiety() - 1);
                }

                croller.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onChanged(CircleSeekBar circleSeekBar, int i)
                    {
                        anxietyView.setText(String.valueOf(i+1));
                    }
                });

                // The arrow replaces the close icon because going back from here returns to step 1
                // instead of closing.
                homeButton.setImageDrawable(getDrawable(R.drawable.left_white));
                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        croller.setVisibility(View.GONE);
                        anxietyView.setVisibility(View.GONE);

                        number--;
                        changePositionObsession();
                    }
                });

                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The dial value plus one is stored, so dial 0 becomes 1 and dial 9
                        // becomes 10, matching the label.
                        trigger.setAnxiety(croller.getCurProcess()+1);

                        if (trigger.getAnxiety() > -1)
                        {
                            croller.setVisibility(View.GONE);
                            anxietyView.setVisibility(View.GONE);

                            number++;
                            changePositionObsession();
                        }
                    }
                });

                break;
            case 3:
                // Shows compulsions added earlier in this session; in edit mode the old ones are
                // not listed here.
                if (compulsions != null && compulsions.size() > 0)
                {
                    compulsionsRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setCompulsions(compulsions);
                    adapter.notifyDataSetChanged();
                }
                else
                    compulsionsRecyclerView.setVisibility(View.GONE);

                continueButton.setText(getString(R.string.continue_large));
                fab.setVisibility(View.VISIBLE);
                headerView.setText(getString(R.string.your_compulsions));
                subtextView.setVisibility(View.VISIBLE);
                subtextView.setText(getString(R.string.compulsions_trigger));
                compulsionsRecyclerView.setVisibility(View.VISIBLE);
                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        subtextView.setVisibility(View.GONE);
                        compulsionsRecyclerView.setVisibility(View.GONE);
                        // This back handler also hides the add button, which step 2 does not hide
                        // itself.
                        fab.setVisibility(View.GONE);

                        number--;
                        changePositionObsession();
                    }
                });

                addView.setText(getString(R.string.add_compulsion_small));
                fab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        AddCompulsionBottomSheetDialogFragment x = new AddCompulsionBottomSheetDialogFragment();
                        x.setCompulsionsRecyclerView(compulsionsRecyclerView);
                        x.setAdapter(adapter);
                        x.show(getSupportFragmentManager(), x.getTag());
                    }
                });

                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        number++;
                        subtextView.setVisibility(View.GONE);
                        compulsionsRecyclerView.setVisibility(View.GONE);
                        changePositionObsession();
                    }
                });
                break;
            case 4:
                // In edit mode this shows the decoded belief read in onCreate.
                if (belief != null)
                    editText.setText(belief);
                else
                    editText.setText("");

                continueButton.setText(getString(R.string.finish));

                subtextView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                headerView.setText(getString(R.string.compulsions_trigger_question));

                subtextView.setVisibility(View.GONE);
                // Shares the text field with step 1; the step check stops step 1 text from being
                // recorded as the belief.
                editText.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        if (number == 4)
                            belief = editable.toString();
                    }
                });

                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Requires a non-blank belief before reading the user.
                        if (!Utils.getTrimmedString(editText).isEmpty())
                        {

                            FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

                            if (FirebaseAuth.getInstance().getCurrentUser() == null)
                                return;

                            final DatabaseReference databaseReference = mFirebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                            databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    if (dataSnapshot.exists())
                                    {
                                        // Stores the user in the field, unlike the other two save
                                        // handlers, which use a local.
                                        user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                                        Obsession obsession1 = user.getObsessions().get(obsession.getUniqueId());

                                        // Passes uniqueId, which is the edited trigger's id or
                                        // null for a new one. The obsession id comes from the
                                        // fresh copy.
                                        FearLadderTrigger fearLadderTrigger = new FearLadderTrigger(trigger.getTrigger(), new LinkedHashMap<>(), uniqueId, trigger.getAnxiety()-1, new LinkedHashMap<>(), Utils.base64Encode(belief), obsession1.getUniqueId());

                                        for (Compulsion compulsion : compulsions)
                                        {

                                            compulsion.getInfoFearLadderTriggers().add(new InfoFearLadderTrigger(fearLadderTrigger.getUniqueId(), obsession1.getUniqueId(), fearLadderTrigger.getAnxiety()));
                                            user.getCompulsions().put(compulsion.getUniqueId(), compulsion);

                                            fearLadderTrigger.getCompulsionUids().put(compulsion.getUniqueId(), "");
                                            obsession1.addCompulsion(compulsion);
                                        }

                                        // In edit mode the compulsion ids the trigger already had
                                        // are merged in. The map is keyed by id, so an id that is
                                        // both new and old appears once. The parcel is read from
                                        // the intent again here.
                                        if (edit)
                                            fearLadderTrigger.getCompulsionUids().putAll(getIntent().<FearLadderTrigger>getParcelableExtra("trigger").getCompulsionUids());

                                        if (obsession1.getFearLadderSteps() == null || obsession1.getFearLadderSteps().size() == 0)
                                        {
                                            for (int x = 0; x < 10; x++)
                                            {
                                                obsession1.getFearLadderSteps().add(new FearLadderStep(new LinkedHashMap<String, FearLadderTrigger>(), x, obsession1.getUniqueId(), false, false));
                                            }
                                        }

                                        // Takes this trigger id out of every step before placing
                                        // it, so a change of anxiety moves the trigger rather than
                                        // leaving a copy. If the id is kept, an edit from shown 4
                                        // to shown 7 removes it from index 3 and files it at index
                                        // 6.
                                        for (FearLadderStep step : obsession1.getFearLadderSteps())
                                            step.getTriggers().remove(fearLadderTrigger.getUniqueId());

                                        // The step index is the stored anxiety minus one. This
                                        // flow has no raise from 0, because step 2 always stores
                                        // the dial value plus one.
                                        obsession1.getFearLadderSteps().get(trigger.getAnxiety()-1).getTriggers().put(fearLadderTrigger.getUniqueId(), fearLadderTrigger);

                                        user.getObsessions().put(obsession1.getUniqueId(), obsession1);

                                        FirebaseUtils.setValueOfUserInFirebase(user, databaseReference);

                                        finish();
                                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                    Toast.makeText(TriggerEntryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });

                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        number--;
                        subtextView.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                        changePositionObsession();
                    }
                });
                break;
        }
    }

    /**
     * Three-step flow for a trigger added straight to a fear-ladder step: text, compulsions,
     * belief. There is no dial; the anxiety is fixed from the intent. The maximum is 90 and the
     * bar animates to number*30, so step 1 shows 30 and step 3 fills it.
     */
    private void changePositionFearLadder()
    {
        progressView.setText(String.valueOf(number) + "/3");
        progressBar.setMax(90);
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", number*30);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        // Reapplied on each redraw, so the preset value is always the one saved.
        trigger.setAnxiety(anxiety);

        switch (number)
        {
            case 1:
                if (trigger.getTrigger() != null)
                {
                    editText.setText(Utils.base64Decode(trigger.getTrigger()));
                    continueButton.setText(getString(R.string.continue_large));
                }
                else
                    editText.setText("");

                subtextView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                headerView.setText(getString(R.string.trigger_q_1));
                subtextView.setText(getString(R.string.trigger_subtext_1));
                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Blank input is ignored, as in the other flows; the trimmed text is
                        // stored encoded.
                        if (!Utils.getTrimmedString(editText).isEmpty())
                        {
                            number++;
                            trigger.setTrigger(Utils.base64Encode(Utils.getTrimmedString(editText)));

                            subtextView.setVisibility(View.GONE);
                            editText.setVisibility(View.GONE);
                            changePositionFearLadder();
                        }
                    }
                });

                homeButton.setImageDrawable(getDrawable(R.drawable.close_white));

                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        finish();
                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                    }
                });
                break;
            case 2:
                if (compulsions != null && compulsions.size() > 0)
                {
                    compulsionsRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setCompulsions(compulsions);
                    adapter.notifyDataSetChanged();
                }
                else
                    compulsionsRecyclerView.setVisibility(View.GONE);

                continueButton.setText(getString(R.string.continue_large));
                fab.setVisibility(View.VISIBLE);
                headerView.setText(getString(R.string.your_compulsions));
                subtextView.setVisibility(View.VISIBLE);
                subtextView.setText(getString(R.string.compulsions_trigger));
                compulsionsRecyclerView.setVisibility(View.VISIBLE);

                // Going back from here returns to step 1, so the close icon becomes an arrow.
                homeButton.setImageDrawable(getDrawable(R.drawable.left_white));
                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        subtextView.setVisibility(View.GONE);
                        // The adapter's list is the shared static list, so this keeps the same
                        // object.
                        compulsions = adapter.getCompulsions();
                        compulsionsRecyclerView.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);

                        number--;
                        changePositionFearLadder();
                    }
                });

                addView.setText(getString(R.string.add_compulsion_small));
                // Opens the same bottom sheet as the other flows, wired to the shared adapter and
                // list view.
                fab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        AddCompulsionBottomSheetDialogFragment x = new AddCompulsionBottomSheetDialogFragment();
                        x.setCompulsionsRecyclerView(compulsionsRecyclerView);
                        x.setAdapter(adapter);
                        x.show(getSupportFragmentManager(), x.getTag());
                    }
                });

                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        number++;
                        subtextView.setVisibility(View.GONE);
                        compulsionsRecyclerView.setVisibility(View.GONE);
                        changePositionFearLadder();
                    }
                });
                break;
            case 3:
                if (belief != null)
                    editText.setText(belief);
                else
                    editText.setText("");

                continueButton.setText(getString(R.string.finish));

                subtextView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                headerView.setText(getString(R.string.compulsions_trigger_question));

                subtextView.setVisibility(View.GONE);
                editText.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        // The step check keeps text typed on step 1 in the same field out of the
                        // belief.
                        if (number == 3)
                            belief = editable.toString();
                    }
                });

                continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // A non-blank belief is required before the user is read.
                        if (!Utils.getTrimmedString(editText).isEmpty())
                        {

                            FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

                            if (FirebaseAuth.getInstance().getCurrentUser() == null)
                                return;

                            final DatabaseReference databaseReference = mFirebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                            databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    if (dataSnapshot.exists())
                                    {
                                        User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);

                                        Obsession obsession1 = user.getObsessions().get(obsession.getUniqueId());

                                        // A null id is passed, so this flow always builds a new
                                        // trigger, even when "edit" was set.
                                        FearLadderTrigger fearLadderTrigger = new FearLadderTrigger(trigger.getTrigger(), new LinkedHashMap<>(), null, trigger.getAnxiety()-1, new LinkedHashMap<>(), Utils.base64Encode(belief), obsession1.getUniqueId());

                                        for (Compulsion compulsion : compulsions)
                                        {
                                            compulsion.getInfoFearLadderTriggers().add(new InfoFearLadderTrigger(fearLadderTrigger.getUniqueId(), obsession1.getUniqueId(), fearLadderTrigger.getAnxiety()));
                                            user.getCompulsions().put(compulsion.getUniqueId(), compulsion);

                                            fearLadderTrigger.getCompulsionUids().put(compulsion.getUniqueId(), "");
                                            obsession1.addCompulsion(compulsion);
                                        }

                                        // Ten steps are created for an obsession that has none, so
                                        // the index used below exists.
                                        if (obsession1.getFearLadderSteps() == null || obsession1.getFearLadderSteps().size() == 0)
                                        {
                                            for (int x = 0; x < 10; x++)
                                            {
                                                obsession1.getFearLadderSteps().add(new FearLadderStep(new LinkedHashMap<String, FearLadderTrigger>(), x, obsession1.getUniqueId(), false, false));
                                            }
                                        }

                                        // Files the trigger at the step it came from. With an
                                        // extra of 4, anxiety is 5, the trigger stores 4 and goes
                                        // to index 4. No removal pass runs first, unlike in the
                                        // obsession flow.
                                        obsession1.getFearLadderSteps().get(trigger.getAnxiety()-1).getTriggers().put(fearLadderTrigger.getUniqueId(), fearLadderTrigger);

                                        user.getObsessions().put(obsession1.getUniqueId(), obsession1);

                                        FirebaseUtils.setValueOfUserInFirebase(user, databaseReference);

                                        finish();
                                        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                    Toast.makeText(TriggerEntryActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });

                homeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        number--;
                        subtextView.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                        changePositionFearLadder();
                    }
                });
                break;
        }
    }

    /**
     * Handles request 44, which the bottom sheet's existing-compulsion button starts on this
     * activity. On RESULT_OK the chosen compulsion is linked like a typed one. It goes into the
     * trigger's compulsion map under its id, and the trigger goes into the compulsion's triggers
     * map under the processed trigger text. Other result codes only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 44)
        {
            if (resultCode == RESULT_OK)
            {
                Compulsion compulsion = data.<Compulsion>getParcelableExtra("compulsion");

                // Adds a new instance with counts of 0 under the compulsion id; choosing the same
                // compulsion twice leaves one entry.
                trigger.getCompulsionUids().put(compulsion.getUniqueId(), new CompulsionInstance(0, 0, compulsion.getUniqueId()));

                Log.v("TRIGGER", Utils.getRemovedString(trigger.getTrigger()).trim());

                // Step 1 sets the trigger text before any compulsion step can open, so the text is
                // non-null here. The key is the trimmed output of getRemovedString applied to the
                // trimmed encoded text.
                compulsion.getTriggers().put(Utils.getRemovedString(trigger.getTrigger().trim()).trim(), trigger);

                // In the five-step flow before step 2, or with no obsession extra, no obsession
                // link is made here.
                if (obsession != null)
                    obsession.addCompulsion(compulsion);

                // Adds to the shared adapter, so the save loop sees the compulsion, and shows the
                // list in case it was hidden while empty.
                adapter.addCompulsion(compulsion);
                adapter.notifyDataSetChanged();

                compulsionsRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty; adding and deleting go through the adapter and the bottom sheet.
     */
    @Override
    public void onAddCompulsionClick(Compulsion compulsion)
    {

    }

    @Override
    public void onDeleteAddCompulsionClick(Compulsion compulsion)
    {

    }

    /**
     * Left empty; the five-step flow reads the selection through getSelectedUid when Continue is
     * pressed.
     */
    @Override
    public void onChooseObsessionClick(Obsession obsession)
    {

    }

    /**
     * Closes the whole flow from any step with the slide-down exit, unlike the home arrow, which
     * goes back one step.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }

    /**
     * Bottom sheet for adding a compulsion, either by typing a new one or by picking an existing
     * one through another activity. It reads the outer class's static trigger and obsession, so it
     * is only meant to be shown from a step that comes after the trigger text has been set.
     */
    public static class AddCompulsionBottomSheetDialogFragment extends BottomSheetDialogFragment
    {
        private RecyclerView compulsionsRecyclerView;
        private AddCompulsionRecyclerViewAdapter adapter;

        /**
         * Must be called before show, because the Done handler writes into this adapter.
         */
        public void setAdapter(AddCompulsionRecyclerViewAdapter adapter)
        {
            this.adapter = adapter;
        }

        /**
         * Must be called before show, because the Done handler makes this list visible.
         */
        public void setCompulsionsRecyclerView(RecyclerView compulsionsRecyclerView)
        {
            this.compulsionsRecyclerView = compulsionsRecyclerView;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Drops the title and applies the app's dialog style before the sheet is created.
            setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View getView()
        {
            return super.getView();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
        {
            // Inflates the sheet with its own text field, separate from the activity's field.
            View view = inflater.inflate(R.layout.add_bottom_sheet_dialog_fragment, container, false);
            Button doneButton = view.findViewById(R.id.done_button);

            final Button existingButton = view.findViewById(R.id.existing_button);

            existingButton.setVisibility(View.VISIBLE);
            // The existing-compulsion button is always shown in this sheet.
            existingButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dismiss();

                    Intent intent = new Intent(getContext(), ChooseObsessionCompulsionActivity.class);
                    intent.putExtra("type", "result");
                    // Started on the host activity rather than the fragment, so the result reaches
                    // TriggerEntryActivity.onActivityResult with code 44. The sheet is dismissed
                    // first, and nothing starts if it is no longer attached.
                    if (getActivity() != null)
                        getActivity().startActivityForResult(intent, 44);
                }
            });

            final EditText editText = view.findViewById(R.id.edit_text);

            doneButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Blank text creates nothing and only dismisses the sheet.
                    if (!Utils.getTrimmedString(editText).equals(""))
                    {
                        // Links the new compulsion to the obsession id with an empty value when an
                        // obsession is set; otherwise the map stays empty.
                        LinkedHashMap<String, String> obsessionUids = new LinkedHashMap<>();
                        if (obsession != null)
                            obsessionUids.put(obsession.getUniqueId(), "");

                        // Seeds a one-item history and a current item, both for the date of the
                        // current time with 0.
                        ArrayList<NumberOfCompulsionsDayItem> x = new ArrayList<>();
                        x.add(new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 0));

                        NumberOfCompulsionsDayItem dayItem = new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 0);
                        Compulsion compulsion;
                        // Takes the obsession's category when there is one, otherwise -1. The text
                        // is stored Base64-encoded like the trigger text.
                        if (obsession != null)
                            compulsion = new Compulsion(Utils.base64Encode(Utils.getTrimmedString(editText)), obsession.getCategory(), null, dayItem, x, null, null, obsessionUids, new LinkedHashMap<String, Trigger>(), 0, null, System.currentTimeMillis(), new ArrayList<InfoFearLadderTrigger>());
                        else
                            compulsion = new Compulsion(Utils.base64Encode(Utils.getTrimmedString(editText)), -1, null, dayItem, x, null, null, obsessionUids, new LinkedHashMap<String, Trigger>(), 0, null, System.currentTimeMillis(), new ArrayList<InfoFearLadderTrigger>());

                        // The compulsion is linked three ways: into the trigger's compulsion map,
                        // into the obsession if there is one, and into the adapter's list, the
                        // shared static list that the save step iterates.
                        trigger.getCompulsionUids().put(compulsion.getUniqueId(), new CompulsionInstance(0, 0, compulsion.getUniqueId()));
                        // Uses the same key as onActivityResult: getRemovedString on the trimmed
                        // encoded trigger text, trimmed again.
                        compulsion.getTriggers().put(Utils.getRemovedString(trigger.getTrigger().trim()).trim(), trigger);

                        if (obsession != null)
                            obsession.addCompulsion(compulsion);

                        // The adapter shares the list that the save step walks, so the new
                        // compulsion is saved with the trigger.
                        adapter.addCompulsion(compulsion);
                        adapter.notifyDataSetChanged();

                        compulsionsRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // Dismisses in both cases, whether or not a compulsion was created.
                    dismiss();
                }
            });

            return view;
        }
    }

    /**
     * Detaches the live obsessions listener so it stops firing into a finished activity. The
     * reference is null when step 2 of the five-step flow was never drawn.
     */
    @Override
    protected void onDestroy()
    {
        if (databaseReference != null)
            databaseReference.removeEventListener(valueEventListener);

        super.onDestroy();
    }
}
