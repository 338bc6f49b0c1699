/*
 * Fills the shared text layout with the terms title and body, then wires the close button. Both
 * the close button and the back key finish with a slide-down exit.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.bumptech.glide.Glide;

/**
 * Shows the terms and conditions from Settings, without the sign-up's Accept step.
 */
public class NormalTermsAndConditionsActivity extends AppCompatActivity {

    @BindView(R.id.close)
    ImageButton closeButton;
    /**
     * Bound by ButterKnife. The header has no bound field and is looked up directly below.
     */
    @BindView(R.id.text_view)
    TextView textView;
    @BindView(R.id.image)
    ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_activity);
        ButterKnife.bind(this);

        Glide.with(this).load(R.drawable.background).into(imageView);

        ((TextView) findViewById(R.id.header)).setText(getString(R.string.terms_and_conditions_title));
        // The body is a fixed string resource, so nothing here depends on the user or on network
        // data.
        textView.setText(getString(R.string.terms_and_conditions_text));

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
        // Sets the exit animation before super.onBackPressed runs.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
