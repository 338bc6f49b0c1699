/*
 * Runs a four-digit passcode setup screen: the user taps four digits on an on-screen keypad, then
 * taps them again to confirm, and a matching pair is saved under the signed-in user's record in
 * Firebase Realtime Database before the screen slides away. onCreate binds the views, pads both
 * digit lists and installs one click listener per key. All listeners share the two position
 * counters, the reenter flag and the two lists, so what a tap does depends on which phase is
 * active. The first phase fills passcode and, on its fourth digit, switches for good to the
 * confirmation phase, which fills reenteredPasscode and compares the two lists on its own fourth
 * digit. The four dot images show progress in whichever phase is active, and backspace undoes only
 * the last digit of that phase.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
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
 * All entry state lives in the instance fields below and is read and written only by the click
 * listeners and database callbacks set up in onCreate, so no method takes or returns passcode
 * data.
 */
public class SetPasscodeActivity extends AppCompatActivity {

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.close)
    ImageButton closeButton;

    @BindView(R.id.backspace)
    ImageButton backspaceButton;

    /**
     * The header switches to the re-enter prompt once the first four digits are in, and nothing in
     * this class switches it back.
     */
    @BindView(R.id.label)
    TextView headerView;

    /**
     * Made visible on a confirmation mismatch and hidden again by a later matching confirmation;
     * its starting visibility comes from the layout.
     */
    @BindView(R.id.error)
    TextView errorView;

    /**
     * The four progress dots, passcode1 for the first digit through passcode4 for the fourth. Both
     * phases reuse them, teal for an entered digit and gray for an empty slot.
     */
    @BindView(R.id.passcode_1)
    ImageView passcode1;

    @BindView(R.id.passcode_2)
    ImageView passcode2;

    @BindView(R.id.passcode_3)
    ImageView passcode3;

    @BindView(R.id.passcode_4)
    ImageView passcode4;

    /**
     * Each digit key gets its own listener in onCreate, and the ten listeners differ only in the
     * value they insert, so any change to the phase logic has to be repeated in all ten.
     */
    @BindView(R.id.one)
    Button oneButton;

    @BindView(R.id.two)
    Button twoButton;

    @BindView(R.id.three)
    Button threeButton;

    @BindView(R.id.four)
    Button fourButton;

    @BindView(R.id.five)
    Button fiveButton;

    @BindView(R.id.six)
    Button sixButton;

    @BindView(R.id.seven)
    Button sevenButton;

    @BindView(R.id.eight)
    Button eightButton;

    @BindView(R.id.nine)
    Button nineButton;

    @BindView(R.id.zero)
    Button zeroButton;

    /**
     * Count of first-phase digits, 0 to 3 while reenter is false; the fourth digit sets reenter
     * and the trailing increment leaves it at 4, where it stays.
     */
    private int position = 0;
    /**
     * Selects the branch in every listener: false routes taps to passcode and position, true to
     * reenteredPasscode and reenteredPosition. Nothing in this class sets it back to false, so the
     * first entry cannot be edited once its fourth digit is in.
     */
    private boolean reenter = false;
    /**
     * Starts as four -1 entries. Each first-phase digit is inserted at index position and each
     * backspace removes that index, so the list is always the digits typed so far followed by four
     * -1 entries; for example, digits 7 and 3 give [7, 3, -1, -1, -1, -1].
     */
    private ArrayList<Integer> passcode = new ArrayList<Integer>();
    /**
     * Same layout as passcode but driven by reenteredPosition: the confirmation digits so far,
     * then four -1 entries. Clearing subList(0, 4) after a full confirmation drops the four digits
     * and leaves only the padding.
     */
    private ArrayList<Integer> reenteredPasscode = new ArrayList<>();
    /**
     * Confirmation digits entered so far, 0 to 4 in normal use. It holds -1 only between the
     * mismatch branch and the increment that follows it, and a cancelled read sets it straight
     * back to 0.
     */
    private int reenteredPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks up the bound views
        // inside it; binding first would leave every field null.
        setContentView(R.layout.set_passcode_activity);

        ButterKnife.bind(this);

        // Glide.with(this) ties the background load to this activity's lifecycle, so the request
        // is dropped if the screen closes before the image arrives.
        Glide.with(this).load(R.drawable.background).into(imageView);

        // Pads each list with four -1 entries before any listener can run. Later inserts go in
        // front of this padding, so once four digits are in, get(0) to get(3) read digits and
        // subList(0, 4) is always in range.
        for (int i = 0; i < 4; i ++) {
            passcode.add(-1);
            reenteredPasscode.add(-1);
        }

        // Closing discards whatever has been typed in either phase; nothing is written to the
        // database from here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition right after finish replaces the default exit
                // animation: the closing screen slides down while the one beneath stays still.
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        // Backspace undoes only the most recent digit of the active phase. With that phase's
        // counter at 0, the tap does nothing.
        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    // The guard keeps position from reaching -1, where remove would throw
                    // IndexOutOfBoundsException and the counter would fall out of step with the
                    // dots.
                    if (position - 1 >= 0) {
                        position--;
                        // position is an int, so Java picks remove(int index), not remove(Object):
                        // it deletes the digit at the decremented index. For example, [5, 8, -1,
                        // -1, -1, -1] with position 2 becomes position 1 and [5, -1, -1, -1, -1].
                        passcode.remove(position);
                        // The decremented counter is also the index of the dot to clear: position
                        // 1 grays passcode2, position 0 grays passcode1.
                        switch (position) {
                            case 0:
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                break;
                            case 1:
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                break;
                            case 2:
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                break;
                            case 3:
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                break;
                        }
                    }
                } else {
                    // Confirmation backspace works the same way on reenteredPosition and
                    // reenteredPasscode and never touches the first entry. If the counter sits at
                    // 4 after a matching entry whose save did not close the screen, one backspace
                    // removes the fourth confirmation digit and the next digit runs the comparison
                    // again.
                    if (reenteredPosition - 1 >= 0) {
                        reenteredPosition--;
                        // Removes the last confirmation digit and leaves the -1 padding in place:
                        // [2, 6, -1, -1, -1, -1] at reenteredPosition 2 becomes [2, -1, -1, -1,
                        // -1].
                        reenteredPasscode.remove(reenteredPosition);
                        switch (reenteredPosition) {
                            case 0:
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                break;
                            case 1:
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                break;
                            case 2:
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                break;
                            case 3:
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                break;
                        }
                    }
                }
            }
        });

        // Key 1. With reenter false the digit goes into passcode at index position and lights that
        // slot's dot; otherwise it goes into reenteredPasscode at reenteredPosition.
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    // Only positions 0 to 3 have a case. While reenter is false, position never
                    // passes 3 here, because the case 3 branch sets reenter.
                    switch (position) {
                        case 0:
                            // add(index, element) inserts rather than overwrites, pushing the
                            // padding one slot right: [-1, -1, -1, -1] becomes [1, -1, -1, -1,
                            // -1].
                            passcode.add(0, 1);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 1);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 1);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // Fourth digit: every dot goes gray so the same four dots can show the
                            // confirmation, the header asks for the passcode again, and reenter
                            // sends later taps to the confirmation branch.
                            passcode.add(3, 1);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    // Runs after the switch in every case, so the fourth digit leaves position at
                    // 4 together with reenter set to true.
                    position++;
                } else {
                    // Values of reenteredPosition above 3 match no case, so while a save read is
                    // pending, or after a match that did not close the screen, further digits only
                    // raise the counter.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 1);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 1);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 1);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The fourth confirmation digit completes the entry. The dots are
                            // grayed before the comparison, so they are empty on both outcomes.
                            reenteredPasscode.add(3, 1);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // Compares only indices 0 to 3, the four digits, using Integer.equals,
                            // which compares values. For example, a first entry of 1, 9, 9, 0 and
                            // a confirmation of 1, 9, 9, 0 match, while 1, 9, 0, 9 fails at index
                            // 2 and takes the else branch.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                // Hides any error left visible by an earlier mismatch before the
                                // save starts.
                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                // With no signed-in user, nothing is read or written: the screen
                                // stays open with every dot gray and reenteredPosition at 4.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    // The record path is users/<uid> of the signed-in account, and
                                    // the passcode is later written to that record's passcode
                                    // child.
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    // A single-value listener fetches the record once and then
                                    // detaches, so each completed matching confirmation produces
                                    // at most one write.
                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // Only an existing record is updated; if users/<uid>
                                            // holds no data, nothing is written and the screen
                                            // stays open.
                                            if (dataSnapshot.exists()) {
                                                // At this point passcode holds the four digits at
                                                // indices 0 to 3, followed by the four -1 padding
                                                // entries. The User built from the snapshot only
                                                // carries that list through setPasscode, and
                                                // whatever getPasscode returns is what gets stored.
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                user.setPasscode(passcode);
                                                // setValue on the passcode child replaces that child
                                                // alone and leaves the rest of the user record as
                                                // read. The screen closes right after, without
                                                // waiting for the write to complete.
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        // A cancelled read shows the error message, leaves the
                                        // screen open and restarts the confirmation entry.
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            reenteredPasscode.subList(0, 4).clear();
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // On a mismatch, the error text is shown, the dots are grayed and
                                // the confirmation starts again: its digits are dropped and the
                                // increment below brings its position back to 0. The first entry
                                // is kept.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                reenteredPasscode.subList(0, 4).clear();
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    // Reaches 4 after a matching fourth confirmation digit, 0 after a mismatch.
                    reenteredPosition++;
                }
            }
        });

        // Key 2; same flow as key 1 with 2 as the inserted value.
        twoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // The first digit always lands at index 0, ahead of the padding: [-1,
                            // -1, -1, -1] becomes [2, -1, -1, -1, -1].
                            passcode.add(0, 2);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            // With 5 already entered, this gives [5, 2, -1, -1, -1, -1] and lights
                            // the second dot.
                            passcode.add(1, 2);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 2);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // After this insert, the digits fill indices 0 to 3 and size is 8,
                            // which is the shape the comparison and the save rely on.
                            passcode.add(3, 2);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            // Together with position++ below, this leaves position at 4. The
                            // first-phase branch is never taken again, so its backspace cannot
                            // reach these digits.
                            reenter = true;
                            break;
                    }
                    position++;
                } else {
                    // The confirmation switch mirrors the first-phase one but writes to
                    // reenteredPasscode, so passcode stays fixed while it is being confirmed.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 2);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            // Second confirmation digit; reenteredPasscode becomes, for example,
                            // [8, 2, -1, -1, -1, -1].
                            reenteredPasscode.add(1, 2);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 2);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The last confirmation digit is inserted before the dots are reset,
                            // so the comparison below sees all four.
                            reenteredPasscode.add(3, 2);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // Example: first entry 2, 2, 2, 2 and confirmation 2, 2, 2, 3 differ
                            // only at index 3, and the last equals call sends control to the
                            // mismatch branch.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                // The signed-in user is looked up twice, once for the null check
                                // and once for getUid; both calls happen back to back on the same
                                // tap.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // Nothing happens for a missing record, and
                                            // reenteredPosition stays at 4 from the increment that
                                            // already ran after the switch.
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                user.setPasscode(passcode);
                                                // The value stored is the list returned by
                                                // user.getPasscode() after setPasscode(passcode).
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // The toast shows databaseError.getMessage() as it is,
                                            // for a short duration.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            // Removes the four confirmation digits from the list
                                            // itself and leaves the four -1 entries, which returns
                                            // the list to its starting shape.
                                            reenteredPasscode.subList(0, 4).clear();
                                            // This sets 0 directly, unlike the mismatch branch's
                                            // -1, because the callback runs after this listener's
                                            // trailing increment has already left
                                            // reenteredPosition at 4.
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // The mismatch message stays visible until a later confirmation
                                // matches.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                // subList(0, 4).clear() removes those elements from
                                // reenteredPasscode itself: [2, 2, 2, 3, -1, -1, -1, -1] becomes
                                // [-1, -1, -1, -1].
                                reenteredPasscode.subList(0, 4).clear();
                                // Set to -1 rather than 0 because the increment after the switch
                                // runs next and brings it to 0.
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    reenteredPosition++;
                }
            }
        });

        // Key 3; identical to the other digit keys apart from the value it inserts.
        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // If the user types 3, presses backspace and types 3 again, remove(0)
                            // followed by this insert at 0 leaves [3, -1, -1, -1, -1], the same as
                            // a single tap.
                            passcode.add(0, 3);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 3);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 3);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The fourth value goes in at index 3, just ahead of the four padding
                            // entries.
                            passcode.add(3, 3);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    position++;
                } else {
                    // This branch runs for every tap once reenter is true, including taps made
                    // after a successful save has been requested.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 3);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 3);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        // Third confirmation digit; it lights passcode3, the same dot the first
                        // phase used for its third digit.
                        case 2:
                            reenteredPasscode.add(2, 3);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            reenteredPasscode.add(3, 3);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // Both lists are read here, and neither is changed before the branches
                            // below.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                // Clears any mismatch message from an earlier attempt now that the
                                // two entries agree.
                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                // Requires an authenticated session; without one, the match is
                                // silently dropped and the entry cannot be restarted by typing,
                                // because no case handles reenteredPosition 4.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                // FirebaseUtils.getUserFromDataSnapshot turns the
                                                // fetched record into the User whose passcode is
                                                // then set and read back.
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                user.setPasscode(passcode);
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                // The screen closes only on this success path,
                                                // inside the callback, so it stays up until the
                                                // record read returns.
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // Building the Toast from SetPasscodeActivity.this
                                            // uses the activity as its context, since plain this
                                            // would be the listener.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            reenteredPasscode.subList(0, 4).clear();
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // The first entry in passcode is kept, so only the confirmation
                                // has to be typed again.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                // Only the confirmation list is cleared; passcode keeps its four
                                // digits and padding for the next comparison.
                                reenteredPasscode.subList(0, 4).clear();
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    reenteredPosition++;
                }
            }
        });

        // Key 4; same two-phase flow as the other digit keys.
        fourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // Inserting 4 at index 0 shifts every -1 entry one slot right rather
                            // than replacing one.
                            passcode.add(0, 4);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 4);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 4);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // Example full first entry: keys 4, 0, 4, 0 end here with passcode [4,
                            // 0, 4, 0, -1, -1, -1, -1].
                            passcode.add(3, 4);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // getString resolves the prompt from resources; the header keeps this
                            // text for the rest of the screen's life.
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    // The increment follows the switch, so it applies to the fourth digit as well
                    // and moves position from 3 to 4.
                    position++;
                } else {
                    // Continuing the example: keys 4, 0, 4, 0 now fill reenteredPasscode the same
                    // way, and the fourth tap reaches case 3.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 4);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 4);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 4);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The list is now [4, 0, 4, 0, -1, -1, -1, -1], matching passcode, so
                            // the save path below starts.
                            reenteredPasscode.add(3, 4);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // The padding entries at indices 4 to 7 are never compared; only the
                            // digit slots decide a match.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                // The error view is hidden before the asynchronous read, so it is
                                // already gone while the save is pending.
                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    // Path segments are appended one child at a time: users, then
                                    // the signed-in account's uid.
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // A snapshot that does not exist means no record at
                                            // users/<uid>, and in that case the passcode is not
                                            // stored anywhere.
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                // The first-phase list is handed over, not the
                                                // confirmation list; the two hold the same digits at
                                                // indices 0 to 3 at this point.
                                                user.setPasscode(passcode);
                                                // Only the passcode child is written, so concurrent
                                                // changes to other children of the record are not
                                                // overwritten by this save.
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // A cancelled read does not close the screen; the user
                                            // stays on the confirmation step.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            reenteredPasscode.subList(0, 4).clear();
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // Mismatch example: first entry 4, 0, 4, 0 and confirmation 4, 0,
                                // 0, 4 differ at index 2, so this branch runs.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                reenteredPasscode.subList(0, 4).clear();
                                // The trailing increment turns this -1 into 0, so the next digit
                                // lands at index 0 and lights passcode1.
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    // The increment after the switch serves all four cases, including the reset in
                    // the mismatch branch.
                    reenteredPosition++;
                }
            }
        });

        // Key 5; same two-phase flow as the other digit keys.
        fiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // Position 0 always lights passcode1, whichever key is pressed.
                            passcode.add(0, 5);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 5);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 5);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // Every dot is grayed here, including passcode4, which was never lit
                            // in this phase; the fourth digit never shows as teal.
                            passcode.add(3, 5);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    // Reaching 4 takes position out of every case range, and with reenter now true
                    // this branch is not entered again.
                    position++;
                } else {
                    // A switch on reenteredPosition means a fresh confirmation always starts at
                    // index 0, with the padding intact.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 5);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 5);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 5);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // As in the first phase, the fourth digit is recorded but its dot
                            // never turns teal before the reset.
                            reenteredPasscode.add(3, 5);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // Each equals call unboxes nothing; it compares the Integer values
                            // stored by add, so 5 matches 5 whichever list it came from.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                // The FirebaseDatabase instance is fetched only on a match;
                                // mismatches never touch the database.
                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    // getCurrentUser is called again here, so the uid comes from
                                    // the session at the moment of the tap.
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    // The listener is attached to the record path itself, so the
                                    // snapshot holds the whole user record, not just its passcode.
                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // A missing record leaves the dots gray, the counter
                                            // at 4 and the screen open.
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                user.setPasscode(passcode);
                                                // The write is fire-and-forget: no completion
                                                // listener is attached, so a failed write is not
                                                // reported on this screen.
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                // The same no_change and slide_down pair as the
                                                // close button, so every exit animates the same way.
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // The toast is the only feedback for a cancelled read;
                                            // the error view is left hidden.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            reenteredPasscode.subList(0, 4).clear();
                                            // reenteredPosition returns to 0 so the next digit
                                            // starts a fresh confirmation at index 0.
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // The error view's visibility is the only signal of a mismatch;
                                // the header keeps the re-enter prompt.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                reenteredPasscode.subList(0, 4).clear();
                                // -1 here plus the increment below gives 0, the start of a new
                                // confirmation.
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    // After a match this leaves the counter at 4, which keeps extra taps from
                    // writing into the lists while the save is pending.
                    reenteredPosition++;
                }
            }
        });

        // Key 6; same two-phase flow as the other digit keys.
        sixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // For example, a first tap of 6 gives passcode [6, -1, -1, -1, -1] and
                            // position 1 after the increment below.
                            passcode.add(0, 6);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 6);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 6);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // Example: keys 1, 2, 3, 6 end with passcode [1, 2, 3, 6, -1, -1, -1,
                            // -1] and all four dots gray.
                            passcode.add(3, 6);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            // Once set, reenter turns the backspace button into a confirmation
                            // backspace as well.
                            reenter = true;
                            break;
                    }
                    position++;
                } else {
                    // Confirmation taps reuse the dot images the first phase lit, which were all
                    // grayed when the first entry completed.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 6);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 6);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 6);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // With reenteredPosition at 3, this insert makes the list eight
                            // entries long, like passcode.
                            reenteredPasscode.add(3, 6);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // A digit that was undone with backspace and retyped counts only in
                            // its final form, since remove and add keep the digits in tap order.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                // The null check protects the getUid call on the next line, which
                                // needs a signed-in user.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // Only an existing record is updated; an empty path is
                                            // left untouched.
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                user.setPasscode(passcode);
                                                // The write targets users/<uid>/passcode.
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // A short toast carries the error text, and the screen
                                            // stays on the confirmation step.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            reenteredPasscode.subList(0, 4).clear();
                                            // Resetting to 0 means the next tap starts the
                                            // confirmation over, even though the dots were grayed
                                            // before the read began.
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // Mismatch path: the error stays shown while the user retypes the
                                // confirmation.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                reenteredPasscode.subList(0, 4).clear();
                                // The first-phase entry in passcode is untouched, so only four
                                // more taps are needed to try again.
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    reenteredPosition++;
                }
            }
        });

        // Key 7; same two-phase flow as the other digit keys.
        sevenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // A 7 typed first and then removed with backspace leaves passcode back
                            // at four -1 entries and position 0.
                            passcode.add(0, 7);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 7);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 7);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The fourth first-phase digit completes the entry; the next tap on
                            // any key goes to the confirmation branch.
                            passcode.add(3, 7);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    // Increments for every case, so after the fourth digit position is 4, one past
                    // the last index used.
                    position++;
                } else {
                    // reenteredPosition picks both the insert index and the dot to light, so the
                    // two cannot drift apart.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 7);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 7);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 7);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // Inserted at index 3 just before the comparison reads index 3.
                            reenteredPasscode.add(3, 7);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // All four conditions must hold; the && chain stops at the first
                            // differing index.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    // The record sits under the users node, keyed by the uid of
                                    // the signed-in account.
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // A record that exists is required before the passcode
                                            // is written.
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                // The list handed to setPasscode is the one built in
                                                // the first phase, digits followed by padding.
                                                user.setPasscode(passcode);
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // The message comes from the DatabaseError delivered
                                            // to this callback.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            reenteredPasscode.subList(0, 4).clear();
                                            // The dots were already grayed when the fourth digit
                                            // arrived, so the UI matches a fresh confirmation.
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // Example: first entry 7, 7, 1, 2 and confirmation 7, 1, 7, 2
                                // differ at index 1, so the error shows and the confirmation
                                // restarts.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                // The clear keeps reenteredPasscode at four -1 entries so that
                                // later inserts stay in front of the padding.
                                reenteredPasscode.subList(0, 4).clear();
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    // Reaches 4 after a match and 0 after a mismatch, the same as in the other
                    // digit listeners.
                    reenteredPosition++;
                }
            }
        });

        // Key 8; same two-phase flow as the other digit keys.
        eightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // Every first tap in the first phase lands at index 0 ahead of the
                            // padding.
                            passcode.add(0, 8);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 8);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 8);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // Completes the four digits the confirmation will be compared against.
                            passcode.add(3, 8);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // The prompt change and the grayed dots are the only signs of the
                            // switch to confirmation.
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    position++;
                } else {
                    // Confirmation digits are kept apart from passcode so a mismatch can be
                    // discarded without losing the first entry.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 8);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 8);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 8);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The comparison needs the fourth digit in place, so this insert must
                            // stay before the if below.
                            reenteredPasscode.add(3, 8);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // Example: 8, 8, 8, 8 against 8, 8, 8, 8 passes all four checks and
                            // starts the save.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                // Without a signed-in user, this branch is skipped and the match
                                // is not saved.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    // One read per matching confirmation; the listener is not kept
                                    // after it fires.
                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                // setPasscode receives the first-phase list exactly
                                                // as it stands, padding included.
                                                user.setPasscode(passcode);
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // A short toast with the database's error text; the
                                            // activity stays open.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            // Drops the four confirmation digits and keeps the
                                            // four -1 entries in front for the next attempt.
                                            reenteredPasscode.subList(0, 4).clear();
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // The error is shown after the dots are grayed, so the user sees
                                // empty dots and the message together.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                // Only reenteredPasscode is cleared, so the first entry survives
                                // every mismatch.
                                reenteredPasscode.subList(0, 4).clear();
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    // With -1 set just above, this brings the counter back to 0 for the retry.
                    reenteredPosition++;
                }
            }
        });

        // Key 9; same two-phase flow as the other digit keys.
        nineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // Index 0 of passcode is the first digit compared in the confirmation
                            // check.
                            passcode.add(0, 9);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 9);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 9);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // After this insert, passcode indices 0 to 3 hold the entry that the
                            // confirmation must repeat exactly, in order.
                            passcode.add(3, 9);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    // Moves position to 4 after the fourth digit, where it stays.
                    position++;
                } else {
                    // Full run: keys 9, 1, 9, 1 in the first phase, then 9, 1, 9, 1 again, reach
                    // case 3 here, pass the comparison and start the save.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 9);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 9);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 9);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The final confirmation digit goes in at index 3 before the
                            // comparison reads it.
                            reenteredPasscode.add(3, 9);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // Digits are compared by position, so the same digits in a different
                            // order, such as 9, 1, 1, 9 against 9, 1, 9, 1, do not match.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                // The save needs a signed-in user; without one, the match is kept
                                // in memory only.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    // The single-value read returns the current record once, and
                                    // its callback does the write and the close.
                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                user.setPasscode(passcode);
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                // finish comes after the write is issued, so the
                                                // write starts even though the screen is closing.
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // The error text comes straight from the database
                                            // callback.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            // Same cleanup as a mismatch, so the list returns to
                                            // its starting shape.
                                            reenteredPasscode.subList(0, 4).clear();
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // A mismatch keeps the screen open in the confirmation phase with
                                // the error visible.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                // Four entries are cleared because the confirmation list holds
                                // exactly four digits in front of its padding at this point.
                                reenteredPasscode.subList(0, 4).clear();
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    // Increments after every case, so a fresh confirmation always starts at 0.
                    reenteredPosition++;
                }
            }
        });

        // Key 0. Its value 0 is a real digit, distinct from the -1 used as padding, so an entered
        // 0 is never mistaken for an empty slot.
        zeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reenter) {
                    switch (position) {
                        case 0:
                            // For example, 0 typed first gives passcode [0, -1, -1, -1, -1].
                            passcode.add(0, 0);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            passcode.add(1, 0);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            passcode.add(2, 0);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // The fourth digit may be 0 like any other; it completes the first
                            // entry and switches phase.
                            passcode.add(3, 0);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            headerView.setText(getString(R.string.reenter_password));
                            reenter = true;
                            break;
                    }
                    // Runs for all four cases, leaving position at 4 after the fourth digit.
                    position++;
                } else {
                    // Confirmation inserts use reenteredPosition, so a 0 typed here fills the next
                    // free confirmation slot.
                    switch (reenteredPosition) {
                        case 0:
                            reenteredPasscode.add(0, 0);
                            passcode1.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 1:
                            reenteredPasscode.add(1, 0);
                            passcode2.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 2:
                            reenteredPasscode.add(2, 0);
                            passcode3.setImageResource(R.drawable.round_teal_circle);
                            break;
                        case 3:
                            // Completes the confirmation entry that is compared on the next lines.
                            reenteredPasscode.add(3, 0);
                            passcode1.setImageResource(R.drawable.round_gray_circle);
                            passcode2.setImageResource(R.drawable.round_gray_circle);
                            passcode3.setImageResource(R.drawable.round_gray_circle);
                            passcode4.setImageResource(R.drawable.round_gray_circle);
                            // Example: 1, 0, 0, 0 against 1, 0, 0, 0 matches, while 1, 0, 0, 0
                            // against 0, 1, 0, 0 fails at index 0.
                            if (reenteredPasscode.get(0).equals(passcode.get(0)) &&
                                    reenteredPasscode.get(1).equals(passcode.get(1)) &&
                                    reenteredPasscode.get(2).equals(passcode.get(2)) &&
                                    reenteredPasscode.get(3).equals(passcode.get(3))) {

                                errorView.setVisibility(View.INVISIBLE);
                                FirebaseDatabase database = FirebaseDatabase.getInstance();

                                // The save only proceeds for an authenticated user; otherwise, the
                                // match is dropped.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    final DatabaseReference databaseReference = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // The passcode is written only when the user record
                                            // already exists.
                                            if (dataSnapshot.exists()) {
                                                User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                                                user.setPasscode(passcode);
                                                // Writes to the passcode child of the signed-in
                                                // user's record.
                                                databaseReference.child("passcode").setValue(user.getPasscode());
                                                finish();
                                                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            // The error message is shown and the screen stays on
                                            // the confirmation step.
                                            Toast.makeText(SetPasscodeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            reenteredPasscode.subList(0, 4).clear();
                                            // Back to 0 so the user can type the confirmation
                                            // again.
                                            reenteredPosition = 0;
                                        }
                                    });
                                }
                            } else {
                                // The mismatch message appears and the confirmation restarts.
                                errorView.setVisibility(View.VISIBLE);
                                passcode1.setImageResource(R.drawable.round_gray_circle);
                                passcode2.setImageResource(R.drawable.round_gray_circle);
                                passcode3.setImageResource(R.drawable.round_gray_circle);
                                passcode4.setImageResource(R.drawable.round_gray_circle);
                                // Drops the four confirmation digits; the first-phase passcode is
                                // kept.
                                reenteredPasscode.subList(0, 4).clear();
                                reenteredPosition = -1;
                            }
                            break;
                    }
                    // -1 from a mismatch becomes 0 here, and 3 becomes 4 after a match.
                    reenteredPosition++;
                }
            }
        });
    }

    /**
     * System back closes the screen the same way as the close button, with the slide-down exit,
     * and saves nothing typed so far.
     */
    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        // super.onBackPressed() still runs after the activity is already finishing.
        super.onBackPressed();
    }
}
