/*
 * Shows a four-digit keypad that checks an entered passcode against the one stored for the
 * signed-in user, and opens UserActivity on a match. onCreate sets up the screen, then reads the
 * user's record once from the Firebase Realtime Database. Only when that read succeeds are the
 * digit, backspace and forgot listeners attached, each holding on to the loaded User. All keys
 * share two fields: position, the count of digits entered so far, and passcode, the list that
 * holds those digits ahead of a padding of -1 values. A wrong fourth digit clears both fields and
 * greys the four dots, while the forgot button signs the user out and returns to MainActivity.
 */
package com.obriza.liberate.ocdapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;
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

/**
 * Keeps all entry state in instance fields and restores none of it from savedInstanceState, so
 * each new instance of the screen starts with an empty entry.
 */
public class PasscodeUnlockActivity extends AppCompatActivity {

    /**
     * Ten digit keys. Each gets a listener that inserts its own digit, and none of them respond
     * until the user record has loaded in onCreate.
     */
    @BindView(R.id.one) Button oneButton;
    @BindView(R.id.two) Button twoButton;
    @BindView(R.id.three) Button threeButton;
    @BindView(R.id.four) Button fourButton;
    @BindView(R.id.five) Button fiveButton;
    @BindView(R.id.six) Button sixButton;
    @BindView(R.id.seven) Button sevenButton;
    @BindView(R.id.eight) Button eightButton;
    @BindView(R.id.nine) Button nineButton;
    @BindView(R.id.zero) Button zeroButton;
    /**
     * Four dot indicators, left to right. Grey means the slot is empty and teal means a digit has
     * been entered there; slot k is lit when position is k.
     */
    @BindView(R.id.passcode_1) ImageView passcode1;
    @BindView(R.id.passcode_2) ImageView passcode2;
    @BindView(R.id.passcode_3) ImageView passcode3;
    @BindView(R.id.passcode_4) ImageView passcode4;
    /**
     * Hidden in onCreate, together with the close_word view, so this screen shows no close
     * control.
     */
    @BindView(R.id.close) ImageButton closeButton;
    /**
     * Removes the most recent digit and greys its dot; does nothing when no digit has been
     * entered.
     */
    @BindView(R.id.backspace) ImageButton backspaceButton;
    /**
     * Shows the incorrect_password text after a wrong fourth digit and is hidden again on a match.
     */
    @BindView(R.id.error) TextView errorView;
    /**
     * Keeps the layout's text unless the launching intent carries an "initial" extra, in which
     * case it shows enter_password.
     */
    @BindView(R.id.label) TextView headerView;
    /**
     * Opens a confirmation dialog whose yes button signs the user out instead of checking a
     * passcode.
     */
    @BindView(R.id.forgot) Button forgotButton;
    /**
     * Full-screen background; its drawable is loaded through Glide in onCreate.
     */
    @BindView(R.id.image) ImageView imageView;

    /**
     * Number of digits entered. It is also the list index where the next digit is inserted and the
     * dot that gets lit. Digit keys move it 0 to 1 to 2 to 3 and stop there; the fourth digit is
     * handled in place at 3 and then checked. Backspace lowers it, and a mismatch resets it to 0.
     */
    private int position = 0;

    /**
     * Entered digits. The 4 is only an initial capacity, so the list starts empty and onCreate
     * then pads it with four -1 values. Digits go in with add(index, value), which shifts the
     * padding right instead of replacing it. Entering 1, 2, 3, 4 gives [1, 2, 3, 4, -1, -1, -1,
     * -1], and most checks read only indexes 0 to 3.
     */
    private ArrayList<Integer> passcode = new ArrayList<>(4);

