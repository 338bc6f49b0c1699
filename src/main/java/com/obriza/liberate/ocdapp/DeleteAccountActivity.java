/*
 * Screen that removes the signed-in user's data and then the account in two chained asynchronous
 * Firebase steps, each started from the completion listener of the one before. The delete button
 * is disabled for the whole chain and enabled again whenever a step fails, with that step's
 * message shown in a Snackbar on the root layout. Close and back both leave with the same
 * slide-down exit animation.
 */
package com.obriza.liberate.ocdapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Deletes the signed-in user's record (users/<uid>) and then the account itself, cancels every
 * alarm, and goes back to the landing screen.
 */
public class DeleteAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_activity);

        // Glide loads the background drawable into the full-screen image view.
        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        final View layout = findViewById(R.id.root_layout);
        final Button deleteButton = findViewById(R.id.delete_account_button);
        ImageButton closeButton = findViewById(R.id.close);

        // Close plays the slide-down exit, with this screen moving down over an unchanged one
        // below.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                // With nobody signed in the tap does nothing and the button stays enabled.
                if (firebaseUser == null) {
                    return;
                }
                // Disabled so a second tap cannot start another chain while this one runs; both
                // failure branches below turn it back on.
                deleteButton.setEnabled(false);
                // The record goes first, while the account may still write to its own node.
                FirebaseDatabase.getInstance().getReference().child("users").child(firebaseUser.getUid()).setValue(null)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // A failed record removal stops here, so the account is never
                                // deleted while its node is still present.
                                if (!task.isSuccessful()) {
                                    deleteButton.setEnabled(true);
                                    if (task.getException() != null) {
                                        Snackbar.make(layout, task.getException().getLocalizedMessage(), Snackbar.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                // Runs only after the users/<uid> node was set to null, so this
                                // completes the second step.
                                firebaseUser.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Success signs out locally and starts the landing screen
                                        // with NEW_TASK and CLEAR_TASK, which drops every screen
                                        // of the signed-in session from the back stack.
                                        if (task.isSuccessful()) {
                                            Utils.cancelAll(DeleteAccountActivity.this);
                                            FirebaseAuth.getInstance().signOut();
                                            Intent intent = new Intent(DeleteAccountActivity.this, SignUpLogInActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        } else {
                                            // Reached with the record already removed and the
                                            // account still present; a new tap repeats both steps
                                            // from the start.
                                            deleteButton.setEnabled(true);
                                            if (task.getException() != null) {
                                                Snackbar.make(layout, task.getException().getLocalizedMessage(), Snackbar.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
