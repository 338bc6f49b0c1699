/*
 * Shows the privacy policy title and text in the shared text layout. It finds each view by id
 * without ButterKnife, and both close and back finish with a slide-down exit.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.bumptech.glide.Glide;

/**
 * Shows the privacy policy from Settings.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_activity);

        // The cast is needed because Glide's into overload takes an ImageView.
        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        ((TextView) findViewById(R.id.header)).setText(getString(R.string.privacy_policy_title));
        ((TextView) findViewById(R.id.text_view)).setText(getString(R.string.privacy_policy_text));

        // No field holds the button, so the listener is attached straight to the looked-up view.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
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
        super.onBackPressed();
    }
}
