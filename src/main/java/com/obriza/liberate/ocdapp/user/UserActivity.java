package com.obriza.liberate.ocdapp.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.activity.PanicActivity;
import com.obriza.liberate.ocdapp.user.activity.SafetyPlanActivity;
import com.obriza.liberate.ocdapp.user.activity.SettingsActivity;
import com.obriza.liberate.ocdapp.user.fragments.HomeFragment;
import com.obriza.liberate.ocdapp.user.fragments.KnowledgeFragment;
import com.obriza.liberate.ocdapp.user.fragments.ProgressFragment;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Main screen after log-in. Three tabs swap the dashboard (HomeFragment), the progress charts and
 * the knowledge cards into one container. The header, the settings icon (left), the therapist icon
 * (right, wired by HomeFragment) and the background image belong to this layout, and the fragments
 * look them up here.
 */
public class UserActivity extends AppCompatActivity {

    private static final int SETTINGS_REQUEST = 1;

    private TextView headerView;
    private TabLayout tabLayout;
    /**
     * From the "initial" extra: true only when the first-run flow ends here. It is handed to the
     * first HomeFragment only, so the emotion quiz is not opened on top of the finished intro.
     */
    private boolean initial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity);

        // A fragment restored after recreate() has lost its user, so it is dropped and the tab is
        // built again below.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }

        initial = getIntent().getBooleanExtra("initial", false);
        // Reaching this screen from the first-run flow ends it, so MainActivity no longer resumes
        // an intro step from users/<uid>/type.
        if (initial && FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseDatabase.getInstance().getReference().child("users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("type").setValue("");
        }

        headerView = findViewById(R.id.header);
        tabLayout = findViewById(R.id.tab_layout);
        ImageButton settingsButton = findViewById(R.id.left_icon);
        Button panicButton = findViewById(R.id.panic_button);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(UserActivity.this, SettingsActivity.class), SETTINGS_REQUEST);
            }
        });

        panicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserActivity.this, PanicActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
            }
        });

        // Opened outside a panic, the safety plan's third page is the crisis page.
        findViewById(R.id.safety_plan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserActivity.this, SafetyPlanActivity.class));
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText(R.string.dashboard));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_progress));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_knowledge));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        showTab(0);
    }

    /**
     * Puts the fragment of the given tab into the container and sets the header. The dashboard
     * needs the user before its view is built, so it is added only after one read of users/<uid>.
     */
    private void showTab(int position) {
        switch (position) {
            case 0:
                headerView.setText(getString(R.string.dashboard));
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    return;
                }
                DatabaseReference userReference = FirebaseDatabase.getInstance().getReference().child("users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The read may end after another tab was chosen or the screen was closed.
                        if (dataSnapshot.exists() && tabLayout.getSelectedTabPosition() == 0 && !isFinishing()) {
                            User user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                            HomeFragment homeFragment = new HomeFragment();
                            homeFragment.setUser(user);
                            homeFragment.setInitial(initial);
                            initial = false;
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(UserActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 1:
                headerView.setText(getString(R.string.title_progress));
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new ProgressFragment()).commit();
                break;
            case 2:
                headerView.setText(getString(R.string.title_knowledge));
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new KnowledgeFragment()).commit();
                break;
        }
    }

    /**
     * Settings finishes with RESULT_OK and "result" true after a new language is picked. The
     * screen is then built again so every text is read in that language.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST && resultCode == RESULT_OK && data != null && data.getBooleanExtra("result", false)) {
            recreate();
        }
    }
}
