/*
 * Shows the entry screen for users who are not signed in. It has a tabbed view pager and buttons
 * that open log-in, sign-up, a resources screen and a language picker dialog. onCreate inflates
 * the layout, binds the annotated fields, connects the pager to its tabs and then attaches one
 * click listener to each button. Picking a language sets the locale through SettingsActivity,
 * starts a new copy of this activity and finishes the current one, so the screen is rebuilt with
 * the new strings.
 */
package com.obriza.liberate.ocdapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.user.UnderstandingOCDActivity;
import com.obriza.liberate.ocdapp.user.activity.SettingsActivity;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.MainPagerAdapter;

public class SignUpLogInActivity extends AppCompatActivity {

    @BindView(R.id.sign_up_button)
    Button signUpButton;
    @BindView(R.id.log_in_button)
    Button logInButton;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.resources)
    Button resourcesButton;
    @BindView(R.id.language)
    Button languageLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_log_in_activity);
        // This must run after setContentView, because the binding looks up each annotated id in
        // the window's view tree and throws if an id is not there yet.
        ButterKnife.bind(this);

        // Prepare the view pager.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds its tabs from the pager's adapter, so the adapter is set
        // first.
        tabLayout.setupWithViewPager(viewPager);

        languageLayout.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // getWindow can return null, so the rounded background is applied only when a window
            // exists.
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);

            //Inflate the dialog with custom view
            View dialogView = LayoutInflater.from(this).inflate(R.layout.language_alert_dialog, null);
            dialog.setContentView(dialogView);

            Button englishButton = dialogView.findViewById(R.id.english);
            Button kannadaButton = dialogView.findViewById(R.id.kannada);

            englishButton.setOnClickListener(englishView -> {
                SettingsActivity.setLocale("en", SignUpLogInActivity.this, this);
                // Starting a new instance and finishing this one makes the layout inflate again
                // under the new locale. The dialog is dismissed before finish so it is not left on
                // a closing window.
                Intent intent = new Intent(SignUpLogInActivity.this, SignUpLogInActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            });

            kannadaButton.setOnClickListener(kannadaView -> {
                // These are the same steps as the English button, with the "kn" locale code.
                SettingsActivity.setLocale("kn", SignUpLogInActivity.this, this);
                Intent intent = new Intent(SignUpLogInActivity.this, SignUpLogInActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            });

            dialog.show();
        });

        logInButton.setOnClickListener(view -> {
            Intent intent = new Intent(SignUpLogInActivity.this, LogInActivity.class);
            startActivity(intent);
            // The log-in screen slides up while this one stays still. The call follows
            // startActivity so it applies to that transition.
            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        });

        signUpButton.setOnClickListener(view -> {
            Intent intent = new Intent(SignUpLogInActivity.this, SignUpActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        });

        resourcesButton.setOnClickListener(view -> {
            Intent intent = new Intent(SignUpLogInActivity.this, UnderstandingOCDActivity.class);
            // This launch carries an "intro" extra set to "yes". Unlike the log-in and sign-up
            // buttons, it uses no custom transition.
            intent.putExtra("intro", "yes");
            startActivity(intent);
        });
    }
}
