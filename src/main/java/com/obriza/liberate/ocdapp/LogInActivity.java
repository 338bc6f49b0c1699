/*
 * Screen that checks the two fields, signs in through FirebaseAuth and, on success, starts
 * MainActivity in a fresh task. The log-in button is disabled while the request runs and enabled
 * again when it completes, whatever the result. Errors appear in a Snackbar on the root layout.
 * Close and back leave with a slide-down animation, and the forgot-password link slides its screen
 * up over this one.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in with e-mail and password, then hands over to MainActivity, which routes the signed-in
 * user. "Forgot password" opens ResetPasswordActivity.
 */
public class LogInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_in_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        final EditText emailText = findViewById(R.id.email_log_in_edit_text);
        final EditText passwordText = findViewById(R.id.password_log_in_edit_text);
        final Button logInButton = findViewById(R.id.log_in_button);
        final View layout = findViewById(R.id.root_layout);
        TextView forgotPasswordView = findViewById(R.id.forgot_password);
        ImageButton closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset screen slides up while this one stays in place beneath it, so closing
                // it returns here.
                startActivity(new Intent(LogInActivity.this, ResetPasswordActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = Utils.getTrimmedString(emailText);
                String password = Utils.getTrimmedString(passwordText);
                // If either value from Utils.getTrimmedString is empty, for example an e-mail with
                // an empty password, the enter_all_details prompt is shown and Firebase is never
                // called.
                if (email.isEmpty() || password.isEmpty()) {
                    Snackbar.make(layout, getResources().getString(R.string.enter_all_details), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Disabled so repeated taps cannot send several sign-in requests at once.
                logInButton.setEnabled(false);
                FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Enabled again before the result is checked, so a failed attempt can be
                        // retried; on success this screen is cleared away in any case.
                        logInButton.setEnabled(true);
                        if (task.isSuccessful()) {
                            // MainActivity loads the record and opens the intro step, the lock
                            // screen or the main screen. Nothing of the signed-out screens stays.
                            Intent intent = new Intent(LogInActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else if (task.getException() != null) {
                            Snackbar.make(layout, task.getException().getLocalizedMessage(), Snackbar.LENGTH_SHORT).show();
                        }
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
