/*
 * Shows a static credits screen. onCreate inflates the layout, lets ButterKnife fill the annotated
 * fields, loads the shared background into the image view and wires the close button. The close
 * button and the back key end the activity the same way: finish followed by a slide-down exit
 * animation, so both paths look identical.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.bumptech.glide.Glide;

/**
 * Lists the people and the resources the app owes its content to.
 */
public class CreditsActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills each annotated field, so none is usable before that call.
     * A missing id makes the bind throw.
     */
    @BindView(R.id.rohini)
    ConstraintLayout rohiniButton;
    @BindView(R.id.astha)
    ConstraintLayout asthaButton;
    @BindView(R.id.liz)
    ConstraintLayout lizButton;
    @BindView(R.id.zimi)
    ConstraintLayout zimiButton;
    @BindView(R.id.ayushi)
    ConstraintLayout ayushiButton;
    @BindView(R.id.nikita)
    ConstraintLayout nikitaButton;
    @BindView(R.id.ila)
    ConstraintLayout ilaButton;
    @BindView(R.id.tushar)
    ConstraintLayout tusharButton;
    @BindView(R.id.anxiety_canada)
    ConstraintLayout anxietyCanadaButton;
    @BindView(R.id.anxieties)
    ConstraintLayout anxietiesButton;
    @BindView(R.id.nimhans_ocd_booklet)
    ConstraintLayout nimhansButton;
    @BindView(R.id.breaking_free)
    ConstraintLayout breakingFreeButton;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.close)
    ImageButton closeButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_activity);
        ButterKnife.bind(this);

        // Glide decodes the drawable off the main thread and sets it on the image view when it is
        // ready, so the layout shows before the background does.
        Glide.with(this).load(R.drawable.background).into(imageView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish, this sets the exit animation: the screen underneath
                // stays still while this one slides down.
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