    /**
     * Builds the screen and starts the one-shot load of the user's record. All key handling is set
     * up asynchronously inside that load's callback, so presses made before the callback runs have
     * no effect.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_passcode_activity);
        // Must follow setContentView, because ButterKnife looks up each @BindView id in the
        // inflated layout; the fields stay null until this call.
        ButterKnife.bind(this);

        // Only the presence of the extra is checked; its value is never read.
        if(getIntent().hasExtra("initial")){
            headerView.setText(getResources().getString(R.string.enter_password));
        }
        // Pads the list with -1, a value no key ever inserts, so the padding can never be taken
        // for an entered digit, including 0.
        for(int i = 0; i < 4; i++){
            passcode.add(-1);
        }

        // INVISIBLE rather than GONE, so the close button and its label still take their space in
        // the layout.
        closeButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.close_word).setVisibility(View.INVISIBLE);

        // The background drawable is loaded through Glide, which ties the request to this
        // activity's lifecycle.
        Glide.with(PasscodeUnlockActivity.this).load(R.drawable.background).into(imageView);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // With no signed-in user, no read is made and no listener is attached. The keypad,
        // backspace and forgot button then stay inert for the life of this screen.
        if(FirebaseAuth.getInstance().getCurrentUser() != null) {
            // The keypad is only wired up once the stored user (and its passcode) has been loaded
            DatabaseReference ref = database.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // A single-value listener fires once with the current data and then detaches. Changes
            // to the stored passcode made after this point are not seen by this screen.
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The User is built once from the snapshot by FirebaseUtils. It is final so
                    // that every anonymous key listener below can capture it and read its passcode
                    // on each check.
                    final User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                    // Read once here, but used only by the two key; the other keys call
                    // user.getPasscode() again on each fourth digit.
                    final ArrayList<Integer> savedPasscode = user.getPasscode();

                    // Backspace undoes one insertion. It keeps position and the list in step so
                    // the next digit lands in the freed slot.
                    backspaceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // At position 0 there is no entered digit to remove, so the press does
                            // nothing and the -1 padding is never touched.
                            if(position - 1 >= 0) {
                                position--;
                                // After the decrement, remove(position) drops the digit most
                                // recently inserted at that index. For example, after 5 then 3 the
                                // list is [5, 3, -1, -1, -1, -1] with position 2. Backspace sets
                                // position to 1 and removes index 1, leaving [5, -1, -1, -1, -1].
                                passcode.remove(position);
                                // Greys the dot whose digit was just removed; its index equals the
                                // position after the decrement.
                                switch(position){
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
                    });

                    // Cases 0 to 2 insert the digit at the current index, light that dot and
                    // advance position. Case 3 inserts the fourth digit and compares the entry
                    // with the stored passcode. Any other position value matches no case, so the
                    // press is ignored.
                    oneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 1);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 1);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 1);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 1);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // Compares only entries 0 to 3, so the -1 padding pushed past
                                    // the fourth digit is ignored. intValue unboxes both sides,
                                    // because == on two Integer objects would test identity rather
                                    // than value. For example, with a stored [1, 2, 3, 4] and an
                                    // entry of 1, 2, 3 then this key, the list is [1, 2, 3, 1, -1,
                                    // ...]; index 3 holds 4 against 1, so the else branch runs.
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        // Clears any error left by an earlier wrong attempt before
                                        // leaving the screen.
                                        errorView.setVisibility(View.INVISIBLE);

                                        // finish() is not called, so this activity stays under
                                        // UserActivity with position still at 3 and the entered
                                        // digits still in the list.
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);

                                        startActivity(intent);
                                        // Replaces the default transition with fades; it takes
                                        // effect only when called right after startActivity.
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        // On a mismatch, the error text is set and shown, then the
                                        // entry state and dots are reset.
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        // A fresh list replaces the old one rather than clearing
                                        // it, restoring the four -1 padding values so the next
                                        // attempt starts in the same shape as after onCreate.
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        // Sends the next digit to index 0 and the first dot,
                                        // matching the reset list.
                                        position = 0;
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same entry flow as the one key with digit 2, but the fourth-digit check uses
                    // savedPasscode, which was captured when the record loaded.
                    twoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 2);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 2);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 2);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 2);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // ArrayList.equals needs the same size and equal elements in
                                    // the same order. Here the whole list, including the padding
                                    // after the fourth digit, takes part in the comparison, unlike
                                    // the index-by-index checks in the other keys.
                                    if(savedPasscode.equals(passcode)){
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        // This key resets position before rebuilding the list,
                                        // while the one key does the reverse. Either order gives
                                        // the same state, since listeners run one at a time on the
                                        // main thread.
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow as the one key with digit 3. For example, entering 3 four times
                    // gives [3, 3, 3, 3, -1, -1, -1, -1], and only the first four entries are
                    // compared.
                    threeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 3);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 3);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 3);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 3);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // Unboxed comparison of entries 0 to 3 against the stored
                                    // passcode, read afresh from the captured User on each fourth
                                    // digit.
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                    else{
                                        // Wrong code: the error is shown, position returns to 0,
                                        // and the padded list and grey dots are restored.
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow with digit 4. This key and the keys after it also write a verbose
                    // log line tagged EQUAL or NOT EQUAL for the result.
                    fourButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 4);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 4);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 4);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 4);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        // Logs only the outcome of the comparison, not the entered
                                        // or stored digits.
                                        Log.v("EQUAL","equal");
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        // The mismatch is logged before the error is shown and the
                                        // entry is reset.
                                        Log.v("NOT EQUAL","not equal");
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow with digit 5. For example, a first press at position 0 turns [-1,
                    // -1, -1, -1] into [5, -1, -1, -1, -1] and lights the first dot.
                    fiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 5);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 5);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 5);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 5);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // Fourth digit entered: the four positions are compared one by
                                    // one against the stored passcode.
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        Log.v("EQUAL","equal");
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        Log.v("NOT EQUAL","not equal");
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        // Resets the count so the next press re-enters from the
                                        // first slot.
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow with digit 6. A press at position 2 inserts at index 2 and lights
                    // the third dot, leaving position at 3 for the final digit.
                    sixButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 6);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 6);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 6);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 6);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // Same four-entry unboxed comparison as the other keys that
                                    // read user.getPasscode().
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        Log.v("EQUAL","equal");
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        Log.v("NOT EQUAL","not equal");
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow with digit 7, except that a match also advances position past 3.
                    sevenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 7);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 7);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 7);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 7);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        Log.v("EQUAL","equal");
                                        errorView.setVisibility(View.INVISIBLE);
                                        // Position becomes 4, which no digit switch has a case
                                        // for, so after a match on this key further digit presses
                                        // are ignored. Backspace can still lower it to 3, remove
                                        // index 3 and grey the fourth dot.
                                        position++;
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        Log.v("NOT EQUAL","not equal");
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        // On a mismatch this key behaves like the others: position
                                        // 0, fresh padded list, all dots grey.
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow with digit 8. Once the three earlier digits are in, the fourth
                    // press at position 3 inserts at index 3 and runs the check.
                    eightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 8);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 8);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 8);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 8);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // Entries beyond index 3 are only -1 padding, so they play no
                                    // part in this check.
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        Log.v("EQUAL","equal");
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        Log.v("NOT EQUAL","not equal");
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        // Reset after a wrong code; the next press starts again at
                                        // the first dot.
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow with digit 9.
                    nineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 9);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 9);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 9);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 9);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // Compares the entered digits with the stored ones position by
                                    // position; all four must match to unlock.
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        Log.v("EQUAL","equal");
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        Log.v("NOT EQUAL","not equal");
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        // Clears the count before the list is rebuilt and the dots
                                        // are greyed.
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Same flow with digit 0. The key inserts a real 0, which stays distinct from
                    // the -1 padding, so a stored passcode of 0, 0, 0, 0 is matched only by four
                    // presses of this key.
                    zeroButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(position){
                                case 0:
                                    passcode.add(0, 0);
                                    passcode1.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 1:
                                    passcode.add(1, 0);
                                    passcode2.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 2:
                                    passcode.add(2, 0);
                                    passcode3.setImageResource(R.drawable.round_teal_circle);
                                    position++;
                                    break;
                                case 3:
                                    passcode.add(3, 0);
                                    passcode4.setImageResource(R.drawable.round_teal_circle);
                                    // Fourth-digit check, identical in form to the other keys that
                                    // read user.getPasscode().
                                    if(user.getPasscode().get(0).intValue() == passcode.get(0).intValue() &&
                                            user.getPasscode().get(1).intValue() == passcode.get(1).intValue() &&
                                            user.getPasscode().get(2).intValue() == passcode.get(2).intValue() &&
                                            user.getPasscode().get(3).intValue() == passcode.get(3).intValue()){
                                        Log.v("EQUAL","equal");
                                        errorView.setVisibility(View.INVISIBLE);
                                        Intent intent = new Intent(PasscodeUnlockActivity.this, UserActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                    else{
                                        Log.v("NOT EQUAL","not equal");
                                        errorView.setText(getResources().getString(R.string.incorrect_password));
                                        errorView.setVisibility(View.VISIBLE);
                                        // Wrong code: the entry starts over from the first slot.
                                        position = 0;
                                        passcode = new ArrayList<>();
                                        for(int i = 0; i < 4; i++){
                                            passcode.add(-1);
                                        }
                                        passcode1.setImageResource(R.drawable.round_gray_circle);
                                        passcode2.setImageResource(R.drawable.round_gray_circle);
                                        passcode3.setImageResource(R.drawable.round_gray_circle);
                                        passcode4.setImageResource(R.drawable.round_gray_circle);
                                    }
                                    break;
                            }

                        }
                    });

                    // Offers a way out without the passcode. Confirming signs the user out instead
                    // of unlocking.
                    forgotButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // A new dialog is built and shown on every press; nothing is reused
                            // between presses.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(PasscodeUnlockActivity.this);
                            alertDialog.setMessage(getResources().getString(R.string.forgot_message));
                            alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Called with this activity as context, before the sign-out.
                                    Utils.cancelAll(PasscodeUnlockActivity.this);
                                    // After signOut, FirebaseAuth has no current user, so a later
                                    // instance of this screen would skip the record read and leave
                                    // the keypad inert.
                                    FirebaseAuth.getInstance().signOut();
                                    Intent intent = new Intent(PasscodeUnlockActivity.this, MainActivity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // MainActivity in its task, and NEW_TASK lets it start in a
                                    // new task when needed. This activity does not call finish()
                                    // itself.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Cancel only closes the dialog; position and the entered
                                    // digits are left as they were.
                                    dialogInterface.dismiss();
                                }
                            });

                            // create() builds the dialog from the builder and show() displays it
                            // over the keypad.
                            alertDialog.create().show();
                        }
                    });
                }

                // A failed or denied read shows the error message. No key listeners are set, so
                // the keypad, backspace and forgot button do nothing on this screen.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // LENGTH_LONG keeps the database error text on screen longer; the text comes
                    // directly from the DatabaseError.
                    Toast.makeText(PasscodeUnlockActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }



    }


}
