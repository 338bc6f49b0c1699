/*
 * Lets the user add a support member with a name, phone number and degree, or edit the member
 * passed in the "supportMembers" parcelable extra, then saves the change to Firebase Realtime
 * Database. The degree is picked in a dialog backed by DegreeRecyclerViewAdapter and held in the
 * degree field, which the save handler then reads. Saving needs both texts filled in and a degree
 * chosen. It reads the user's node once, inserts or updates the member in the supportMembers map,
 * and writes that map and the supportMemberUids list back. Name and phone are stored through
 * Utils.encrypt, and the phone number is kept in the member's email field.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.recyclerview.DegreeRecyclerViewAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AddSupportMemberActivity extends AppCompatActivity {

    @BindView(R.id.name) EditText nameText;
    @BindView(R.id.phone_number) EditText phoneText;
    @BindView(R.id.close) ImageButton closeButton;
    @BindView(R.id.done) ImageButton doneButton;
    @BindView(R.id.choose_degree_contact_button) Button chooseDegreeContactButton;
    @BindView(R.id.header) TextView headerView;

    /**
     * Index of the chosen degree, 0 to 2 from the dialog; -1 means none has been chosen yet and
     * blocks saving. In edit mode it starts from the passed member's degree.
     */
    private int degree = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_support_member_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        //SupportMember fields are stored via Utils.encrypt() and read via Utils.decrypt()
        final SupportMember supportMember = intent.getParcelableExtra("supportMembers");
        // A passed member puts the screen in edit mode: the fields show decrypted values, and the
        // phone box is filled from the member's email field.
        if(supportMember != null) {
            nameText.setText(Utils.decrypt(supportMember.getName()));
            phoneText.setText(Utils.decrypt(supportMember.getEmail()));

            degree = supportMember.getDegree();
            // Indices 0, 1 and 2 map to the three degree labels; any other stored value leaves the
            // button with its layout text.
            switch(supportMember.getDegree()) {
                case 0:
                    chooseDegreeContactButton.setText(getString(R.string.degree_1));
                    break;
                case 1:
                    chooseDegreeContactButton.setText(getString(R.string.degree_2));
                    break;
                case 2:
                    chooseDegreeContactButton.setText(getString(R.string.degree_3));
                    break;
            }
            headerView.setText(getString(R.string.edit_support_member));
        } else {
            headerView.setText(getString(R.string.add_support_member));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        chooseDegreeContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog, layout and adapter are built on each tap. Inside this handler, the
                // dialog's own done button shadows the activity's doneButton field.
                final Dialog dialog = new Dialog(AddSupportMemberActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                }

                View dialogView = LayoutInflater.from(AddSupportMemberActivity.this).inflate(R.layout.alert_dialog_set_degree, null);

                dialog.setContentView(dialogView);

                RecyclerView mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
                Button doneButton = (Button) dialogView.findViewById(R.id.done_button);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(AddSupportMemberActivity.this, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLayoutManager);
                final DegreeRecyclerViewAdapter adapter =
                        new DegreeRecyclerViewAdapter(AddSupportMemberActivity.this, mLayoutManager);
                mRecyclerView.setAdapter(adapter);

                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done is ignored until a row is selected, so this button cannot close the
                        // dialog without a choice. Once a row is chosen, its position becomes the
                        // degree and the button shows the matching label.
                        if(adapter.getSelectedPosition() > -1) {
                            degree = adapter.getSelectedPosition();
                            switch(adapter.getSelectedPosition()) {
                                case 0:
                                    chooseDegreeContactButton.setText(getString(R.string.degree_1));
                                    break;
                                case 1:
                                    chooseDegreeContactButton.setText(getString(R.string.degree_2));
                                    break;
                                case 2:
                                    chooseDegreeContactButton.setText(getString(R.string.degree_3));
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a non-blank name, a non-blank phone number and a chosen degree;
                // otherwise the tap does nothing and gives no message.
                if(!Utils.getTrimmedString(nameText).isEmpty() && !Utils.getTrimmedString(phoneText).isEmpty()
                        && degree > -1) {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
                    FirebaseUser firebaseUser = mFirebaseAuth.getCurrentUser();
                    if(firebaseUser != null) {
                        final DatabaseReference ref = database.getReference().child("users").child(firebaseUser.getUid());
                        ref.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // If the user node is missing, nothing is written and the screen
                                // stays open.
                                if(dataSnapshot.exists()) {
                                    User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                    //SupportMember fields are stored via Utils.encrypt() and read via Utils.decrypt()
                                    //Starting as a new entry?
                                    if(supportMember == null) {
                                        // A new member gets its unique id from SupportMember. That
                                        // id keys the map entry and is also appended to
                                        // supportMemberUids, which keeps the two collections in
                                        // step.
                                        SupportMember supportMember = new SupportMember(Utils.encrypt(Utils.getTrimmedString(nameText)),
                                                null, degree, false, null, Utils.encrypt(Utils.getTrimmedString(phoneText)));
                                        user.getSupportMembers().put(supportMember.getUniqueId(), supportMember);
                                        user.getSupportMemberUids().add(supportMember.getUniqueId());
                                    } else {
                                        Log.v("ENCRYPTTTT", Utils.encrypt(Utils.getTrimmedString(nameText)));
                                        // The edit path changes the passed object in place and
                                        // puts it back under its existing id, so supportMemberUids
                                        // needs no change.
                                        supportMember.setName(Utils.encrypt(Utils.getTrimmedString(nameText)));
                                        supportMember.setEmail(Utils.encrypt(Utils.getTrimmedString(phoneText)));
                                        supportMember.setDegree(degree);
                                        user.getSupportMembers().put(supportMember.getUniqueId(), supportMember);
                                    }
                                    // Both children are overwritten with the full collections from
                                    // the single read, and finish runs without waiting for either
                                    // write.
                                    ref.child("supportMembers").setValue(user.getSupportMembers());
                                    ref.child("supportMemberUids").setValue(user.getSupportMemberUids());
                                    finish();
                                    overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A failed read shows the database message and leaves the screen
                                // open, so the user can try again.
                                Toast.makeText(AddSupportMemberActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish and the slide-down animation run before super, matching the close button.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
