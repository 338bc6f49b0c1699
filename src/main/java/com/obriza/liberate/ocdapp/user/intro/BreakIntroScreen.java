package com.obriza.liberate.ocdapp.user.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.user.UnderstandingOCDActivity;
import com.obriza.liberate.ocdapp.user.activity.EnterOCIRScoreActivity;
import com.obriza.liberate.ocdapp.user.compulsions.CompulsionsActivity;
import com.obriza.liberate.ocdapp.user.obsessions.ObsessionsActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Pause between the first-run steps. The "type" extra names the next step: "ocir" (the OCI-R
 * score), "understanding", "obsessions" or "compulsions". The step is stored in users/<uid>/type,
 * so that MainActivity resumes the flow here, and Continue opens it with "initial" set. Each step
 * then leads to the next pause, and the compulsions step ends on the main screen, clearing these
 * screens. This pause stays below its step, so leaving the step comes back here.
 */
public class BreakIntroScreen extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_intro_screen);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        final String type = getIntent().getStringExtra("type");
        // Only a new account, or one that stopped before its first step, comes here with "ocir".
        boolean ocir = getIntent().getBooleanExtra("ocir", false);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseDatabase.getInstance().getReference().child("users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("type").setValue(type);
        }

        TextView headerView = findViewById(R.id.header);
        TextView subtextView = findViewById(R.id.subtext);
        Button continueButton = findViewById(R.id.continue_button);

        final Intent intent;
        switch (type) {
            case "ocir":
                headerView.setText(getString(ocir ? R.string.break_welcome : R.string.break_ocir));
                subtextView.setText(getString(R.string.break_ocir_text));
                intent = new Intent(this, EnterOCIRScoreActivity.class);
                break;
            case "understanding":
                headerView.setText(getString(R.string.break_understanding));
                subtextView.setText(getString(R.string.break_understanding_text));
                intent = new Intent(this, UnderstandingOCDActivity.class);
                break;
            case "obsessions":
                headerView.setText(getString(R.string.break_obsessions));
                subtextView.setText(getString(R.string.break_obsessions_text));
                intent = new Intent(this, ObsessionsActivity.class);
                break;
            default:
                headerView.setText(getString(R.string.break_compulsions));
                subtextView.setText(getString(R.string.break_compulsions_text));
                intent = new Intent(this, CompulsionsActivity.class);
                break;
        }
        intent.putExtra("initial", true);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
