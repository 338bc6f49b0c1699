/*
 * Lets the signed-in user pick one of their stored obsessions to link with a compulsion, then
 * saves the whole user record to Firebase. onCreate reads an optional "compulsion" extra into
 * uniqueId, and that value picks the mode. With a key, tapping an obsession attaches that existing
 * compulsion to it. Without one, tapping opens a bottom sheet where a new compulsion is typed. A
 * value listener on the user's node refreshes the static user field and the list on each change,
 * and both click paths read that field.
 */
package com.obriza.liberate.ocdapp.user.compulsions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.SignUpLogInActivity;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.AddCompulsionObsessionRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.user.obsessions.AddObsessionActivity;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Gets obsession taps through onAddCompulsionObsessionItemClick, because the adapter is built with
 * this activity as its listener.
 */
public class AddObsessionForCompulsionActivity extends AppCompatActivity implements AddCompulsionObsessionRecyclerViewAdapter.OnAddCompulsionObsessionItemClickListener {

    @BindView(R.id.add_compulsion_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.close) ImageButton closeButton;
    @BindView(R.id.empty_text_view) TextView emptyTextView;
    @BindView(R.id.skip_button) Button skipButton;
    /**
     * Points at users/<uid> and is kept so onDestroy can detach the same listener; it stays null
     * when no one is signed in.
     */
    private DatabaseReference databaseReference;
    /**
     * Key of an existing compulsion from the "compulsion" extra; null means the screen creates a
     * new compulsion instead.
     */
    private String uniqueId = null;
    /**
     * Static, so all instances share it and the nested static bottom sheet fragment can read it
     * without a reference to the activity; each data change replaces it.
     */
    private static User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_obsession_for_compulsion_activity);
        ButterKnife.bind(this);
        final Intent receivedIntent = getIntent();
        // Linking mode: the button opens the full obsession form and forwards the same compulsion
        // key, so the new obsession can be tied to that compulsion.
        if (receivedIntent.hasExtra("compulsion")) {
            uniqueId = receivedIntent.getStringExtra("compulsion");
            skipButton.setText("ADD NEW OBSESSION");
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addObsessionIntent = new Intent(AddObsessionForCompulsionActivity.this, AddObsessionActivity.class);
                    addObsessionIntent.putExtra("compulsion", receivedIntent.getStringExtra("compulsion"));
                    AddObsessionForCompulsionActivity.this.startActivity(addObsessionIntent);
                }
            });
        } else {
            // With no compulsion key, "SKIP" opens the bottom sheet with no obsession set, which
            // creates a compulsion that is linked to nothing.
            skipButton.setText("SKIP");
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet writes through user, so taps before the first snapshot arrives do
                    // nothing.
                    if (user == null) {
                        return;
                    }
                    AddCompulsionBottomSheetDialogFragment addCompulsionBottomSheetDialogFragment = new AddCompulsionBottomSheetDialogFragment();
                    addCompulsionBottomSheetDialogFragment.show(getSupportFragmentManager(), addCompulsionBottomSheetDialogFragment.getTag());
                }
            });
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
        FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
        // With no signed-in user there is no node to listen to, so the sign-up/log-in screen is
        // opened and no listener is attached.
        if(FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = rootNode.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            databaseReference.addValueEventListener(valueEventListener);
        } else {
            Intent signUpIntent = new Intent(this, SignUpLogInActivity.class);
            // NEW_TASK with CLEAR_TOP drops activities above an existing sign-up screen instead of
            // stacking another copy.
            signUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(signUpIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the signed-out path in onCreate, where no listener was ever
        // attached.
        if(databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Firebase calls this once with the current data and again after every change, including this
     * screen's own saves; each call builds a new adapter from a fresh list of the obsessions map
     * values.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A node that does not exist leaves user and the views as they were.
            if(dataSnapshot.exists()) {
                user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                //set adapter if obsessions exist
                if(user.getObsessions() != null && user.getObsessions().size() > 0) {
                    AddCompulsionObsessionRecyclerViewAdapter addCompulsionObsessionRecyclerViewAdapter = new AddCompulsionObsessionRecyclerViewAdapter(AddObsessionForCompulsionActivity.this, new ArrayList<>(user.getObsessions().values()), AddObsessionForCompulsionActivity.this);
                    recyclerView.setAdapter(addCompulsionObsessionRecyclerViewAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    // A null or empty obsessions map shows the empty text in place of the list.
                    recyclerView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Read failures show the error message as a long toast, and the list keeps whatever it
            // showed before.
            Toast.makeText(AddObsessionForCompulsionActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onBackPressed() {
        // Back does the same as the close button, including the slide-down animation.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    @Override
    public void onAddCompulsionObsessionItemClick(Obsession obsession) {
        // No compulsion key: the tapped obsession goes to a new bottom sheet, which creates the
        // compulsion and links it there.
        if(uniqueId == null) {
            AddCompulsionBottomSheetDialogFragment bottomSheetDialogFragment = new AddCompulsionBottomSheetDialogFragment();
            bottomSheetDialogFragment.setObsession(obsession);
            bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        } else {
            // Links both sides: the obsession's key goes into the compulsion's obsessions map with
            // an empty value, and the compulsion is added to the obsession. Because the map is
            // keyed, choosing an already linked obsession again still leaves one entry. Both
            // objects are put back into the user's maps under their own keys before the single
            // write.
            Compulsion compulsion = user.getCompulsions().get(uniqueId);
            LinkedHashMap<String, String> obsessions = compulsion.getObsessions();
            obsessions.put(obsession.getUniqueId(), "");
            compulsion.setObsessions(obsessions);
            user.getCompulsions().put(compulsion.getUniqueId(), compulsion);
            obsession.addCompulsion(compulsion);
            user.getObsessions().put(obsession.getUniqueId(), obsession);
            // Saves the updated user under users/<uid>, then closes with the slide-down animation.
            FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
            finish();
            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        }
    }

    /**
     * Bottom sheet with one text field that creates a compulsion from the typed text when Done is
     * tapped. If setObsession was called before showing, the compulsion is linked to that
     * obsession and takes its category. Otherwise it gets category -1 and no obsessions map. It
     * reads and writes data only through the outer class's static user.
     */
    public static class AddCompulsionBottomSheetDialogFragment extends BottomSheetDialogFragment {

        /**
         * Stays null when the sheet is opened from "SKIP", which selects the unlinked branch in
         * onClick.
         */
        private Obsession obsession = null;

        public void setObsession(Obsession obsession) {
            this.obsession = obsession;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the no-title style with the app's MyDialog theme; the style must be set here,
            // before the dialog is created.
            setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.add_bottom_sheet_dialog_fragment, container, false);
            Button doneButton = view.findViewById(R.id.done_button);
            final EditText editText = view.findViewById(R.id.edit_text);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input just closes the sheet, saves nothing, and
                    // leaves the activity open.
                    if(!Utils.getTrimmedString(editText).equals("")) {
                        if(obsession != null) {
                            // The new compulsion's obsessions map starts with a single key: the
                            // chosen obsession's id, with an empty value.
                            LinkedHashMap<String, String> obsessions = new LinkedHashMap<>();
                            obsessions.put(obsession.getUniqueId(), "");
                            // The day history starts with one entry for today with count 0. A
                            // separate item with the same day and count is passed as the current
                            // day. Both use Utils.getDateMillisFromCurrentMillis on the current
                            // time.
                            ArrayList<NumberOfCompulsionsDayItem> numberOfCompulsionsDayItemArrayList = new ArrayList<>();
                            numberOfCompulsionsDayItemArrayList.add(new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 0));
                            NumberOfCompulsionsDayItem currentNumberOfCompulsionsDayItem = new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 0);
                            // The trimmed text goes through Utils.base64Encode first, and the
                            // obsession's category is copied over. The numeric 0, the creation
                            // time in millis and an empty trigger list are also passed; the other
                            // arguments are null.
                            Compulsion compulsion = new Compulsion(Utils.base64Encode(Utils.getTrimmedString(editText)), obsession.getCategory(), null, currentNumberOfCompulsionsDayItem, numberOfCompulsionsDayItemArrayList, null, null, obsessions, null, 0, null, System.currentTimeMillis(), new ArrayList<InfoFearLadderTrigger>());
                            // Both directions of the link are set in memory so that one write
                            // stores them together.
                            obsession.addCompulsion(compulsion);
                            user.getObsessions().put(obsession.getUniqueId(), obsession);
                            user.addCompulsion(compulsion);
                            FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                            dismiss();
                            // The host activity closes too, so after saving the user goes back
                            // past the picker.
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                        } else {
                            ArrayList<NumberOfCompulsionsDayItem> numberOfCompulsionsDayItemArrayList = new ArrayList<>();
                            numberOfCompulsionsDayItemArrayList.add(new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 0));
                            NumberOfCompulsionsDayItem currentNumberOfCompulsionsDayItem = new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 0);
                            // Same setup as the linked branch, but with category -1 and a null
                            // obsessions map, because no obsession is attached.
                            Compulsion compulsion = new Compulsion(Utils.base64Encode(Utils.getTrimmedString(editText)), -1, null, currentNumberOfCompulsionsDayItem, numberOfCompulsionsDayItemArrayList, null, null, null, null, 0, null, System.currentTimeMillis(), new ArrayList<InfoFearLadderTrigger>());
                            user.addCompulsion(compulsion);
                            FirebaseUtils.setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                            dismiss();
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                        }
                    } else {
                        dismiss();
                    }
                }
            });
            return view;
        }

        @Nullable
        @Override
        public View getView() {
            return super.getView();
        }
    }
}
