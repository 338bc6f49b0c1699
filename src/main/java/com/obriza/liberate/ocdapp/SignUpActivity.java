/*
 * Collects a new user's name, email and password and hands them on to the terms screen. No account
 * is created here. The continue button trims the three fields and shows a snackbar if any of them
 * is blank. Otherwise it starts TermsAndConditionsActivity with the values as extras. A text link
 * opens the terms of use in a browser, and the close button and Back both finish with a slide-down
 * transition.
 */
package com.obriza.liberate.ocdapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.user.activity.TermsAndConditionsActivity;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

public class SignUpActivity extends AppCompatActivity {
    @BindView(R.id.email_sign_up_edit_text)
    EditText emailText;
    @BindView(R.id.password_sign_up_edit_text)
    EditText passwordText;
    @BindView(R.id.name_sign_up_edit_text)
    EditText nameText;
    @BindView(R.id.next)
    Button continueButton;
    @BindView(R.id.constraint_layout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.terms_and_conditions)
    TextView termsAndConditionsView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        ButterKnife.bind(this);

        // Glide loads the drawable into the image view for the screen's background.
        Glide.with(this)
                .load(R.drawable.background)
                .into(imageView);

        termsAndConditionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This hands a web address to any app that handles ACTION_VIEW, which leaves this
                // screen open underneath.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.termly.io/document/terms-of-use-for-website/66b96e31-0138-4b17-acf6-d376aa258405"));
                startActivity(browserIntent);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email = Utils.getTrimmedString(emailText);
                final String password = Utils.getTrimmedString(passwordText);
                final String name = Utils.getTrimmedString(nameText);


                // Only emptiness after trimming is checked at this step. A value made only of
                // spaces counts as blank.
                if(email.isEmpty() || password.isEmpty() || name.isEmpty()){
                    Snackbar.make(constraintLayout, getResources().getString(R.string.enter_all_details), Snackbar.LENGTH_SHORT).show();
                } else {
                    // The three values travel only as intent extras under these keys, so renaming
                    // a key here means renaming it wherever the extras are read. This activity is
                    // not finished, so Back from the terms screen returns here with the fields
                    // still filled.
                    Intent intent = new Intent(SignUpActivity.this, TermsAndConditionsActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("password", password);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    // Entering with slide_up and no_change pairs with the no_change and slide_down
                    // used when these screens close.
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);

                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        // finish() and the transition run before the default Back handling, giving the same exit
        // as the close button.
        super.onBackPressed();
    }
}
