package com.obriza.liberate.ocdapp.user.obsessions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * First step of adding an obsession: its short description. Continue hands a new obsession to
 * AddObsessionDetailActivity, which asks for the rest and saves it. A "compulsion" extra (the uid
 * of a compulsion to link) and an "initial" extra (first-run flow) are passed on.
 */
public class AddObsessionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_obsession_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        final EditText editText = findViewById(R.id.edit_text);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getTrimmedString(editText).isEmpty()) {
                    return;
                }
                // Distress and category start at -1, the "not chosen" value the wizard checks.
                // A new obsession gets the ten empty fear ladder steps that a stored one without
                // steps gets on loading, tied to its id, and starts at position 1 like those.
                String uniqueId = Utils.generateUniqueId();
                ArrayList<FearLadderStep> fearLadderSteps = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    fearLadderSteps.add(new FearLadderStep(new LinkedHashMap<String, FearLadderTrigger>(), i, uniqueId, false, false));
                }
                Obsession obsession = new Obsession(Utils.base64Encode(Utils.getTrimmedString(editText)), new ArrayList<Trigger>(), -1,
                        new ArrayList<CalmingFactor>(), -1, null, null, null, uniqueId, new LinkedHashMap<String, String>(),
                        fearLadderSteps, 1, null, new ArrayList<String>());

                Intent intent = new Intent(AddObsessionActivity.this, AddObsessionDetailActivity.class);
                intent.putExtra("obsession", obsession);
                if (getIntent().hasExtra("compulsion")) {
                    intent.putExtra("compulsion", getIntent().getStringExtra("compulsion"));
                }
                intent.putExtra("initial", getIntent().getBooleanExtra("initial", false));
                startActivity(intent);
                finish();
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
