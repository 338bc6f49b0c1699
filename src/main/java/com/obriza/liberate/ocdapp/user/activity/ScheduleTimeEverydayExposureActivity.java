/*
 * Reads an optional stored time from the launching intent to preset the picker, then waits for one
 * of three exits. Save sends the picked hour and minute both to the signed-in user's database node
 * and to Utils' daily scheduler. Close and back only finish. Every exit ends with the same
 * no_change/slide_down transition.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.TimeObject;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Picks the time of the daily exposure reminder. The picker starts at the "exposing" extra (the
 * stored time) when there is one. Save stores users/<uid>/exposureTime and schedules the daily
 * alarm with the request code MainActivity uses for it.
 */
public class ScheduleTimeEverydayExposureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_time_everyday_exposure_activity);

        Glide.with(this).load(R.drawable.background).into((ImageView) findViewById(R.id.image));

        final TimePicker timePicker = findViewById(R.id.time_picker);
        TimeObject exposing = getIntent().getParcelableExtra("exposing");
        // A stored time of -1 hours or minutes means none is set (new users start with
        // TimeObject(-1, -1, -1)), so in that case the picker keeps its own default.
        if (exposing != null && exposing.getHours() > -1 && exposing.getMinutes() > -1) {
            timePicker.setCurrentHour(exposing.getHours());
            timePicker.setCurrentMinute(exposing.getMinutes());
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hours = timePicker.getCurrentHour();
                int minutes = timePicker.getCurrentMinute();
                // Without a signed-in user the time is not saved, but the alarm below is still
                // scheduled.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    // Seconds are stored as 0. setValue runs in the background, so the activity
                    // finishes without waiting for the write.
                    FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("exposureTime").setValue(new TimeObject(hours, minutes, 0));
                }
                Utils.scheduleNotificationEveryDayForExposure(ScheduleTimeEverydayExposureActivity.this, 1291, hours, minutes);
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
    }

    /**
     * Back leaves with the same slide-down animation as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }
}
