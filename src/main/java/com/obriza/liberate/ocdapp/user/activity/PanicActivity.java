/*
 * Runs the panic screen: tabbed pages from PanicPagerAdapter, call buttons, a safety-plan link and
 * a close action that slides the screen down. When a signed-in user opens it, the user's record is
 * read once from the Firebase "users" node. Five seconds after that read succeeds, a runnable
 * writes the episode back to the same record. onStop cancels the pending runnable, so leaving
 * within those five seconds records nothing. The call buttons need CALL_PHONE; without it they
 * request the permission, and onRequestPermissionsResult places the call once it is granted.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.OCDAttack;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.adapters.viewpager.PanicPagerAdapter;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class PanicActivity extends AppCompatActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.close)
    ImageButton closeButton;
    @BindView(R.id.helpline)
    Button helplineButton;
    @BindView(R.id.emergency)
    Button emergencyButton;
    @BindView(R.id.ghost)
    ImageView ghostView;
    @BindView(R.id.safety_plan_button)
    Button safetyPlanButton;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Created in onCreate and used both to delay the runnable and to cancel it in onStop.
     */
    private Handler handler;
    /**
     * Null until the single-value read completes; only onDataChange posts the runnable that reads
     * it.
     */
    private User user;

    private static final int REQUEST_CODE = 980;

    /**
     * Posted through a handler created on the main thread, so it runs there. If the list's last
     * OCDAttack has the same time as Utils.getDateMillisFromCurrentMillis gives for now, addNumber
     * is called on that entry. Otherwise a new OCDAttack with that time and 1 is appended. In both
     * cases the whole list then overwrites ocdAttacks.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                final DatabaseReference userRef = firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                if (user.getOcdAttacks() != null && user.getOcdAttacks().size() > 0 && user.getOcdAttacks().get(user.getOcdAttacks().size() - 1).getTime() == Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis())) {
                    user.getOcdAttacks().get(user.getOcdAttacks().size() - 1).addNumber();
                    userRef.child("ocdAttacks").setValue(user.getOcdAttacks());
                } else {
                    user.getOcdAttacks().add(new OCDAttack(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 1));
                    userRef.child("ocdAttacks").setValue(user.getOcdAttacks());
                }
                Log.v("RUN", "yah");
                // panicNumber is raised and written only when the user has at least one support
                // member, for example 3 becomes 4.
                if (user.getSupportMembers() != null && user.getSupportMembers().size() > 0) {
                    user.setPanicNumber(user.getPanicNumber() + 1);
                    userRef.child("panicNumber").setValue(user.getPanicNumber());
                }
            }
        }
    };

    @Override
    protected void onStop() {
        // Removing the callback here means a panic is recorded only if the screen stays visible
        // for the full delay.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panic_activity);
        ButterKnife.bind(this);
        handler = new Handler();

        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // With no signed-in user the read is skipped, so the runnable is never posted and nothing
        // is recorded.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                    // The delay starts when the data arrives, not when onCreate runs.
                    handler.postDelayed(runnable, 5 * 1000);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // On a failed read, the error message is shown and no episode is recorded.
                    Toast.makeText(PanicActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        Glide.with(this).load(R.drawable.cute_ghost).into(ghostView);

        // Using getSupportFragmentManager ties the pages' fragments to this activity.
        PanicPagerAdapter panicPagerAdapter = new PanicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(panicPagerAdapter);

        // setupWithViewPager builds one tab for each of the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });

        safetyPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent safetyPlanIntent = new Intent(PanicActivity.this, SafetyPlanActivity.class);
                // Opens SafetyPlanActivity on top of this screen with the boolean extra safetyPlan
                // set to true, without finishing this activity.
                safetyPlanIntent.putExtra("safetyPlan", true);
                PanicActivity.this.startActivity(safetyPlanIntent);
            }
        });

        helplineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CALL_PHONE granted, the call starts at once. Otherwise, request code 12
                // tells onRequestPermissionsResult to place this same helpline call after a grant.
                if (ContextCompat.checkSelfPermission(PanicActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:+918888817666"));
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(PanicActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 12);
                }
            }
        });

        emergencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read before the permission check, and it is read again in
                // onRequestPermissionsResult after a grant under request code 13.
                String emergencyNumber = Utils.getEmergencyNumber(PanicActivity.this);
                if (ContextCompat.checkSelfPermission(PanicActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + emergencyNumber));
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(PanicActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 13);
                }
            }
        });
    }

    /**
     * Finishes with the same slide-down transition as the close button, then runs the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {

            boolean granted = false;

            Log.v("TRU", "yah 1");
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }

            if (granted) {
                Log.v("TRU", "yah");
                if (user != null && user.getSupportMembers() != null && user.getSupportMembers().size() > 0) {
                    user.setPanicNumber(user.getPanicNumber() + 1);
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("panicNumber").setValue(user.getPanicNumber());
                }
            }
        } else if (requestCode == 12) {
            // Only the first result is checked because these requests ask for CALL_PHONE alone. An
            // empty array, as when the request is interrupted, places no call.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // ACTION_CALL needs CALL_PHONE at the moment startActivity runs, so the permission
                // is checked again here.
                if (ContextCompat.checkSelfPermission(PanicActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:+918888817666"));
                    startActivity(intent);
                }
            }
        } else if (requestCode == 13) {
            // For example, a user without CALL_PHONE taps the emergency button and grants the
            // dialog; this branch then calls the number returned by Utils.getEmergencyNumber.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(PanicActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    String emergencyNumber = Utils.getEmergencyNumber(this);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + emergencyNumber));
                    startActivity(intent);
                }
            }
        }
        // Passes every result on to the base class, including those handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
