/*
 * Settings screen that loads the signed-in user's record from Firebase Realtime Database, shows
 * it, and writes each change back to the same record. onCreate attaches valueEventListener to
 * users/<uid>. Each non-empty snapshot is stored in a field and parsed into a User on a new
 * thread, and two tasks posted to the UI thread then load the icons, fill the switches and labels,
 * and install every click, long-click and checked-change handler. Those handlers change the shared
 * user object, write the matching child node, and schedule or cancel notifications through Utils.
 * onDestroy detaches the listener.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriza.liberate.ocdapp.DeleteAccountActivity;
import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.SignUpLogInActivity;
import com.obriza.liberate.ocdapp.objects.ExampleUser;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * No view has a handler until the second UI task in userLoadRunnable has run. If nobody is signed
 * in when the activity is created, no snapshot ever arrives, so the screen stays inert apart from
 * its layout, including the back button.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * ButterKnife fills these fields from the settings_activity ids when onCreate calls bind. They
     * are null before that point, and each id must keep matching a view of the declared type.
     */
    @BindView(R.id.reminders_switch)
    SwitchCompat remindersSwitch;
    @BindView(R.id.questions_button)
    ImageButton questionsButton;
    @BindView(R.id.notification_switch)
    SwitchCompat notificationsSwitch;
    @BindView(R.id.password_switch)
    SwitchCompat passwordSwitch;
    @BindView(R.id.time_emotions)
    TextView timeEmotionsView;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.image_1)
    ImageView imageView1;
    @BindView(R.id.image_2)
    ImageView imageView2;
    @BindView(R.id.image_4)
    ImageView imageView4;
    @BindView(R.id.image_5)
    ImageView imageView5;
    @BindView(R.id.image_6)
    ImageView imageView6;
    @BindView(R.id.image_7)
    ImageView imageView7;
    @BindView(R.id.image_8)
    ImageView imageView8;
    @BindView(R.id.image_9)
    ImageView imageView9;
    @BindView(R.id.image_10)
    ImageView imageView10;
    @BindView(R.id.image_11)
    ImageView imageView11;
    @BindView(R.id.log_out_button)
    Button logOutButton;
    @BindView(R.id.history_button)
    ImageButton historyButton;
    @BindView(R.id.time_ocir)
    TextView timeOCIRView;
    @BindView(R.id.privacy_policy)
    TextView privacyPolicyText;
    @BindView(R.id.take_test_button)
    ImageButton takeTestButton;
    /**
     * These linear_layout_* ids are bound to TextView fields. The view under each id must
     * therefore be a TextView or a subclass, or bind fails when it casts the view.
     */
    @BindView(R.id.linear_layout_9)
    TextView ocirButton;
    @BindView(R.id.linear_layout_10)
    TextView creditsButton;
    @BindView(R.id.linear_layout_5)
    TextView rateLayout;
    @BindView(R.id.linear_layout_7)
    TextView emotionsLayout;
    @BindView(R.id.linear_layout_6)
    TextView feedbackLayout;
    @BindView(R.id.linear_layout_4)
    TextView passwordLayout;
    @BindView(R.id.linear_layout_8)
    TextView worryTimeLayout;
    @BindView(R.id.linear_layout_11)
    TextView languageLayout;
    @BindView(R.id.terms_and_conditions)
    TextView termsAndConditionsText;
    @BindView(R.id.app_data)
    TextView yourAccountText;
    @BindView(R.id.delete_account_button)
    Button deleteAccountButton;
    /**
     * Latest non-empty snapshot. valueEventListener writes it on the main thread, and
     * userLoadRunnable reads it on the worker thread started right after that write.
     */
    private DataSnapshot dataSnapshot;
    /**
     * Starts from the "language" intent extra in onCreate. Both language buttons set it to true
     * before returning it to the caller as the "result" extra.
     */
    private boolean translated = false;
    /**
     * Points at users/<uid> and is set in onCreate only when someone is signed in. Every handler
     * that uses it is installed through valueEventListener, which is attached only in that same
     * case, so the field is not null inside those handlers.
     */
    private DatabaseReference databaseReference;

    /**
     * Parsed from dataSnapshot on a worker thread. The UI tasks and all handlers read and change
     * this one field, and each new snapshot replaces the instance, so a handler always works on
     * the newest copy rather than the one present when it was installed.
     */
    private User user;

    // Serializes the user's data to pretty-printed JSON and shows it
    private Runnable jsonExportRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread started from the account-data dialog, which keeps the
            // conversion off the UI thread. What gets exported is the ExampleUser built by Utils
            // from the current user, not the User object itself.
            final ExampleUser exampleUser = Utils.getExampleUser(user);

            Gson gson = new Gson();
            // This Gson instance has no pretty printing, so it produces compact JSON.
            String json = gson.toJson(exampleUser);

            ObjectMapper mapper = new ObjectMapper();
            final Object jsonObject;

            try {
                // Jackson reads the compact JSON back as untyped maps, lists and values. Its
                // default pretty printer then writes an indented copy of the same data.
                jsonObject = mapper.readValue(json, Object.class);
                final String prettyJson = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject);
                // Starting an activity must happen on the UI thread, so the viewer launch is
                // posted there from this worker thread.
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SettingsActivity.this, JSONDataActivity.class);
                        // The viewer receives the full formatted text in the "text" extra and
                        // nothing else.
                        intent.putExtra("text", prettyJson);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    }
                });
            } catch (IOException e) {
                // A read or write failure only prints the stack trace. The user gets no message
                // and no viewer opens.
                e.printStackTrace();
            }
        }
    };

    /**
     * addValueEventListener fires once with the current data, then again after every change under
     * users/<uid>. That includes the changes this screen writes itself, so each write here is
     * followed by a fresh reload.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
            // A missing node, for example right after removal or before any record exists, is
            // ignored. In that case user and the views keep whatever state they last had.
            if (dataSnapshot1.exists()) {
                dataSnapshot = dataSnapshot1;
                // Each snapshot starts its own thread. Parsing happens there, and all view work is
                // posted back to the UI thread.
                new Thread(userLoadRunnable).start();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A failed or cancelled read is shown as a long toast with the database's own message.
            // No retry is made, and the listener receives no further events after a cancel.
            Toast.makeText(SettingsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    private Runnable userLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // The parsed user is assigned before either UI task is posted, so both tasks see the
            // new object.
            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
            // Tasks posted from one thread run on the main thread in the order posted. The icons
            // are therefore loaded first, and the values and handlers are set second.
            SettingsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Glide loads the bundled drawables asynchronously into the row icons and the
                    // background. This repeats on every snapshot.
                    Glide.with(SettingsActivity.this).load(R.drawable.notification).into(imageView1);
                    Glide.with(SettingsActivity.this).load(R.drawable.alert_circle).into(imageView2);
                    Glide.with(SettingsActivity.this).load(R.drawable.lock).into(imageView4);
                    Glide.with(SettingsActivity.this).load(R.drawable.time).into(imageView5);
                    Glide.with(SettingsActivity.this).load(R.drawable.test).into(imageView6);
                    Glide.with(SettingsActivity.this).load(R.drawable.emoticon).into(imageView7);
                    Glide.with(SettingsActivity.this).load(R.drawable.rate).into(imageView8);
                    Glide.with(SettingsActivity.this).load(R.drawable.feedback).into(imageView9);
                    Glide.with(SettingsActivity.this).load(R.drawable.credit).into(imageView10);
                    Glide.with(SettingsActivity.this).load(R.drawable.translations).into(imageView11);
                    Glide.with(SettingsActivity.this).load(R.drawable.background).into(imageView);
                }
            });
            SettingsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A negative hour, minute or second means no worry time is set. The time shows
                    // on a 12-hour clock: hour 14 and minute 5 show as "2:05 pm", hour 12 as
                    // "12:... pm" and hour 0 as "12:... am".
                    if (user.getTimeObject().getHours() > -1 && user.getTimeObject().getMinutes() > -1 && user.getTimeObject().getSeconds() > -1) {
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(String.format(Locale.US, "%d:%02d %s", (user.getTimeObject().getHours() + 11) % 12 + 1, user.getTimeObject().getMinutes(), user.getTimeObject().getHours() < 12 ? "am" : "pm"));
                    } else {
                        // INVISIBLE rather than GONE keeps the label's space in the layout while
                        // no time is set.
                        timeView.setVisibility(View.INVISIBLE);
                    }

                    // On the first snapshot these switches are set before their change listeners
                    // are attached further down. Setting them here therefore starts no write and
                    // no scheduling.
                    remindersSwitch.setChecked(user.isReminders());
                    notificationsSwitch.setChecked(user.isNotifications());

                    // A passcode counts as set only when the list is non-null and has at least one
                    // entry. An empty list shows the switch off.
                    if (user.getPasscode() != null && user.getPasscode().size() > 0) {
                        passwordSwitch.setChecked(true);
                    } else {
                        passwordSwitch.setChecked(false);
                    }

                    // Stored status strings must equal these lowercase literals exactly, since a
                    // String switch compares with equals. A null or unrecognised status leaves the
                    // label as the layout or an earlier snapshot left it.
                    if (user.getOCIRStatus() != null) {
                        switch (user.getOCIRStatus()) {
                            case "everyday":
                                timeOCIRView.setText(getString(R.string.everyday));
                                break;
                            case "biweekly":
                                timeOCIRView.setText(getString(R.string.biweekly));
                                break;
                            case "weekly":
                                timeOCIRView.setText(getString(R.string.weekly_small));
                                break;
                            case "bimonthly":
                                timeOCIRView.setText(getString(R.string.bimonthly));
                                break;
                            case "monthly":
                                timeOCIRView.setText(getString(R.string.monthly_small));
                                break;
                            default:
                        }
                    }

                    // Same rule for the emotions time of day: only the four literals change the
                    // label, and any other value leaves it unchanged.
                    switch (user.getTimeOfTest()) {
                        case "morning":
                            timeEmotionsView.setText(getString(R.string.morning));
                            break;
                        case "noon":
                            timeEmotionsView.setText(getString(R.string.noon));
                            break;
                        case "evening":
                            timeEmotionsView.setText(getString(R.string.evening));
                            break;
                        case "night":
                            timeEmotionsView.setText(getString(R.string.night));
                            break;
                        default:
                    }

                    // Handlers are created again on every snapshot. Each set call replaces the
                    // previous listener on that view, so a view never holds two listeners of one
                    // kind.
                    notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Without a signed-in user, neither the local object nor the database
                            // changes, even though the switch itself has already flipped on
                            // screen.
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                user.setNotifications(isChecked);
                                // Only the notifications child is written, so the rest of the
                                // record is untouched. The write then returns through
                                // valueEventListener as a new snapshot.
                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("notifications").setValue(user.isNotifications());
                            }
                        }
                    });

                    historyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The slide_up and no_change pair animates the new screen in over this
                            // one, which stays still. The same pair is used for the other
                            // sub-screens opened from here.
                            Intent intent = new Intent(SettingsActivity.this, WorryTimeHistoryActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    languageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dialog with no title bar and the curved background. The window null
                            // check guards only the background call.
                            final Dialog dialog = new Dialog(SettingsActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                            }

                            LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                            View contentView = inflater.inflate(R.layout.language_alert_dialog, null);
                            dialog.setContentView(contentView);

                            Button englishButton = contentView.findViewById(R.id.english);
                            Button kannadaButton = contentView.findViewById(R.id.kannada);

                            englishButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // setLocale updates this activity's resources and stores the
                                    // code. The activity then finishes with RESULT_OK and a
                                    // "result" extra of true, so the screen that started it for a
                                    // result learns the language changed.
                                    setLocale("en", SettingsActivity.this, SettingsActivity.this);
                                    translated = true;
                                    Intent intent = new Intent();
                                    intent.putExtra("result", translated);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                            kannadaButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same steps as the English button, with the language code
                                    // "kn".
                                    setLocale("kn", SettingsActivity.this, SettingsActivity.this);
                                    translated = true;
                                    Intent intent = new Intent();
                                    intent.putExtra("result", translated);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                            dialog.show();
                        }
                    });

                    privacyPolicyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SettingsActivity.this, PrivacyPolicyActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    yourAccountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirmation step before export. Only the positive button starts the
                            // export thread, and cancel just closes the dialog.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);

                            alertDialog.setMessage(getString(R.string.request));
                            alertDialog.setPositiveButton(getString(R.string.req), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog closes at once while export runs on its own
                                    // thread. The viewer appears when that thread finishes, or
                                    // never if conversion fails.
                                    new Thread(jsonExportRunnable).start();
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = alertDialog.create();
                            dialog.show();
                        }
                    });

                    worryTimeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens at the stored worry time when a time object exists,
                            // otherwise at the current time. Calendar is lenient by default, so
                            // negative fields roll back instead of failing. For example, hour,
                            // minute and second of -1 give 22:58:59 on the previous day, and the
                            // picker opens at 22:58.
                            Calendar calendar = Calendar.getInstance();
                            if (user.getTimeObject() != null) {
                                calendar.set(Calendar.HOUR_OF_DAY, user.getTimeObject().getHours());
                                calendar.set(Calendar.MINUTE, user.getTimeObject().getMinutes());
                                calendar.set(Calendar.SECOND, user.getTimeObject().getSeconds());
                            }
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            // The final false argument selects a 12-hour picker, which matches the
                            // am/pm format of the label.
                            TimePickerDialog timePickerDialog = new TimePickerDialog(SettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                                    // Seconds are reset to zero so the stored time is a whole
                                    // minute. The fields are set on the existing time object,
                                    // which is then written as one value.
                                    user.getTimeObject().setSeconds(0);
                                    user.getTimeObject().setMinutes(selectedMinute);
                                    user.getTimeObject().setHours(selectedHour);
                                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                        // The full time object is written under timeObject,
                                        // replacing all three stored fields together.
                                        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("timeObject").setValue(user.getTimeObject());
                                    }
                                    // Scheduling and the label update run whether or not the
                                    // database write happened. The chosen hour and minute are
                                    // passed straight to Utils.
                                    Utils.scheduleNotificationEveryDayForWorries(SettingsActivity.this, 12, selectedHour, selectedMinute, user);
                                    // Same 12-hour formula as the first display. For example, hour
                                    // 23 and minute 9 give (23 + 11) % 12 + 1 = 11, and the label
                                    // shows "11:09 pm".
                                    timeView.setText(String.format(Locale.US, "%d:%02d %s", (user.getTimeObject().getHours() + 11) % 12 + 1, user.getTimeObject().getMinutes(), user.getTimeObject().getHours() < 12 ? "am" : "pm"));
                                    // Made visible because the label was hidden if no time had
                                    // been set before.
                                    timeView.setVisibility(View.VISIBLE);
                                }
                            }, hour, minute, false);
                            timePickerDialog.show();
                        }
                    });

                    worryTimeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Deletion is offered only for an existing time with a non-negative
                            // hour. Returning true consumes the long press. Returning false lets
                            // the press complete as a normal tap, which opens the time picker
                            // instead.
                            if (user.getTimeObject() != null && user.getTimeObject().getHours() > -1) {
                                final Dialog dialog = new Dialog(SettingsActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                if (dialog.getWindow() != null) {
                                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                }

                                LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                                View contentView = inflater.inflate(R.layout.delete_dialog, null);
                                dialog.setContentView(contentView);

                                TextView textView = contentView.findViewById(R.id.text);
                                textView.setText(getString(R.string.delete_worry_time));

                                ConstraintLayout deleteButton = contentView.findViewById(R.id.delete_button);
                                deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Order of deletion: clear the local copy, remove the
                                        // timeObject node, then cancel the scheduled worry
                                        // notification. The removal also triggers a new snapshot
                                        // through valueEventListener.
                                        user.setTimeObject(null);
                                        databaseReference.child("timeObject").removeValue();
                                        Utils.cancelNotificationForWorries(SettingsActivity.this);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    takeTestButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens score entry with the system's default transition rather than
                            // the slide pair used by the other screens.
                            Intent intent = new Intent(SettingsActivity.this, EnterOCIRScoreActivity.class);
                            startActivity(intent);
                        }
                    });

                    creditsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SettingsActivity.this, CreditsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    ocirButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Frequency chooser whose window is made transparent, so only the
                            // layout's own background shows.
                            final Dialog dialog = new Dialog(SettingsActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                            View conentView = inflater.inflate(R.layout.alert_dialog_choose_frequency, null);

                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }

                            dialog.setContentView(conentView);

                            Button everyDayButton = conentView.findViewById(R.id.every_day);
                            Button biWeeklyButton = conentView.findViewById(R.id.bi_weekly);
                            Button weeklyButton = conentView.findViewById(R.id.weekly);
                            Button biMonthlyButton = conentView.findViewById(R.id.bi_monthly);
                            Button monthlyButton = conentView.findViewById(R.id.monthly);

                            everyDayButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each frequency button follows the same order: update user,
                                    // write ocirStatus, set the label, reschedule, then close. The
                                    // user is updated before scheduling, so Utils receives the new
                                    // status on the object it is given.
                                    user.setOcirStatus("everyday");
                                    databaseReference.child("ocirStatus").setValue(user.getOCIRStatus());
                                    timeOCIRView.setText(getString(R.string.everyday));
                                    Utils.scheduleNotificationForOCIRTest(SettingsActivity.this, user, 44);
                                    dialog.dismiss();
                                }
                            });

                            biWeeklyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.setOcirStatus("biweekly");
                                    databaseReference.child("ocirStatus").setValue(user.getOCIRStatus());
                                    timeOCIRView.setText(getString(R.string.biweekly));
                                    Utils.scheduleNotificationForOCIRTest(SettingsActivity.this, user, 44);
                                    dialog.dismiss();
                                }
                            });

                            weeklyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The label text differs from the stored value. Weekly and
                                    // monthly use the _small string variants, while the other
                                    // options use strings named like their value.
                                    user.setOcirStatus("weekly");
                                    databaseReference.child("ocirStatus").setValue(user.getOCIRStatus());
                                    timeOCIRView.setText(getString(R.string.weekly_small));
                                    Utils.scheduleNotificationForOCIRTest(SettingsActivity.this, user, 44);
                                    dialog.dismiss();
                                }
                            });

                            biMonthlyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.setOcirStatus("bimonthly");
                                    databaseReference.child("ocirStatus").setValue(user.getOCIRStatus());
                                    timeOCIRView.setText(getString(R.string.bimonthly));
                                    Utils.scheduleNotificationForOCIRTest(SettingsActivity.this, user, 44);
                                    dialog.dismiss();
                                }
                            });

                            monthlyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.setOcirStatus("monthly");
                                    databaseReference.child("ocirStatus").setValue(user.getOCIRStatus());
                                    timeOCIRView.setText(getString(R.string.monthly_small));
                                    Utils.scheduleNotificationForOCIRTest(SettingsActivity.this, user, 44);
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    });

                    ocirButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Deletion is offered only when a status is stored. True and false
                            // returns work as for the worry-time long press, so a press with no
                            // status falls through to the frequency chooser.
                            if (user.getOCIRStatus() != null) {
                                final Dialog dialog = new Dialog(SettingsActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                if (dialog.getWindow() != null) {
                                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.curved_dialog_background);
                                }

                                LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                                View contentView = inflater.inflate(R.layout.delete_dialog, null);
                                dialog.setContentView(contentView);

                                TextView textView = contentView.findViewById(R.id.text);
                                textView.setText(getString(R.string.delete_ocir));

                                ConstraintLayout deleteButton = contentView.findViewById(R.id.delete_button);
                                deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Mirrors the worry-time deletion: clear the local value,
                                        // remove the database node, then cancel the scheduled test
                                        // notification.
                                        user.setOcirStatus(null);
                                        databaseReference.child("ocirStatus").removeValue();
                                        Utils.cancelNotificationForOCIRTest(SettingsActivity.this);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    rateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the app's store listing through an ACTION_VIEW intent. The
                            // system chooses which installed app handles the link.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obriza.liberate.ocdapp&pageId=none"));
                            startActivity(intent);
                        }
                    });

                    termsAndConditionsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SettingsActivity.this, NormalTermsAndConditionsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    questionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes type "worryTime" and intro false as extras to the knowledge
                            // text screen.
                            Intent intent = new Intent(SettingsActivity.this, KnowledgeTextActivity.class);
                            intent.putExtra("type", "worryTime");
                            intent.putExtra("intro", false);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    deleteAccountButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This screen only navigates. All account deletion steps are left to
                            // DeleteAccountActivity.
                            Intent intent = new Intent(SettingsActivity.this, DeleteAccountActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                        }
                    });

                    feedbackLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_SENDTO with a mailto URI limits the candidates to email apps.
                            // createChooser shows the picker every time instead of reusing a
                            // default app.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@support.example", null));
                            startActivity(Intent.createChooser(intent, "Send email..."));
                        }
                    });

                    passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Turning the switch on only opens the setup screen. Nothing is saved
                            // here, and the switch shows on even before a passcode is stored.
                            if (isChecked) {
                                Intent intent = new Intent(SettingsActivity.this, SetPasscodeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                            } else {
                                // Turning the switch off removes a stored passcode both locally
                                // and in the database. If no passcode is stored, nothing is
                                // changed.
                                if (user.getPasscode() != null && user.getPasscode().size() > 0) {
                                    user.setPasscode(null);
                                    databaseReference.child("passcode").removeValue();
                                }
                            }
                        }
                    });

                    emotionsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Time-of-day chooser. Its four toggle buttons act as a single choice
                            // because every click unchecks the other three. The window is
                            // transparent, as in the frequency chooser.
                            final Dialog dialog = new Dialog(SettingsActivity.this);

                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }

                            LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                            View conentView = inflater.inflate(R.layout.alert_dialog_choose_time_of_day, null);
                            dialog.setContentView(conentView);

                            ToggleButton morningButton = conentView.findViewById(R.id.morning);
                            ToggleButton noonButton = conentView.findViewById(R.id.afternoon);
                            ToggleButton eveningButton = conentView.findViewById(R.id.evening);
                            ToggleButton nightButton = conentView.findViewById(R.id.night);

                            morningButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each option sets timeOfTest, updates the label, unchecks the
                                    // other toggles, writes timeOfTest and reschedules the
                                    // emotions notification with the updated user. The dialog then
                                    // closes.
                                    user.setTimeOfTest("morning");
                                    timeEmotionsView.setText(getString(R.string.morning));
                                    noonButton.setChecked(false);
                                    eveningButton.setChecked(false);
                                    nightButton.setChecked(false);
                                    databaseReference.child("timeOfTest").setValue(user.getTimeOfTest());
                                    Utils.scheduleNotificationForEmotionsEntry(SettingsActivity.this, 29, user);
                                    dialog.dismiss();
                                }
                            });

                            noonButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.setTimeOfTest("noon");
                                    timeEmotionsView.setText(getString(R.string.noon));
                                    morningButton.setChecked(false);
                                    eveningButton.setChecked(false);
                                    nightButton.setChecked(false);
                                    databaseReference.child("timeOfTest").setValue(user.getTimeOfTest());
                                    Utils.scheduleNotificationForEmotionsEntry(SettingsActivity.this, 29, user);
                                    dialog.dismiss();
                                }
                            });

                            eveningButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.setTimeOfTest("evening");
                                    timeEmotionsView.setText(getString(R.string.evening));
                                    noonButton.setChecked(false);
                                    morningButton.setChecked(false);
                                    nightButton.setChecked(false);
                                    databaseReference.child("timeOfTest").setValue(user.getTimeOfTest());
                                    Utils.scheduleNotificationForEmotionsEntry(SettingsActivity.this, 29, user);
                                    dialog.dismiss();
                                }
                            });

                            nightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.setTimeOfTest("night");
                                    timeEmotionsView.setText(getString(R.string.night));
                                    noonButton.setChecked(false);
                                    eveningButton.setChecked(false);
                                    morningButton.setChecked(false);
                                    databaseReference.child("timeOfTest").setValue(user.getTimeOfTest());
                                    Utils.scheduleNotificationForEmotionsEntry(SettingsActivity.this, 29, user);
                                    dialog.dismiss();
                                }
                            });

                            // Using the same text for on and off keeps each button's label fixed
                            // whatever its checked state. The texts are set before show.
                            morningButton.setTextOn(getString(R.string.morning_time));
                            morningButton.setTextOff(getString(R.string.morning_time));

                            noonButton.setTextOn(getString(R.string.noon_time));
                            noonButton.setTextOff(getString(R.string.noon_time));

                            eveningButton.setTextOn(getString(R.string.evening_time));
                            eveningButton.setTextOff(getString(R.string.evening_time));

                            nightButton.setTextOn(getString(R.string.night_time));
                            nightButton.setTextOff(getString(R.string.night_time));

                            dialog.show();
                        }
                    });

                    logOutButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Notifications are cancelled before sign-out, while this context is
                            // still in use. CLEAR_TASK with NEW_TASK makes the sign-in screen the
                            // target, with no earlier screen left to return to.
                            Utils.cancelAll(SettingsActivity.this);
                            FirebaseAuth.getInstance().signOut();
                            Intent intent = new Intent(SettingsActivity.this, SignUpLogInActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });

                    // Looked up directly rather than bound by ButterKnife. Like every other
                    // handler, it is attached only once a snapshot has loaded.
                    ImageButton backButton = findViewById(R.id.home);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    remindersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The local flag changes before scheduling, so Utils receives the new
                            // value. The scheduling call takes fixed arguments rather than a time
                            // stored on the user.
                            user.setReminders(isChecked);
                            if (isChecked) {
                                Utils.scheduleNotificationEveryDayForReminder(SettingsActivity.this, 69, 10, 0, user);
                            } else {
                                // Turning the switch off cancels only the reminder notification.
                                // Worry, test and emotions notifications stay scheduled.
                                Utils.cancelReminderForReminders(SettingsActivity.this);
                            }

                            // The database write needs a signed-in user, but the scheduling and
                            // cancelling above do not. With nobody signed in, only the device
                            // state changes.
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("reminders").setValue(user.isReminders());
                            }
                        }
                    });
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // bind must follow setContentView, because ButterKnife looks the views up in the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        ButterKnife.bind(this);

        // The value is false when the extra is absent.
        translated = getIntent().getBooleanExtra("language", false);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        // With nobody signed in, no reference or listener is set. The screen then shows the bare
        // layout with no handlers.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            databaseReference = firebaseDatabase.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (databaseReference != null) {
            // Detaching before super.onDestroy stops later snapshots from starting new loads after
            // the activity is gone. A thread that is already running still finishes.
            databaseReference.removeEventListener(valueEventListener);
        }

        super.onDestroy();
    }

    // applies the locale to the app resources and stores the chosen language
    public static void setLocale(String languageCode, Context context, Activity activity) {
        // Built from a bare language code, "en" or "kn" as passed by the dialog, with no country
        // part.
        Locale locale = new Locale(languageCode);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The Configuration from these resources is changed in place, and updateConfiguration then
        // applies it to the same Resources with the current display metrics.
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // The code is stored under "language" in the default shared preferences. apply returns
        // before the value reaches disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", languageCode).apply();
    }
}
