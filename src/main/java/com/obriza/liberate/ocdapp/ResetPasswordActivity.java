/*
 * Lets a user ask Firebase for a password-reset email. The send button trims the typed text and
 * only acts when it is non-empty and fully matches Android's email pattern. The activity then
 * closes with a short confirmation if the request succeeds, or stays open with a message if it
 * fails. The close button and Back both leave with the same slide-down transition.
 */
package com.obriza.liberate.ocdapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;

public class ResetPasswordActivity extends AppCompatActivity {
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.send_email_button)
    Button sendEmailButton;
    @BindView(R.id.close)
    ImageButton closeButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        ButterKnife.bind(this);

        // Closing with no_change and then slide_down undoes the slide-up used to open screens like
        // this one.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or malformed input does nothing at all, with no message shown. The trimmed
                // text is read again for each use, so all three reads see the same value.
                if(!Utils.getTrimmedString(editText).isEmpty() && isEmailValid(Utils.getTrimmedString(editText))){
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    // The request is asynchronous, so the screen stays open and usable until one
                    // of the two listeners below runs.
                    mAuth.sendPasswordResetEmail(Utils.getTrimmedString(editText)).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.email_sent), Toast.LENGTH_SHORT).show();
                            ResetPasswordActivity.this.finish();
                            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Every failure shows the same no-account message, whatever the
                            // exception says, and the activity stays open so the user can try
                            // again.
                            Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.email_no_account), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This finishes with the same transition as the close button before handing on to the
        // default Back handling.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }

    /**
     * matches() requires the whole sequence to fit EMAIL_ADDRESS, so surrounding text fails. The
     * caller trims first, so leading or trailing spaces never reach this check.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
