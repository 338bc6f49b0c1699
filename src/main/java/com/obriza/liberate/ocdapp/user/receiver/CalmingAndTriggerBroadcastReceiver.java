/*
 * Turns the signed-in user's daily compulsion counts into trigger and calming-factor statistics,
 * resets the day counters, and then calls the update-alarm helper again. onReceive reads the user
 * record once for the calming-trigger action and hands the parsed User and the Context to
 * UpdateAsyncTask in an untyped list. For each compulsion, the task compares the newest count with
 * a seven-entry rolling average. A higher count credits that day's type 1 experiences as triggers,
 * and a lower one credits its type 0 experiences as calming factors, each folded into running
 * means. The user is written back per matched compulsion, then the user counter is reset.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.CompulsionInstance;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.FirebaseUtils;
import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Holds no instance state: the parsed user goes into a static field and all the work happens in
 * UpdateAsyncTask.
 */
public class CalmingAndTriggerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Only broadcasts carrying exactly this action string do anything; any other action falls
     * through without reading the database.
     */
    public final static String CALMING_TRIGGER_ACTION = "com.example.user.ocdapp.calmingtrigger";
    /**
     * Replaced on each successful read; the task receives this same object through its argument
     * list and mutates it in place.
     */
    private static User user;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("CALMIN", "YAH");
        if (intent.getAction().equals(CALMING_TRIGGER_ACTION)) {
            //get firebase instance
            FirebaseDatabase db = FirebaseDatabase.getInstance();
            // With nobody signed in the method returns without reading, so the counters are not
            // reset and the alarm helper at the end of the task is not called.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // The user record sits at users/<uid>; the task later writes back to the same path
                // and to its children.
                DatabaseReference ref = db.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                // A single-value listener fetches the record once and detaches. No goAsync is
                // taken, so onReceive returns before the data arrives.
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing record ends the work here, just as a cancelled read does.
                        if (dataSnapshot.exists()) {
                            user = FirebaseUtils.getUserFromDataSnapshot(dataSnapshot);
                            ArrayList<Object> objectsForAsyncTask = new ArrayList<>();
                            // Order matters: the task reads index 0 as the User and index 1 as the
                            // Context. The context is the onReceive parameter captured by this
                            // listener.
                            Collections.addAll(objectsForAsyncTask, user, context);

                            // Moves the work off the main thread; execute hands the list to
                            // doInBackground as its first vararg element.
                            new UpdateAsyncTask().execute(objectsForAsyncTask);
                        }
                    }

                    // Nothing is done on a cancelled read, so no statistics change and the task's
                    // alarm step never runs.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Public and static, so it holds no reference to the receiver and gets its inputs only from
     * the list passed to execute.
     */
    public static class UpdateAsyncTask extends AsyncTask<ArrayList<Object>, Void, Void> {
        private User user;
        private Context context;

        @Override
        protected Void doInBackground(ArrayList<Object>... userContextArrayList) {
            // Only the first list is read; the casts below throw ClassCastException if the element
            // order differs from the one built in onReceive.
            ArrayList<Object> objectsFromAsyncTask = userContextArrayList[0];

            user = (User) objectsFromAsyncTask.get(0);
            context = (Context) objectsFromAsyncTask.get(1);

            //get today's time as a long
            long currentTime = System.currentTimeMillis();
            // One date stamp for the whole run: it becomes the time of every reset counter and is
            // the reference point for the eight-day window.
            long currentDate = Utils.getDateMillisFromCurrentMillis(currentTime);

            // The list copies only references, so changes made here to each Compulsion also show
            // in the user's compulsions map, which is written back later.
            ArrayList<Compulsion> compulsions = new ArrayList<>(user.getCompulsions().values());
            // For each compulsion the last element of its count list is treated as the latest
            // entry, so that list must hold at least one entry.
            for (Compulsion c : compulsions) {
                //get the last entry
                NumberOfCompulsionsDayItem latestEntry = c.getNumbersOfCompulsions().get(c.getNumbersOfCompulsions().size() - 1);

                // Fetched once per compulsion and reused for the full-user write at the end of
                // this iteration.
                FirebaseDatabase db = FirebaseDatabase.getInstance();

                //set numberToday
                c.getNumberToday().setTime(currentDate);
                // The compulsion's day counter is reset to zero with today's stamp before the
                // statistics run, whether or not any statistics change afterwards.
                c.getNumberToday().setNumber(0);
                // Path users/<uid>/compulsions/<uniqueId>/numberToday; nothing waits for this
                // write to complete.
                DatabaseReference compulsionRef = db.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("compulsions").child(c.getUniqueId()).child("numberToday");
                compulsionRef.setValue(c.getNumberToday());

                EmotionInstance todaysEmotionInstance;
                // Emotion instances are keyed by a day's time in millis as a decimal string, so
                // only the instance logged for the latest entry's day is used. Without one, this
                // compulsion's statistics and the full-user write are skipped.
                if (user.getEmotionInstances().containsKey(String.valueOf(latestEntry.getTime()))) {
                    todaysEmotionInstance = user.getEmotionInstances().get(String.valueOf(latestEntry.getTime()));

                    Log.v("EMOTION INSTANCE", todaysEmotionInstance.getExperiences().toString());

                    //get rolling average
                    int total = 0;
                    // Visits at most the seven newest entries (i > size - 8), a week's worth for
                    // the division by 7 below. The i >= 0 guard skips negative indexes when there
                    // are fewer.
                    for (int i = c.getNumbersOfCompulsions().size() - 1; i > (c.getNumbersOfCompulsions().size() - 8); i--) {
                        if (i >= 0) {
                            //check that this number falls within the last 8 days and is not from today
                            if (((Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) - c.getNumbersOfCompulsions().get(i).getTime()) <= TimeUnit.DAYS.toMillis(8)) && (Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()) != c.getNumbersOfCompulsions().get(i).getTime())) {
                                // Entries older than 8 days, or stamped with today's date, add
                                // nothing, yet they still use up one of the seven slots.
                                total += c.getNumbersOfCompulsions().get(i).getNumber();
                            }
                        }
                    }
                    // Integer division by a fixed 7, whatever the number of entries counted,
                    // truncating toward zero. For example, 3+4+5+2+6+1+7 = 28 gives 4, while only
                    // three entries totalling 10 give 1.
                    int rollingAverage = total / 7;
                    // A count equal to the average changes no trigger or calming factor, but the
                    // compulsion is still put back and the user is still written.
                    if (latestEntry.getNumber() > rollingAverage) {
                        //calculate points
                        double points;
                        // A zero average cannot be divided by, so the branch below uses the raw
                        // count as points instead of a percentage.
                        if (rollingAverage != 0) {
                            // The subtraction is done in int and the division in double. For
                            // example, a latest count of 6 against an average of 4 gives (6 - 4) /
                            // 4.0 = 0.5, which becomes 50 points.
                            points = ((latestEntry.getNumber() - rollingAverage) / (double) rollingAverage);
                            //times by 100 to make it a percentage
                            points = points * 100;

                            for (Experience e : todaysEmotionInstance.getExperiences()) {
                                // Only experiences of type 1 feed triggers in this branch; other
                                // types in the same emotion instance are ignored.
                                if (e.getType() == 1) {
                                    //something that happened today
                                    //check if similar trigger already exists
                                    if (user.getTriggers().containsKey(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim())) {
                                        //just increment the number
                                        //calculate average
                                        double currentAverage = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getPoints();
                                        //increment the number
                                        user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).setNumber(user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() + 1);
                                        //set the points
                                        double newAverage;
                                        // The number was already incremented, so the else branch
                                        // runs only when the stored number was -1. For example, an
                                        // average of 40 with number 1 becoming 2 and points 60
                                        // gives 40 + (60 - 40) / 2 = 50. With number 3, an average
                                        // of 50 and points 80 give 50 + 30 / 3 = 60.
                                        if (user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() != 0) {
                                            newAverage = currentAverage + (points - currentAverage) / user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber();
                                        } else {
                                            newAverage = points;
                                        }

                                        // This is the same Trigger object as in the map, so the
                                        // setNumber above and the setPoints below change the
                                        // stored entry directly.
                                        Trigger updatedTrigger = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim());
                                        updatedTrigger.setPoints(newAverage);

                                        //now increment the points and numbers for that compulsion
                                        if (updatedTrigger.getCompulsionUids().get(c.getUniqueId()) == null) {
                                            // Starts at 0 and 0.0 so the increment below makes the
                                            // number 1 and the points 0 + (points - 0) / 1 = points.
                                            updatedTrigger.getCompulsionUids().put(c.getUniqueId(), new CompulsionInstance(0, 0.0, c.getUniqueId()));
                                        }
                                        // Each trigger keeps a per-compulsion CompulsionInstance
                                        // with its own count and its own running mean of points.
                                        CompulsionInstance updatedCompulsionInstance = updatedTrigger.getCompulsionUids().get(c.getUniqueId());
                                        updatedCompulsionInstance.setNumber(updatedCompulsionInstance.getNumber() + 1);
                                        if (updatedCompulsionInstance.getNumber() != 0) {
                                            // Same running mean as the trigger's: a stored 50,
                                            // with the number going from 1 to 2 and 30 new points,
                                            // gives 50 + (30 - 50) / 2 = 40.
                                            updatedCompulsionInstance.setPoints(updatedCompulsionInstance.getPoints() + (points - updatedCompulsionInstance.getPoints()) / updatedCompulsionInstance.getNumber());
                                        } else {
                                            updatedCompulsionInstance.setPoints(points);
                                        }

                                        // Putting back the object just fetched leaves the map's
                                        // entry for this compulsion unchanged in identity.
                                        updatedTrigger.getCompulsionUids().put(c.getUniqueId(), updatedCompulsionInstance);

                                        // Stored under a key built from the trigger's own
                                        // (encoded) text, the same key the lookups above build.
                                        user.getTriggers().put(Utils.getRemovedString(updatedTrigger.getTrigger().trim()).trim(), updatedTrigger);
                                    } else {
                                        //initialize new trigger
                                        LinkedHashMap<String, CompulsionInstance> compulsionInstances = new LinkedHashMap<>();

                                        // A new trigger starts with count 1 and this day's points,
                                        // both overall and for this compulsion.
                                        compulsionInstances.put(c.getUniqueId(), new CompulsionInstance(1, points, c.getUniqueId()));
                                        // The trigger stores the text as returned by base64Encode,
                                        // not the raw experience text; the last argument is -1 for
                                        // every new trigger.
                                        Trigger trigger = new Trigger(Utils.base64Encode(e.getExperience()), points, 1, compulsionInstances, -1);
                                        // Keyed by applying getRemovedString to the trimmed stored
                                        // text, the way the lookups build their keys, so a repeat
                                        // of this experience on a later day finds this entry.
                                        user.getTriggers().put(Utils.getRemovedString(trigger.getTrigger().trim()).trim(), trigger);
                                    }
                                }
                            }
                        } else {
                            // With a zero average the raw latest count becomes the points; for
                            // example, a count of 3 gives 3.0. These values join the same running
                            // means as the percentages.
                            points = latestEntry.getNumber();

                            for (Experience e : todaysEmotionInstance.getExperiences()) {
                                // Mirrors the percentage branch above, only with raw-count points.
                                if (e.getType() == 1) {
                                    //something that happened today
                                    //check if similar trigger already exists
                                    if (user.getTriggers().containsKey(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim())) {
                                        //just increment the number
                                        //calculate average
                                        double currentAverage = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getPoints();

                                        //increment the number
                                        user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).setNumber(user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() + 1);
                                        //set the points
                                        double newAverage;
                                        if (user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() != 0) {
                                            // Running mean of raw-count points: a stored 50, with
                                            // the number going from 2 to 3 and 5 new points, gives
                                            // 50 + (5 - 50) / 3 = 35.
                                            newAverage = currentAverage + (points - currentAverage) / user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber();
                                        } else {
                                            newAverage = points;
                                        }

                                        Trigger updatedTrigger = user.getTriggers().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim());
                                        updatedTrigger.setPoints(newAverage);

                                        //now increment the points and numbers for that compulsion
                                        if (updatedTrigger.getCompulsionUids().get(c.getUniqueId()) == null) {
                                            // A first link to this compulsion starts from zero, so
                                            // the update below records exactly this day's points
                                            // with number 1.
                                            updatedTrigger.getCompulsionUids().put(c.getUniqueId(), new CompulsionInstance(0, 0.0, c.getUniqueId()));
                                        }
                                        CompulsionInstance updatedCompulsionInstance = updatedTrigger.getCompulsionUids().get(c.getUniqueId());
                                        updatedCompulsionInstance.setNumber(updatedCompulsionInstance.getNumber() + 1);
                                        if (updatedCompulsionInstance.getNumber() != 0) {
                                            updatedCompulsionInstance.setPoints(updatedCompulsionInstance.getPoints() + (points - updatedCompulsionInstance.getPoints()) / updatedCompulsionInstance.getNumber());
                                        } else {
                                            updatedCompulsionInstance.setPoints(points);
                                        }

                                        updatedTrigger.getCompulsionUids().put(c.getUniqueId(), updatedCompulsionInstance);

                                        user.getTriggers().put(Utils.getRemovedString(updatedTrigger.getTrigger().trim()).trim(), updatedTrigger);
                                    } else {
                                        //initialize new trigger
                                        LinkedHashMap<String, CompulsionInstance> compulsionInstances = new LinkedHashMap<>();

                                        compulsionInstances.put(c.getUniqueId(), new CompulsionInstance(1, points, c.getUniqueId()));
                                        // New triggers from this branch carry raw-count points
                                        // rather than a percentage.
                                        Trigger trigger = new Trigger(Utils.base64Encode(e.getExperience()), points, 1, compulsionInstances, -1);
                                        user.getTriggers().put(Utils.getRemovedString(trigger.getTrigger().trim()).trim(), trigger);
                                    }
                                }
                            }
                        }
                    } else if (latestEntry.getNumber() < rollingAverage) {
                        Log.v("lesser", "TRUE");
                        double points;
                        if (rollingAverage != 0) {
                            // Example: an average of 4 and a latest count of 1 give (4 - 1) / 4.0
                            // = 0.75, which is logged and stored as 75 points.
                            points = (rollingAverage - latestEntry.getNumber()) / (double) rollingAverage;
                            //times by 100 to make it a percentage
                            points = points * 100;
                            Log.v("PERCENT", String.valueOf(points));

                            for (Experience e : todaysEmotionInstance.getExperiences()) {
                                if (e.getType() == 0) {
                                    //if new number is lower, this is a thing that relieved compulsions
                                    if (user.getCalmingFactors().containsKey(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim())) {
                                        //just increment the number
                                        //calculate average
                                        double currentAverage = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getPoints();

                                        //increment the number
                                        user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).setNumber(user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() + 1);
                                        //set the points
                                        double newAverage;
                                        // The number was already incremented, so the else branch
                                        // runs only when the stored number was -1. The mean
                                        // moves from the old points towards this day's points by
                                        // their difference over the new number.
                                        if (user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() != 0) {
                                            newAverage = currentAverage + (points - currentAverage) / user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber();
                                        } else {
                                            newAverage = points;
                                        }

                                        // Same shared object as in the map, so its points change
                                        // in place.
                                        CalmingFactor updatedCalmingFactor = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim());
                                        updatedCalmingFactor.setPoints(newAverage);

                                        //now increment the points and numbers for that compulsion
                                        if (updatedCalmingFactor.getCompulsionUids().get(c.getUniqueId()) == null) {
                                            // Starts from zero, so the first update gives number 1
                                            // and exactly this day's points.
                                            updatedCalmingFactor.getCompulsionUids().put(c.getUniqueId(), new CompulsionInstance(0, 0.0, c.getUniqueId()));
                                        }
                                        CompulsionInstance updatedCompulsionInstance = updatedCalmingFactor.getCompulsionUids().get(c.getUniqueId());
                                        updatedCompulsionInstance.setNumber(updatedCompulsionInstance.getNumber() + 1);
                                        if (updatedCompulsionInstance.getNumber() != 0) {
                                            // Example: stored 75 points, with the number becoming
                                            // 3 and 45 new points, gives 75 + (45 - 75) / 3 = 65.
                                            updatedCompulsionInstance.setPoints(updatedCompulsionInstance.getPoints() + (points - updatedCompulsionInstance.getPoints()) / updatedCompulsionInstance.getNumber());
                                        } else {
                                            updatedCompulsionInstance.setPoints(points);
                                        }

                                        updatedCalmingFactor.getCompulsionUids().put(c.getUniqueId(), updatedCompulsionInstance);

                                        // Stored under a key built from the calming factor's own
                                        // (encoded) text, the same key the lookups above build.
                                        user.getCalmingFactors().put(Utils.getRemovedString(updatedCalmingFactor.getCalmingFactor().trim()).trim(), updatedCalmingFactor);
                                    } else {
                                        //initialize new calming factor
                                        Log.v("CALMING FACTOR", "calminggg");
                                        LinkedHashMap<String, CompulsionInstance> compulsionInstances = new LinkedHashMap<>();

                                        compulsionInstances.put(c.getUniqueId(), new CompulsionInstance(1, points, c.getUniqueId()));
                                        // CalmingFactor takes the encoded text, the points, count
                                        // 1 and the compulsion map, without the extra -1 argument
                                        // that new triggers get.
                                        CalmingFactor calmingFactor = new CalmingFactor(Utils.base64Encode(e.getExperience()), points, 1, compulsionInstances);
                                        user.getCalmingFactors().put(Utils.getRemovedString(calmingFactor.getCalmingFactor().trim()).trim(), calmingFactor);
                                    }
                                }
                            }
                        } else {
                            // Reached only when the average is zero and the latest count is below
                            // it, that is, negative; the negative count is then used directly as
                            // the points.
                            points = latestEntry.getNumber();
                            Log.v("PERCENT", String.valueOf(points));
                            for (Experience e : todaysEmotionInstance.getExperiences()) {
                                // Same calming-factor update as in the percentage branch, with
                                // these raw-count points.
                                if (e.getType() == 0) {
                                    //if new number is lower, this is a thing that relieved compulsions
                                    if (user.getCalmingFactors().containsKey(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim())) {
                                        //just increment the number
                                        //calculate average
                                        double currentAverage = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getPoints();
                                        //increment the number
                                        user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).setNumber(user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() + 1);
                                        //set the points
                                        double newAverage;
                                        if (user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber() != 0) {
                                            newAverage = currentAverage + (points - currentAverage) / user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim()).getNumber();
                                        } else {
                                            newAverage = points;
                                        }

                                        CalmingFactor updatedCalmingFactor = user.getCalmingFactors().get(Utils.getRemovedString(Utils.base64Encode(e.getExperience()).trim()).trim());
                                        updatedCalmingFactor.setPoints(newAverage);

                                        //now increment the points and numbers for that compulsion
                                        if (updatedCalmingFactor.getCompulsionUids().get(c.getUniqueId()) == null) {
                                            updatedCalmingFactor.getCompulsionUids().put(c.getUniqueId(), new CompulsionInstance(0, 0.0, c.getUniqueId()));
                                        }
                                        CompulsionInstance updatedCompulsionInstance = updatedCalmingFactor.getCompulsionUids().get(c.getUniqueId());
                                        updatedCompulsionInstance.setNumber(updatedCompulsionInstance.getNumber() + 1);
                                        if (updatedCompulsionInstance.getNumber() != 0) {
                                            updatedCompulsionInstance.setPoints(updatedCompulsionInstance.getPoints() + (points - updatedCompulsionInstance.getPoints()) / updatedCompulsionInstance.getNumber());
                                        } else {
                                            updatedCompulsionInstance.setPoints(points);
                                        }

                                        updatedCalmingFactor.getCompulsionUids().put(c.getUniqueId(), updatedCompulsionInstance);

                                        user.getCalmingFactors().put(Utils.getRemovedString(updatedCalmingFactor.getCalmingFactor().trim()).trim(), updatedCalmingFactor);
                                    } else {
                                        //initialize new calming factor
                                        Log.v("CALMING FACTOR", "calminggg");
                                        LinkedHashMap<String, CompulsionInstance> compulsionInstances = new LinkedHashMap<>();

                                        compulsionInstances.put(c.getUniqueId(), new CompulsionInstance(1, points, c.getUniqueId()));
                                        CalmingFactor calmingFactor = new CalmingFactor(Utils.base64Encode(e.getExperience()), points, 1, compulsionInstances);

                                        user.getCalmingFactors().put(Utils.getRemovedString(calmingFactor.getCalmingFactor().trim()).trim(), calmingFactor);
                                    }
                                }
                            }
                        }
                    }


                    //add compulsion back in
                    user.getCompulsions().put(c.getUniqueId(), c);
                    //set value in firebase
                    FirebaseUtils.setValueOfUserInFirebase(user, db.getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
                }

            }

            //add numberToday
            user.getNumberToday().setTime(currentDate);
            // The user-level counter is reset with the same date stamp as the per-compulsion
            // counters. Inside the loop, the full user record was already written once for each
            // compulsion that had a matching emotion instance.
            user.getNumberToday().setNumber(0);
            // Writes only the numberToday child. The alarm helper is called only after Firebase
            // reports this write complete, whether it succeeded or failed.
            FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("numberToday").setValue(user.getNumberToday()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    //reinitialize the alarm for the next day by calling the util again
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Calls the same helper AlarmSetter calls at boot, using the Context
                            // taken from the task's list.
                            Utils.showAlarmForUpdate(context);
                        }
                    };

                    // Task completion listeners run on the main thread, so this Handler posts to
                    // the main looper, and the call happens 500 ms later.
                    new Handler().postDelayed(runnable, 500);
                }
            });


            // Returns at once; the counter write and the alarm call finish asynchronously after
            // doInBackground has ended.
            return null;
        }
    }
}
