/*
 * Collects the sign-up credentials from the launching intent and waits for the user's decision.
 * Close and back drop them and slide the screen away. Accept shows a progress dialog and hands
 * FirebaseUtils.createUserInFirebase a newly built User record, the dialog, the root layout and
 * the credentials. newUser fills every field of that record with its start value, so the stored
 * account is complete from the first write.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.MoodInstance;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.SafetyPlan;
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.TimeObject;
import com.obriza.liberate.ocdapp.objects.TipPosition;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Last sign-up step: shows the terms and, on Accept, creates the account from the "email",
 * "password" and "name" extras that SignUpActivity passes. FirebaseUtils.createUserInFirebase saves
 * the new record and opens the first intro step.
 */
public class TermsAndConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_and_conditions_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra, and these values are passed on unchecked.
        final String email = intent.getStringExtra("email");
        final String password = intent.getStringExtra("password");
        final String name = intent.getStringExtra("name");

        // The root layout is handed on as the anchor for the error Snackbar.
        final View layout = findViewById(R.id.root_layout);
        Button acceptButton = findViewById(R.id.accept_button);
        ImageButton closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createUserInFirebase dismisses the dialog; on an error a Snackbar shows the
                // reason.
                ProgressDialog dialog = new ProgressDialog(TermsAndConditionsActivity.this);
                dialog.setMessage(getString(R.string.creating_account));
                dialog.show();
                // The password and email go only to createUserInFirebase; the User built here
                // carries just the name of the three.
                FirebaseUtils.createUserInFirebase(newUser(name), TermsAndConditionsActivity.this, layout, dialog, password, email, name);
            }
        });
    }

    /**
     * A new record holds what getUserFromHashMap gives for missing keys, with the name, the
     * sign-up time, the first intro step ("ocir") and the resist prompt on, like the CBT prompt.
     * createUserInFirebase sets the uid.
     */
    private static User newUser(String name) {
        // One timestamp feeds every time in the record: the sign-up time, the later time argument
        // after "ocir", and, through getDateMillisFromCurrentMillis, the day of the tip position
        // and of the compulsion counter. Because they share one value, they all agree.
        long now = System.currentTimeMillis();
        // The four time-of-day mood slots, as the loader builds them for a record without any.
        ArrayList<MoodInstance> moodEntry = new ArrayList<>();
        // Slot index i runs 0 to 3. Every other value in a slot starts at zero, -1, false or
        // empty.
        for (int i = 0; i < 4; i++) {
            moodEntry.add(new MoodInstance(i, 0, 0, 0, 0, -1, false, 0, new LinkedHashMap<String, Integer>(), new LinkedHashMap<String, Integer>()));
        }
        // Arguments follow the User constructor's positional order. Many neighbours share a type
        // (maps, booleans, ints, nulls), so a value put in the wrong slot still compiles. Any
        // change to that constructor must be mirrored here and checked against how
        // getUserFromHashMap fills the same fields.
        return new User(name, -1, -1, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(), null,
                new LinkedHashMap<>(), now, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(),
                new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(),
                new SafetyPlan(new LinkedHashMap<String, SupportMember>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>()),
                new CBT(new LinkedHashMap<String, ThoughtAndAppraisal>(), new LinkedHashMap<String, TheoryAB>(),
                        new LinkedHashMap<String, CBTInstance>(), new LinkedHashMap<String, ViciousFlower>()),
                false, false, false, moodEntry, new ArrayList<>(), new TimeObject(-1, -1, -1), "morning",
                new LinkedHashMap<>(), new LinkedHashMap<>(), new ArrayList<>(), null, true, true, 0, false, true, -1,
                null, new LinkedHashMap<>(), new LinkedHashMap<>(), false,
                new TipPosition(Utils.getRandomTipPosition(), Utils.getDateMillisFromCurrentMillis(now)),
                new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(now), 0), new ArrayList<>(),
                new LinkedHashMap<>(), new LinkedHashMap<>(), false, false, false, false, false, -1, -1, -1, "ocir", now, true,
                -1, false, false, null, new ArrayList<>(), 0, 0, 0, 0, new ArrayList<>(), true);
    }

    /**
     * Back leaves like the close button, with the slide-down animation and no account created.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
