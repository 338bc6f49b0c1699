/*
 * Provides static helpers that the app's screens, receivers and services call. They convert and
 * encrypt stored text, turn instants into local-midnight day keys, schedule and cancel the alarms
 * of each reminder kind, and post or remove the ongoing notifications of running exercises. They
 * also join recorded media segments into one file and load fixed texts and default lists from
 * resources. The class keeps no mutable state: every field is a constant. Alarm methods build a
 * fresh intent for their kind and go through setAlarm, which cancels that kind's other request
 * codes through cancelAlarms before arming one wake-up alarm. Notification methods go through
 * getNotificationManager, so the channel exists before each notify.
 */
package com.obriza.liberate.ocdapp.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.ActivityCategory;
import com.obriza.liberate.ocdapp.objects.ActivityInstance;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.ExampleUser;
import com.obriza.liberate.ocdapp.objects.ExposureTechnique;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.OCIRTest;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.ResistingItem;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.Tip;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.user.activity.ExerciseExposureActivity;
import com.obriza.liberate.ocdapp.user.activity.ExerciseRecordingActivity;
import com.obriza.liberate.ocdapp.user.activity.ExerciseWritingActivity;
import com.obriza.liberate.ocdapp.user.activity.WorryTimeActivity;
import com.obriza.liberate.ocdapp.user.receiver.CalmingAndTriggerBroadcastReceiver;
import com.obriza.liberate.ocdapp.user.receiver.EnteringEmotionsReceiver;
import com.obriza.liberate.ocdapp.user.receiver.EnteringTriggerReceiver;
import com.obriza.liberate.ocdapp.user.receiver.ExposureBroadcastReceiver;
import com.obriza.liberate.ocdapp.user.receiver.OCIRTestBroadcastReceiver;
import com.obriza.liberate.ocdapp.user.receiver.RemindersBroadcastReceiver;
import com.obriza.liberate.ocdapp.user.receiver.WorryTimeBroadcastReceiver;
import com.obriza.liberate.ocdapp.user.resisting.PostponingRitualActivity;
import com.obriza.liberate.ocdapp.user.service.BackgroundAudioService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's shared helpers: text encoding and encryption of stored data, day keys, the alarms that
 * drive the receivers in user/receiver, the notifications of running exercises, and the fixed texts
 * and default lists that the screens show.
 */
public class Utils {

    /**
     * Told when a dialog or bottom sheet has been dismissed.
     */
    public interface OnDialogDismissListener {
        void onDialogDismiss();
    }

    // ---------------------------------------------------------------------------------------------
    // Text, ids and days

    public static String getTrimmedString(TextView textView) {
        // Trimming drops leading and trailing whitespace, so a field holding only spaces gives ""
        // and callers can test it with isEmpty.
        return textView.getText().toString().trim();
    }

    /**
     * UTF-8 text as Base64 without line breaks. Null stays null.
     */
    public static String base64Encode(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line with no trailing newline, and base64Decode must use
        // the same flag. For example, "hi" is the UTF-8 bytes 0x68 0x69, which encode to "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64, and this
        // method does not catch it, so the exception reaches the caller.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Drops the characters that a database key may not hold: . # $ [ ] /
     */
    public static String getRemovedString(String text) {
        if (text == null) {
            return null;
        }
        // The regex is one character class with the square brackets escaped, so each listed
        // character is removed wherever it occurs. For example, "a.b/c#d" becomes "abcd". Spaces
        // and every other character are kept.
        return text.replaceAll("[.#$\\[\\]/]", "");
    }

    public static String generateUniqueId() {
        // A random UUID string: 36 characters, in five hyphen-separated groups of hex digits.
        return UUID.randomUUID().toString();
    }

    /**
     * Local midnight of the day that holds the given instant. It is the key of every per-day record.
     */
    public static long getDateMillisFromCurrentMillis(long millis) {
        // Calendar.getInstance uses the device's default time zone, so the same instant can give
        // different day keys on devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Zeroing hour, minute, second and millisecond in that order leaves the date unchanged.
        // For example, an instant at 14:35:12.500 maps to 00:00:00.000 on the same calendar day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The part of the day now: 0 morning (5:00-11:59), 1 noon (12:00-16:59), 2 evening
     * (17:00-20:59), 3 night (21:00-4:59). It indexes the user's four mood entries.
     */
    public static int getTimeOfDayFromTime() {
        // The checks run in order, and hours 21 to 23 and 0 to 4 fall through every branch to 3.
        // For example, hour 4 gives 3, hour 5 gives 0, hour 16 gives 1 and hour 20 gives 2.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 12) {
            return 0;
        } else if (hour >= 12 && hour < 17) {
            return 1;
        } else if (hour >= 17 && hour < 21) {
            return 2;
        }
        return 3;
    }

    public static int dpToPx(int dp, Context context) {
        // The density factor is 1.0 at mdpi. At density 1.5, 10 dp gives 15.0, which rounds to 15
        // px. At density 2.0, 16 dp gives 32 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(int px, Context context) {
        // Rounding means a round trip can drift. At density 1.5, 25 px gives 16.67, which rounds
        // to 17 dp, and 17 dp converts back to 26 px.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The drawable with the given name, or 0 when the name is null or there is none.
     */
    public static int getResId(String name, Context context) {
        if (name == null) {
            return 0;
        }
        // The lookup is limited to the drawable type in this app's own package. getIdentifier
        // returns 0 when no resource has that name, so callers must check for 0 before using the
        // id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // ---------------------------------------------------------------------------------------------
    // Encryption of stored personal data (names, e-mails, phone numbers, track addresses)

    private static final byte[] KEY = "ocd-liberate-16b".getBytes(StandardCharsets.UTF_8);
    /**
     * With CBC and PKCS5 padding the cipher text is always a whole number of 16-byte blocks, at
     * least one block even for empty text.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which is the IV length CBC requires. The same constant also
     * marks where the cipher text starts in a stored value.
     */
    private static final int IV_LENGTH = 16;

    /**
     * AES with the app's key and a random IV; the IV and the cipher text are returned together as
     * Base64. Null stays null.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call means the same text encrypts to a different string
            // every time. Stored encrypted values therefore cannot be compared with each other or
            // with a newly encrypted value to test for equality.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The stored layout is the IV followed by the cipher text. For example, 5 bytes of
            // text pad to one 16-byte block, giving 16 + 16 = 32 bytes, which is 44 Base64
            // characters.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // GeneralSecurityException here means the platform lacks the transformation or
            // rejected the key or IV. It is rethrown unchecked, so callers see an
            // IllegalStateException rather than a null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt. Null stays null; a value that is not in this form gives null.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into null.
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            // A value needs the 16 IV bytes plus at least one cipher block. For example, an empty
            // string decodes to 0 bytes and returns null here without trying to decrypt.
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read back from the first 16 bytes, exactly where encrypt put it.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
            // Only the bytes after the IV are decrypted. A wrong key or damaged data can fail the
            // padding check with a GeneralSecurityException, which ends in the null below.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // The failure is logged as a warning, and the caller only sees null, the same result
            // as for a null input.
            Log.w("Utils", "decrypt failed", e);
            return null;
        }
    }

    /**
     * Reads a value stored before encryption was used: the bytes of the stored string are the
     * Base64 of the UTF-8 text.
     */
    public static String oldDecrypt(byte[] stored) {
        // The stored bytes are the ASCII characters of the Base64 text, so they are decoded
        // directly and the result read as UTF-8. Invalid Base64 throws IllegalArgumentException,
        // which is not caught here.
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------------
    // Alarms. Each kind has its receiver and action, and the request codes its callers use (the
    // first schedule and the receiver's re-arm). Scheduling one code cancels the others of the same
    // kind, so only one alarm of each kind is pending.

    private static final int[] TRIGGER_CODES = {291, 938};
    /**
     * The 902 here and the 902 in WORRY_CODES do not collide. A PendingIntent is matched by
     * request code together with the intent's component and action, and those differ between the
     * exposure and worry intents.
     */
    private static final int[] EXPOSURE_CODES = {1291, 902};
    private static final int[] OCIR_CODES = {44, 32};
    private static final int[] WORRY_CODES = {12, 902};
    private static final int[] REMINDER_CODES = {69, 868};
    private static final int[] EMOTIONS_CODES = {29, 1600};
    /**
     * With only one code there is nothing else to cancel, so rescheduling just replaces this one
     * alarm.
     */
    private static final int[] CHECK_IN_CODES = {1309};
    /**
     * showAlarmForUpdate always passes this array's only code as its request code.
     */
    private static final int[] UPDATE_CODES = {1994};

    /**
     * Matching on cancel compares the action, so the check-in alarm can only be found and
     * cancelled if the intent built here carries this exact value.
     */
    private static final String CHECK_IN_ACTION = "com.example.user.ocdapp.checkin";
    // The receiver com.obriza.liberate.ocdapp.user.receiver.CheckInBroadcastReceiver, named by class
    // name.
    private static final String CHECK_IN_RECEIVER = "com.obriza.liberate.ocdapp.user.receiver.CheckInBroadcastReceiver";

    /**
     * Each builder returns a new intent with the same component and action every time. That lets
     * the PendingIntent lookups in setAlarm and cancelAlarms match intents created in earlier
     * calls.
     */
    private static Intent triggerIntent(Context context) {
        return new Intent(context, EnteringTriggerReceiver.class).setAction(EnteringTriggerReceiver.TRIGGER_ACTION);
    }

    private static Intent exposureIntent(Context context) {
        return new Intent(context, ExposureBroadcastReceiver.class).setAction(ExposureBroadcastReceiver.EXPOSURE_ACTION);
    }

    private static Intent ocirIntent(Context context) {
        return new Intent(context, OCIRTestBroadcastReceiver.class).setAction(OCIRTestBroadcastReceiver.OCIR_ACTION);
    }

    private static Intent worryIntent(Context context) {
        return new Intent(context, WorryTimeBroadcastReceiver.class).setAction(WorryTimeBroadcastReceiver.WORRY_TIME_ACTION);
    }

    private static Intent reminderIntent(Context context) {
        return new Intent(context, RemindersBroadcastReceiver.class).setAction(RemindersBroadcastReceiver.REMINDERS_ACTION);
    }

    private static Intent emotionsIntent(Context context) {
        return new Intent(context, EnteringEmotionsReceiver.class).setAction(EnteringEmotionsReceiver.EMOTIONS_ACTION);
    }

    private static Intent checkInIntent(Context context) {
        // Naming the receiver by a class-name string, with this context's package, targets it
        // without a class reference.
        return new Intent(CHECK_IN_ACTION).setClassName(context, CHECK_IN_RECEIVER);
    }

    private static Intent updateIntent(Context context) {
        return new Intent(context, CalmingAndTriggerBroadcastReceiver.class).setAction(CalmingAndTriggerBroadcastReceiver.CALMING_TRIGGER_ACTION);
    }

    private static int immutable() {
        // FLAG_IMMUTABLE exists from API 23 (Android 6.0). Below that the flag value is 0, so
        // nothing extra is added. Android 12 and later require every PendingIntent to state
        // whether it is mutable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static void setAlarm(Context context, Intent intent, int requestCode, int[] kindCodes, long time) {
        // This runs first and keeps the code being scheduled. That code's PendingIntent is then
        // reused through FLAG_UPDATE_CURRENT, and arming the same PendingIntent again replaces its
        // earlier alarm, so the kind ends up with a single pending alarm.
        cancelAlarms(context, intent, kindCodes, requestCode);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an alarm service nothing is scheduled, but the other codes of the kind have
        // already been cancelled above.
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | immutable());
        // From Android 12, setExact without the exact-alarm permission throws SecurityException.
        // In that case the alarm is set inexactly with set, and the system may deliver it later
        // than the requested time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            // RTC_WAKEUP fires at the given wall-clock time and wakes the device. The alarm fires
            // once, so the next day's alarm has to be scheduled again.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Cancels the pending alarms of the given codes, except the one given as kept (-1 keeps none).
     */
    private static void cancelAlarms(Context context, Intent intent, int[] codes, int keep) {
        // The alarm service is fetched once for the whole loop. If it is missing, the
        // PendingIntents are still cancelled.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int code : codes) {
            if (code == keep) {
                continue;
            }
            // FLAG_NO_CREATE makes getBroadcast return null when no PendingIntent with this code
            // and intent exists, so none is created just to be cancelled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent,
                    PendingIntent.FLAG_NO_CREATE | immutable());
            if (pendingIntent != null) {
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                }
                // Cancelling the PendingIntent itself, and not only its alarm, makes later
                // FLAG_NO_CREATE lookups return null for this code.
                pendingIntent.cancel();
            }
        }
    }

    /**
     * The next instant, still ahead of now, at the given time of day.
     */
    private static long nextTimeOfDay(int hour, int minute) {
        // Starts from today in the default time zone and moves the time to hour:minute exactly.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as past. For example, at 14:00 a 9:30 target becomes 9:30
        // tomorrow, while at 9:29:59 it stays 9:30 today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Adding to DAY_OF_MONTH rolls over month and year ends and keeps the wall-clock time.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    private static boolean isTimeOfDay(int hour, int minute) {
        // Rejects -1, the unset value, and anything out of range. For example, 24:00 and 12:60 are
        // both refused.
        return hour >= 0 && hour < 24 && minute >= 0 && minute < 60;
    }

    /**
     * The hour and minute of the user's time of test (morning, noon, evening or night), the same
     * times that the dashboard uses for the emotions check.
     */
    private static int[] getTimeOfTest(User user) {
        String timeOfTest = user.getTimeOfTest();
        // Putting the literal first makes equals safe for a null time of test. Null, "morning" and
        // any unknown value all fall through to 9:30.
        if ("noon".equals(timeOfTest)) {
            return new int[]{13, 30};
        } else if ("evening".equals(timeOfTest)) {
            return new int[]{17, 30};
        } else if ("night".equals(timeOfTest)) {
            return new int[]{21, 0};
        }
        return new int[]{9, 30};
    }

    /**
     * Trigger entry prompt, daily at the time of day the user signed up (20:00 when unknown).
     */
    public static void scheduleNotificationForTriggerEntry(Context context, int requestCode, User user) {
        // 20:00 is the default used when no sign-up time is known.
        int hour = 20;
        int minute = 0;
        // A sign-up time of 0 or less counts as unknown. Otherwise its local hour and minute are
        // reused every day. For example, a sign-up at 08:15 gives a daily 08:15 prompt.
        if (user.getSignUpTime() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(user.getSignUpTime());
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        setAlarm(context, triggerIntent(context), requestCode, TRIGGER_CODES, nextTimeOfDay(hour, minute));
    }

    /**
     * Daily exposure prompt at hour:minute. An unset time (-1) schedules nothing.
     */
    public static void scheduleNotificationEveryDayForExposure(Context context, int requestCode, int hour, int minute) {
        // The range check covers the -1 used for an unset time, so an unset time neither schedules
        // nor cancels anything.
        if (!isTimeOfDay(hour, minute)) {
            return;
        }
        setAlarm(context, exposureIntent(context), requestCode, EXPOSURE_CODES, nextTimeOfDay(hour, minute));
    }

    /**
     * Daily worry time prompt at hour:minute. An unset time (-1) schedules nothing.
     */
    public static void scheduleNotificationEveryDayForWorries(Context context, int requestCode, int hour, int minute, User user) {
        if (!isTimeOfDay(hour, minute)) {
            return;
        }
        setAlarm(context, worryIntent(context), requestCode, WORRY_CODES, nextTimeOfDay(hour, minute));
    }

    /**
     * Daily reminder at hour:minute. An unset time (-1) schedules nothing.
     */
    public static void scheduleNotificationEveryDayForReminder(Context context, int requestCode, int hour, int minute, User user) {
        if (!isTimeOfDay(hour, minute)) {
            return;
        }
        setAlarm(context, reminderIntent(context), requestCode, REMINDER_CODES, nextTimeOfDay(hour, minute));
    }

    public static void cancelReminderForReminders(Context context) {
        // Passing -1 as the kept code cancels every code of the kind.
        cancelAlarms(context, reminderIntent(context), REMINDER_CODES, -1);
    }

    public static void cancelNotificationForWorries(Context context) {
        cancelAlarms(context, worryIntent(context), WORRY_CODES, -1);
    }

    public static void cancelNotificationForOCIRTest(Context context) {
        cancelAlarms(context, ocirIntent(context), OCIR_CODES, -1);
    }

    /**
     * Daily emotions prompt at the user's time of test.
     */
    public static void scheduleNotificationForEmotionsEntry(Context context, int requestCode, User user) {
        // time holds the hour at index 0 and the minute at index 1.
        int[] time = getTimeOfTest(user);
        setAlarm(context, emotionsIntent(context), requestCode, EMOTIONS_CODES, nextTimeOfDay(time[0], time[1]));
    }

    /**
     * OCI-R prompt one interval after the last prompt or test (everyday 1 day, biweekly twice a
     * week, weekly 7 days, bimonthly twice a month, monthly 30 days), at the user's time of test.
     * When that is already past, the next time of test still ahead is taken.
     */
    public static void scheduleNotificationForOCIRTest(Context context, User user, int requestCode) {
        String status = user.getOCIRStatus();
        // A null status returns before anything is cancelled, so an OCI-R alarm already pending
        // stays pending. The check is also needed because a switch on a null String throws
        // NullPointerException.
        if (status == null) {
            return;
        }
        int days;
        switch (status) {
            // "biweekly" is 3 days, roughly twice a week. "everyday" and any unknown status take
            // the default of 1 day.
            case "biweekly":
                days = 3;
                break;
            case "weekly":
                days = 7;
                break;
            case "bimonthly":
                days = 15;
                break;
            case "monthly":
                days = 30;
                break;
            default:
                days = 1;
                break;
        }
        // The base is the latest of the stored last prompt time and the time of each recorded
        // test.
        long base = user.getLastTimeOcir();
        if (user.getOCIRTests() != null) {
            for (OCIRTest test : user.getOCIRTests().values()) {
                base = Math.max(base, test.getTime());
            }
        }
        long now = System.currentTimeMillis();
        // With no prompt or test on record, the interval counts from now.
        if (base <= 0) {
            base = now;
        }
        int[] time = getTimeOfTest(user);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(base);
        // The interval is added in calendar days, then the clock is set to the time of test. For
        // example, a last test at 20:00 with status weekly and time of test noon gives 13:30 seven
        // days later.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, time[0]);
        calendar.set(Calendar.MINUTE, time[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long next = calendar.getTimeInMillis();
        // If the interval has already passed, for example a weekly test last taken a month ago,
        // the alarm falls back to the next time of test still ahead of now.
        if (next <= now) {
            next = nextTimeOfDay(time[0], time[1]);
        }
        setAlarm(context, ocirIntent(context), requestCode, OCIR_CODES, next);
    }

    /**
     * Check-in broadcast two weeks after the last check-in (steps of two weeks until it is ahead).
     */
    public static void scheduleNotificationEveryTwoWeeksCheckingIn(Context context, int requestCode, long checkInTime) {
        long now = System.currentTimeMillis();
        long interval = TimeUnit.DAYS.toMillis(14);
        // A check-in time of 0 or less counts from now, so the first alarm is 14 days ahead.
        long next = (checkInTime > 0 ? checkInTime : now) + interval;
        // Steps of 14 days until the time is ahead. For example, a check-in 30 days ago gives 16
        // days ago, then 2 days ago, then 12 days ahead.
        while (next <= now) {
            next += interval;
        }
        setAlarm(context, checkInIntent(context), requestCode, CHECK_IN_CODES, next);
    }

    /**
     * The daily trigger and calming factor update, just after midnight.
     */
    public static void showAlarmForUpdate(Context context) {
        // The kind's only code is both the request code and the kept code, so nothing else is
        // cancelled. The alarm fires at 00:01 the next day.
        setAlarm(context, updateIntent(context), UPDATE_CODES[0], UPDATE_CODES, nextTimeOfDay(0, 1));
    }

    /**
     * Cancels every alarm and notification of the app (on signing out).
     */
    public static void cancelAll(Context context) {
        // Each kind is cancelled with -1, so every one of its codes is cleared.
        cancelAlarms(context, triggerIntent(context), TRIGGER_CODES, -1);
        cancelAlarms(context, exposureIntent(context), EXPOSURE_CODES, -1);
        cancelAlarms(context, ocirIntent(context), OCIR_CODES, -1);
        cancelAlarms(context, worryIntent(context), WORRY_CODES, -1);
        cancelAlarms(context, reminderIntent(context), REMINDER_CODES, -1);
        cancelAlarms(context, emotionsIntent(context), EMOTIONS_CODES, -1);
        cancelAlarms(context, checkInIntent(context), CHECK_IN_CODES, -1);
        cancelAlarms(context, updateIntent(context), UPDATE_CODES, -1);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, including the ongoing
            // exercise and media player notifications.
            notificationManager.cancelAll();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Notifications of running exercises

    private static final String EXERCISES_CHANNEL_ID = "exercises";
    private static final String MEDIA_CHANNEL_ID = "media";
    private static final int EXPOSURE_NOTIFICATION_ID = 10;
    private static final int WRITING_NOTIFICATION_ID = 11;
    private static final int WORRY_TIME_NOTIFICATION_ID = 12;
    private static final int POSTPONING_NOTIFICATION_ID = 13;
    private static final int MEDIA_NOTIFICATION_ID = 14;

    private static NotificationManager getNotificationManager(Context context, String channelId, int channelName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (Android 8.0). Below that no channel is
        // created and the builder's channel id has no effect.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so a
            // changed importance here would not reach installs that already have the channel.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return notificationManager;
    }

    private static void showOngoing(Context context, int id, String title, String text, Intent intent) {
        NotificationManager notificationManager = getNotificationManager(context, EXERCISES_CHANNEL_ID, R.string.utils_channel_exercises);
        if (notificationManager == null) {
            return;
        }
        // SINGLE_TOP with CLEAR_TOP brings back the running exercise activity, which receives the
        // intent in onNewIntent, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of the earlier PendingIntent with the same id,
        // so a tap always opens with the latest step and trigger.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
        Notification notification = new NotificationCompat.Builder(context, EXERCISES_CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
        // Notifying with the same id replaces the previous notification, so each exercise shows
        // one notification that updates in place.
        notificationManager.notify(id, notification);
    }

    private static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    private static String timeLeft(Context context, String remainingTime) {
        // The format string receives remainingTime as its single argument.
        return context.getString(R.string.utils_notification_time_left, remainingTime);
    }

    /**
     * The time left, followed by the decoded text of the trigger when there is one.
     */
    private static String triggerText(Context context, String remainingTime, FearLadderTrigger trigger) {
        String text = timeLeft(context, remainingTime);
        if (trigger != null && trigger.getTrigger() != null) {
            // Trigger text is stored Base64-encoded and is decoded here for display after the " ·
            // " separator.
            text += " · " + base64Decode(trigger.getTrigger());
        }
        return text;
    }

    public static void showNotificationForExposure(Context context, FearLadderStep fearLadderStep, User user, String remainingTime, FearLadderTrigger trigger) {
        Intent intent = new Intent(context, ExerciseExposureActivity.class);
        intent.putExtra("fearLadderStep", fearLadderStep);
        intent.putExtra("trigger", trigger);
        // The notification text is built before the notification is posted, so a null trigger
        // leaves just the time left.
        showOngoing(context, EXPOSURE_NOTIFICATION_ID, context.getString(R.string.utils_notification_exposure),
                triggerText(context, remainingTime, trigger), intent);
    }

    public static void cancelNotificationForExposure(Context context) {
        cancelNotification(context, EXPOSURE_NOTIFICATION_ID);
    }

    public static void showNotificationForWritingExposure(Context context, FearLadderStep fearLadderStep, User user, String remainingTime, FearLadderTrigger trigger) {
        Intent intent = new Intent(context, ExerciseWritingActivity.class);
        intent.putExtra("fearLadderStep", fearLadderStep);
        intent.putExtra("trigger", trigger);
        showOngoing(context, WRITING_NOTIFICATION_ID, context.getString(R.string.utils_notification_writing),
                triggerText(context, remainingTime, trigger), intent);
    }

    public static void cancelNotificationForWritingExposure(Context context) {
        cancelNotification(context, WRITING_NOTIFICATION_ID);
    }

    public static void showNotificationForWorryTime(Context context, String remainingTime, Obsession obsession) {
        String text = timeLeft(context, remainingTime);
        if (obsession != null && obsession.getBrief() != null) {
            // Like triggers, the obsession's brief is stored Base64-encoded and decoded before it
            // is shown.
            text += " · " + base64Decode(obsession.getBrief());
        }
        showOngoing(context, WORRY_TIME_NOTIFICATION_ID, context.getString(R.string.utils_notification_worry_time),
                text, new Intent(context, WorryTimeActivity.class));
    }

    public static void cancelNotificationForWorryTime(Context context) {
        cancelNotification(context, WORRY_TIME_NOTIFICATION_ID);
    }

    public static void showNotificationForPostponing(Context context, String remainingTime, int position, ResistingCompulsion resistingCompulsion,
                                                     PostponingCompulsionItem postponingCompulsionItem, boolean introDone, User user) {
        String text = timeLeft(context, remainingTime);
        if (resistingCompulsion != null && user != null && user.getCompulsions() != null) {
            // The compulsion is found by uid in the user's compulsion map. If it is missing or has
            // no action, the text is just the time left.
            Compulsion compulsion = user.getCompulsions().get(resistingCompulsion.getCompulsionUid());
            if (compulsion != null && compulsion.getAction() != null) {
                text += " · " + base64Decode(compulsion.getAction());
            }
        }
        Intent intent = new Intent(context, PostponingRitualActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("resistingCompulsion", resistingCompulsion);
        intent.putExtra("postponingCompulsionItem", postponingCompulsionItem);
        intent.putExtra("introDone", introDone);
        showOngoing(context, POSTPONING_NOTIFICATION_ID, context.getString(R.string.utils_notification_postponing), text, intent);
    }

    public static void cancelNotificationForPostponing(Context context) {
        cancelNotification(context, POSTPONING_NOTIFICATION_ID);
    }

    private static PendingIntent audioAction(Context context, int type, FearLadderStep fearLadderStep, FearLadderTrigger trigger) {
        Intent intent = new Intent(context, BackgroundAudioService.class);
        intent.putExtra("type", type);
        intent.putExtra("fearLadderStep", fearLadderStep);
        intent.putExtra("trigger", trigger);
        // The request code 14 × 100 + type gives 1401, 1402 and 1403. Each action therefore keeps
        // its own PendingIntent, and FLAG_UPDATE_CURRENT cannot merge one action's type into
        // another's.
        return PendingIntent.getService(context, MEDIA_NOTIFICATION_ID * 100 + type, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }

    /**
     * The recording player's notification: pause (type 1) while playing or play (type 2) while
     * paused, and stop (type 3), each sent to BackgroundAudioService with the step and trigger.
     */
    public static void showNotificationForMediaPlayer(Context context, boolean isPlaying, FearLadderStep fearLadderStep, FearLadderTrigger trigger) {
        NotificationManager notificationManager = getNotificationManager(context, MEDIA_CHANNEL_ID, R.string.utils_channel_media);
        if (notificationManager == null) {
            return;
        }
        Intent intent = new Intent(context, ExerciseRecordingActivity.class);
        intent.putExtra("fearLadderStep", fearLadderStep);
        intent.putExtra("trigger", trigger);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The content intent uses request code 14. It comes from getActivity, while the play,
        // pause and stop actions come from getService with their own request codes.
        PendingIntent contentIntent = PendingIntent.getActivity(context, MEDIA_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
        String text = context.getString(isPlaying ? R.string.utils_media_playing : R.string.utils_media_paused);
        if (trigger != null && trigger.getTrigger() != null) {
            text += " · " + base64Decode(trigger.getTrigger());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MEDIA_CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.utils_notification_recording))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(isPlaying)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // Exactly two actions are added: pause or resume depending on the state, then stop.
        if (isPlaying) {
            builder.addAction(android.R.drawable.ic_media_pause, context.getString(R.string.utils_media_pause),
                    audioAction(context, 1, fearLadderStep, trigger));
        } else {
            builder.addAction(android.R.drawable.ic_media_play, context.getString(R.string.utils_media_resume),
                    audioAction(context, 2, fearLadderStep, trigger));
        }
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.utils_media_stop),
                audioAction(context, 3, fearLadderStep, trigger));
        notificationManager.notify(MEDIA_NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotificationForMediaPlayer(Context context) {
        cancelNotification(context, MEDIA_NOTIFICATION_ID);
    }

    // ---------------------------------------------------------------------------------------------
    // Recorded segments

    /**
     * Joins the recorded segments, in order, into targetFile: the audio (or, with isAudio false,
     * the video) track of each segment, with the time stamps of each following on from the one
     * before. From Android 8 the result is a 3GPP file; before that MediaMuxer cannot write 3GPP,
     * and the AMR frames are written as an AMR file. Segments that cannot be read are skipped.
     * Returns whether anything was written.
     */
    public static boolean mergeMediaFiles(boolean isAudio, ArrayList<String> sourceFiles, String targetFile) {
        // A segment's track is chosen by MIME prefix, so any audio codec, or any video codec,
        // matches.
        String prefix = isAudio ? "audio/" : "video/";
        // MediaMuxer's 3GPP output format exists from API 26 (Android 8.0). This flag picks
        // between the muxer and the raw AMR stream for the whole merge.
        boolean muxing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        MediaMuxer muxer = null;
        FileOutputStream amrStream = null;
        int outputTrack = -1;
        long offset = 0;
        // A single 1 MiB buffer is reused for every sample of every segment, so each sample has to
        // fit in it.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (String source : sourceFiles) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(source);
                    MediaFormat format = null;
                    // Only the first matching track of a segment is selected, and its other tracks
                    // are ignored.
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        if (mime != null && mime.startsWith(prefix)) {
                            format = extractor.getTrackFormat(i);
                            extractor.selectTrack(i);
                            break;
                        }
                    }
                    // A segment with no matching track is skipped and adds no time to offset.
                    if (format == null) {
                        continue;
                    }
                    // The output is opened on the first segment that has a matching track. Only
                    // that segment's format is given to addTrack, and the samples of later
                    // segments are written to the same track.
                    if (muxing && muxer == null) {
                        muxer = new MediaMuxer(targetFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP);
                        outputTrack = muxer.addTrack(format);
                        muxer.start();
                    } else if (!muxing && amrStream == null) {
                        amrStream = new FileOutputStream(targetFile);
                        // The file header follows the first usable segment's MIME: "#!AMR-WB\n"
                        // for wide-band AMR and "#!AMR\n" otherwise, as in the AMR storage format.
                        boolean wideBand = MediaFormat.MIMETYPE_AUDIO_AMR_WB.equals(format.getString(MediaFormat.KEY_MIME));
                        amrStream.write((wideBand ? "#!AMR-WB\n" : "#!AMR\n").getBytes(StandardCharsets.US_ASCII));
                    }
                    // step starts at 20000 µs, the 20 ms length of one AMR frame. It is used when
                    // a segment has only one sample.
                    long last = -1;
                    long step = 20000;
                    int size;
                    while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                        long time = extractor.getSampleTime();
                        // After the loop, step holds the last gap between consecutive sample
                        // times, which estimates the final sample's length.
                        if (last >= 0 && time > last) {
                            step = time - last;
                        }
                        last = time;
                        if (muxing) {
                            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            // Adding offset moves the segment's timestamps past everything written
                            // before. The sync flag of each sample is passed on as a key frame
                            // flag.
                            info.set(0, size, offset + time, flags);
                            muxer.writeSampleData(outputTrack, buffer, info);
                        } else {
                            byte[] frame = new byte[size];
                            // In the AMR path the frames are appended as they are read, with no
                            // timestamps, so offset does not affect this output.
                            buffer.get(frame, 0, size);
                            amrStream.write(frame);
                        }
                        // clear resets the buffer's position and limit so the next readSampleData
                        // starts at offset 0.
                        buffer.clear();
                        extractor.advance();
                    }
                    if (last >= 0) {
                        // The next segment starts one step after this one's last sample. For
                        // example, 50 frames at 0 to 980000 µs with step 20000 add 1000000 µs to
                        // offset, so the next segment's first sample is written at 1000000.
                        offset += last + step;
                    }
                } catch (IOException e) {
                    // An IOException skips the rest of this segment, and the loop moves on to the
                    // next one.
                    Log.w("Utils", "skipping segment " + source, e);
                } finally {
                    // The extractor is released in finally whether the segment succeeded, was
                    // skipped or threw.
                    extractor.release();
                }
            }
        } finally {
            if (muxer != null) {
                try {
                    // stop finalizes the 3GPP file. The muxer is released afterwards in every
                    // case.
                    muxer.stop();
                } catch (IllegalStateException e) {
                    Log.e("Utils", "merging failed", e);
                }
                muxer.release();
            }
            if (amrStream != null) {
                try {
                    amrStream.close();
                } catch (IOException e) {
                    Log.e("Utils", "merging failed", e);
                }
            }
        }
        // False only when no segment had a matching track, and in that case targetFile was never
        // opened. Exceptions other than IOException propagate after the cleanup above has run.
        return muxer != null || amrStream != null;
    }

    // ---------------------------------------------------------------------------------------------
    // Images and fixed texts

    private static final int[] EMOJIS = {R.drawable.emoji1, R.drawable.emoji2, R.drawable.emoji3, R.drawable.emoji4,
            R.drawable.emoji5, R.drawable.emoji6, R.drawable.emoji7, R.drawable.emoji8, R.drawable.emoji9, R.drawable.emoji10};

    /**
     * The texts are in the same order as EMOJIS, so the same position gives the matching emoji and
     * anxiety text.
     */
    private static final int[] ANXIETY_TEXTS = {R.string.utils_anxiety_1, R.string.utils_anxiety_2, R.string.utils_anxiety_3,
            R.string.utils_anxiety_4, R.string.utils_anxiety_5, R.string.utils_anxiety_6, R.string.utils_anxiety_7,
            R.string.utils_anxiety_8, R.string.utils_anxiety_9, R.string.utils_anxiety_10};

    /**
     * The emoji of anxiety position+1 (positions 0..9).
     */
    public static int getDrawableFromPosition(int position) {
        // A position outside 0 to 9 throws ArrayIndexOutOfBoundsException. For example, anxiety 7
        // is position 6, which gives emoji7.
        return EMOJIS[position];
    }

    public static String getDrawableTextFromPosition(int position, Context context) {
        // Same index range and pairing as getDrawableFromPosition.
        return context.getString(ANXIETY_TEXTS[position]);
    }

    /**
     * The number badge of position+1 (drawables number_1 .. number_10), or null when there is none.
     */
    public static Drawable getDrawableNumberFromPosition(int position, Context context) {
        // The resource name is built from position + 1. For example, position 2 looks up
        // "number_3", and a missing drawable gives id 0 and a null result.
        int id = getResId("number_" + (position + 1), context);
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    private static Map<String, String> entry(Context context, int[] titleAndText) {
        // The map holds one entry, title key to text value. The LinkedHashMap keeps insertion
        // order, and callers read that single entry.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(context.getString(titleAndText[0]), context.getString(titleAndText[1]));
        return map;
    }

    /**
     * Each row is a title resource and a text resource. The number of rows sets the valid position
     * range of its getter, and any other position throws ArrayIndexOutOfBoundsException.
     */
    private static final int[][] ERP_POINTS = {
            {R.string.utils_erp_title_1, R.string.utils_erp_text_1}, {R.string.utils_erp_title_2, R.string.utils_erp_text_2},
            {R.string.utils_erp_title_3, R.string.utils_erp_text_3}, {R.string.utils_erp_title_4, R.string.utils_erp_text_4},
            {R.string.utils_erp_title_5, R.string.utils_erp_text_5}, {R.string.utils_erp_title_6, R.string.utils_erp_text_6}};

    private static final int[][] RECORDING_POINTS = {
            {R.string.utils_recording_title_1, R.string.utils_recording_text_1}, {R.string.utils_recording_title_2, R.string.utils_recording_text_2},
            {R.string.utils_recording_title_3, R.string.utils_recording_text_3}, {R.string.utils_recording_title_4, R.string.utils_recording_text_4},
            {R.string.utils_recording_title_5, R.string.utils_recording_text_5}, {R.string.utils_recording_title_6, R.string.utils_recording_text_6}};

    private static final int[][] WRITING_POINTS = {
            {R.string.utils_writing_title_1, R.string.utils_writing_text_1}, {R.string.utils_writing_title_2, R.string.utils_writing_text_2},
            {R.string.utils_writing_title_3, R.string.utils_writing_text_3}, {R.string.utils_writing_title_4, R.string.utils_writing_text_4},
            {R.string.utils_writing_title_5, R.string.utils_writing_text_5}, {R.string.utils_writing_title_6, R.string.utils_writing_text_6}};

    private static final int[][] POSTPONING_TIPS = {
            {R.string.utils_postponing_tip_title_1, R.string.utils_postponing_tip_text_1},
            {R.string.utils_postponing_tip_title_2, R.string.utils_postponing_tip_text_2},
            {R.string.utils_postponing_tip_title_3, R.string.utils_postponing_tip_text_3},
            {R.string.utils_postponing_tip_title_4, R.string.utils_postponing_tip_text_4}};

    private static final int[] PANIC = {R.string.utils_panic_1, R.string.utils_panic_2, R.string.utils_panic_3};

    private static final int[][] THOUGHTS_AND_APPRAISALS = {
            {R.string.utils_ta_title_1, R.string.utils_ta_text_1}, {R.string.utils_ta_title_2, R.string.utils_ta_text_2},
            {R.string.utils_ta_title_3, R.string.utils_ta_text_3}, {R.string.utils_ta_title_4, R.string.utils_ta_text_4}};

    private static final int[][] THEORY_AB = {
            {R.string.utils_ab_title_1, R.string.utils_ab_text_1}, {R.string.utils_ab_title_2, R.string.utils_ab_text_2},
            {R.string.utils_ab_title_3, R.string.utils_ab_text_3}};

    private static final int[][] THEORY_AB_CONSEQUENCES = {
            {R.string.utils_ab_consequences_title_1, R.string.utils_ab_consequences_text_1},
            {R.string.utils_ab_consequences_title_2, R.string.utils_ab_consequences_text_2}};

    private static final int[][] THEORY_AB_MEANING = {
            {R.string.utils_ab_meaning_title_1, R.string.utils_ab_meaning_text_1},
            {R.string.utils_ab_meaning_title_2, R.string.utils_ab_meaning_text_2}};

    private static final int[][] VICIOUS_FLOWER = {
            {R.string.utils_flower_title_1, R.string.utils_flower_text_1}, {R.string.utils_flower_title_2, R.string.utils_flower_text_2},
            {R.string.utils_flower_title_3, R.string.utils_flower_text_3}, {R.string.utils_flower_title_4, R.string.utils_flower_text_4},
            {R.string.utils_flower_title_5, R.string.utils_flower_text_5}, {R.string.utils_flower_title_6, R.string.utils_flower_text_6},
            {R.string.utils_flower_title_7, R.string.utils_flower_text_7}};

    /**
     * Unlike the other tables, the titles here come from degree_ strings rather than utils_
     * strings.
     */
    private static final int[][] DEGREES = {
            {R.string.degree_1, R.string.utils_degree_text_1}, {R.string.degree_2, R.string.utils_degree_text_2},
            {R.string.degree_3, R.string.utils_degree_text_3}};

    private static final int[][] CHANGING_STEPS = {
            {R.string.utils_changing_title_1, R.string.utils_changing_text_1}, {R.string.utils_changing_title_2, R.string.utils_changing_text_2},
            {R.string.utils_changing_title_3, R.string.utils_changing_text_3}};

    private static final int[][] SHORTENING_STEPS = {
            {R.string.utils_shortening_title_1, R.string.utils_shortening_text_1}, {R.string.utils_shortening_title_2, R.string.utils_shortening_text_2},
            {R.string.utils_shortening_title_3, R.string.utils_shortening_text_3}};

    private static final int[][] SLOWING_DOWN_STEPS = {
            {R.string.utils_slowing_title_1, R.string.utils_slowing_text_1}, {R.string.utils_slowing_title_2, R.string.utils_slowing_text_2}};

    private static final int[][] POSTPONING_STEPS = {
            {R.string.utils_postponing_title_1, R.string.utils_postponing_text_1}, {R.string.utils_postponing_title_2, R.string.utils_postponing_text_2}};

    /** Point 0..5 of an in-vivo exposure; the single entry is title to text. */
    public static Map<String, String> getErpPointToRemember(int position, Context context) {
        return entry(context, ERP_POINTS[position]);
    }

    /** Point 0..5 of a recording exposure; the single entry is title to text. */
    public static Map<String, String> getPointsToRememberForRecording(int position, Context context) {
        return entry(context, RECORDING_POINTS[position]);
    }

    /** Point 0..5 of a writing exposure; the single entry is title to text. */
    public static Map<String, String> getPointsToRememberForWriting(int position, Context context) {
        return entry(context, WRITING_POINTS[position]);
    }

    /** Tip 0..3 for postponing a ritual; the single entry is title to text. */
    public static Map<String, String> getPostponingTips(int position, Context context) {
        return entry(context, POSTPONING_TIPS[position]);
    }

    /** Instruction 0..2 of the panic screen. */
    public static String getPanicStringFromNumber(int position, Context context) {
        return context.getString(PANIC[position]);
    }

    /** Degree 0..2 of a support member; the single entry is title to description. */
    public static Map<String, String> getDegreeFromNumber(int position, Context context) {
        return entry(context, DEGREES[position]);
    }

    /** Step 0..3; the single entry is header to subtext. */
    public static Map<String, String> getThoughtsAndAppraisals(int position, Context context) {
        return entry(context, THOUGHTS_AND_APPRAISALS[position]);
    }

    /** Step 0..2; the single entry is header to subtext. */
    public static Map<String, String> getTheoryABStep(int position, Context context) {
        return entry(context, THEORY_AB[position]);
    }

    /** Step 0..1; the single entry is header to the start of the subtext. */
    public static Map<String, String> getTheoryABConsequences(int position, Context context) {
        return entry(context, THEORY_AB_CONSEQUENCES[position]);
    }

    /** Step 0..1; the single entry is header to the start of the subtext. */
    public static Map<String, String> getTheoryABMeaning(int position, Context context) {
        return entry(context, THEORY_AB_MEANING[position]);
    }

    /** Step 0..6; the single entry is header to subtext. */
    public static Map<String, String> getViciousFlowerStep(int position, Context context) {
        return entry(context, VICIOUS_FLOWER[position]);
    }

    public static String getThoughtsAndAppraisalsHeader(Context context) {
        return context.getString(R.string.utils_ta_header);
    }

    public static String getViciousFlowerHeader(Context context) {
        return context.getString(R.string.utils_flower_header);
    }

    public static String getTheoryABHeader(Context context) {
        return context.getString(R.string.utils_ab_header);
    }

    public static String getTheoryABConsequencesHeader(Context context) {
        return context.getString(R.string.utils_ab_consequences_header);
    }

    public static String getTheoryABMeaningHeader(Context context) {
        return context.getString(R.string.utils_ab_meaning_header);
    }

    private static ResistingItem step(Context context, int[] titleAndText, String type) {
        // The third constructor argument is null here, while the default resisting list passes a
        // string in that place.
        return new ResistingItem(context.getString(titleAndText[0]), context.getString(titleAndText[1]), null, type);
    }

    /** Step 0..2 of changing a ritual. */
    public static ResistingItem getChangingRitualExerciseStep(int position, Context context) {
        return step(context, CHANGING_STEPS[position], "changing");
    }

    /** Step 0..2 of shortening a ritual. */
    public static ResistingItem getShorteningRitualExerciseStep(int position, Context context) {
        return step(context, SHORTENING_STEPS[position], "shortening");
    }

    /** Step 0..1 of slowing down a ritual. */
    public static ResistingItem getSlowingDownRitualExerciseStep(int position, Context context) {
        return step(context, SLOWING_DOWN_STEPS[position], "slowingDown");
    }

    /** Step 0..1 of postponing a ritual. */
    public static ResistingItem getPostponingRitualExerciseStep(int position, Context context) {
        return step(context, POSTPONING_STEPS[position], "postponing");
    }

    // ---------------------------------------------------------------------------------------------
    // Default lists

    /**
     * The exposure techniques, in the order recording, writing, exposing.
     */
    public static ArrayList<ExposureTechnique> getDefaultExposureTechniques(Context context) {
        ArrayList<ExposureTechnique> techniques = new ArrayList<>();
        techniques.add(new ExposureTechnique(context.getString(R.string.utils_technique_recording),
                context.getString(R.string.utils_technique_recording_text), "recording", getResId("recording", context)));
        techniques.add(new ExposureTechnique(context.getString(R.string.utils_technique_writing),
                context.getString(R.string.utils_technique_writing_text), "writing", getResId("writing", context)));
        techniques.add(new ExposureTechnique(context.getString(R.string.utils_technique_exposing),
                context.getString(R.string.utils_technique_exposing_text), "exposing", getResId("exposing", context)));
        return techniques;
    }

    /**
     * The four ways to resist a compulsion: changing, postponing, shortening, slowingDown.
     */
    public static ArrayList<ResistingItem> getDefaultResistingCompulsionsExercises(Context context) {
        ArrayList<ResistingItem> items = new ArrayList<>();
        items.add(new ResistingItem(context.getString(R.string.utils_resisting_changing),
                context.getString(R.string.utils_resisting_changing_text), "changing", "changing"));
        items.add(new ResistingItem(context.getString(R.string.utils_resisting_postponing),
                context.getString(R.string.utils_resisting_postponing_text), "postponing", "postponing"));
        items.add(new ResistingItem(context.getString(R.string.utils_resisting_shortening),
                context.getString(R.string.utils_resisting_shortening_text), "shortening", "shortening"));
        // The third argument is "slowing" while the type is "slowingDown". The type matches the
        // one used by getSlowingDownRitualExerciseStep.
        items.add(new ResistingItem(context.getString(R.string.utils_resisting_slowing),
                context.getString(R.string.utils_resisting_slowing_text), "slowing", "slowingDown"));
        return items;
    }

    private static ActivityCategory category(Context context, int title, int activities) {
        String name = context.getString(title);
        List<ActivityInstance> items = new ArrayList<>();
        // Reads a string-array resource in order. Each activity is tagged with its category's
        // display name, so the name depends on the current locale.
        for (String activity : context.getResources().getStringArray(activities)) {
            items.add(new ActivityInstance(activity, name));
        }
        return new ActivityCategory(name, items);
    }

    /**
     * The built-in groups of activities to do while postponing a ritual.
     */
    public static ArrayList<ActivityCategory> getActivityCategories(Context context) {
        ArrayList<ActivityCategory> categories = new ArrayList<>();
        categories.add(category(context, R.string.utils_category_physical, R.array.utils_activities_physical));
        categories.add(category(context, R.string.utils_category_relaxing, R.array.utils_activities_relaxing));
        categories.add(category(context, R.string.utils_category_social, R.array.utils_activities_social));
        categories.add(category(context, R.string.utils_category_creative, R.array.utils_activities_creative));
        return categories;
    }

    private static <T> ArrayList<T> values(Map<String, T> map) {
        // A null map gives an empty list rather than null. The list copies the values in the map's
        // own iteration order.
        return map == null ? new ArrayList<T>() : new ArrayList<>(map.values());
    }

    /**
     * The user's data for the export, with each keyed map turned into a list of its values.
     */
    public static ExampleUser getExampleUser(User user) {
        ArrayList<ThoughtAndAppraisal> thoughtsAndAppraisals = new ArrayList<>();
        ArrayList<ViciousFlower> viciousFlowers = new ArrayList<>();
        ArrayList<TheoryAB> theoryABs = new ArrayList<>();
        // Without CBT data the three CBT lists stay empty, not null.
        if (user.getCbt() != null) {
            thoughtsAndAppraisals = values(user.getCbt().getThoughtsAndAppraisals());
            viciousFlowers = values(user.getCbt().getViciousFlowers());
            theoryABs = values(user.getCbt().getTheoryABs());
        }
        // The arguments are positional, so their order must follow the ExampleUser constructor
        // exactly.
        return new ExampleUser(user.isFingerprintUnlocking(), values(user.getCompulsions()), values(user.getTherapists()),
                values(user.getSupportMembers()), values(user.getObsessions()), values(user.getDiaryEntries()),
                values(user.getNumbersOfCompulsions()), values(user.getEmotionInstances()), values(user.getShortTermGoals()),
                values(user.getMediumTermGoals()), values(user.getLongTermGoals()), user.getSafetyPlan(), thoughtsAndAppraisals,
                viciousFlowers, theoryABs, user.getPasscode(), user.getTimeObject(), user.getExposureTime(), user.getTimeOfTest(),
                values(user.getOCIRTests()), values(user.getWorryTimeInstances()), user.isReminders(), user.isNotifications(),
                values(user.getHomeworkAssignments()), user.getOcdAttacks());
    }

    // ---------------------------------------------------------------------------------------------
    // Tips and help

    private static final String[][] KANNADA_TIPS = {
            {"ಆಲೋಚನೆಗಳು ಕೇವಲ ಆಲೋಚನೆಗಳು", "ಒಂದು ಆಲೋಚನೆ ಬಂದ ಮಾತ್ರಕ್ಕೆ ಅದು ನಿಜವಾಗುವುದಿಲ್ಲ. ಅದನ್ನು ಗಮನಿಸಿ, ಹೋಗಲು ಬಿಡಿ."},
            {"ಆತಂಕ ತಾನಾಗಿಯೇ ಕಡಿಮೆಯಾಗುತ್ತದೆ", "ಒತ್ತಾಯದ ವರ್ತನೆ ಮಾಡದೆ ಕಾಯುತ್ತಿದ್ದರೆ, ಆತಂಕ ಸ್ವಲ್ಪ ಸಮಯದ ನಂತರ ಕಡಿಮೆಯಾಗುತ್ತದೆ."},
            {"ಸಣ್ಣ ಹೆಜ್ಜೆಗಳಿಂದ ಪ್ರಾರಂಭಿಸಿ", "ನಿಮ್ಮ ಭಯದ ಏಣಿಯಲ್ಲಿ ಸುಲಭವಾದ ಹೆಜ್ಜೆಯಿಂದ ಪ್ರಾರಂಭಿಸಿ, ನಂತರ ಮುಂದಿನದಕ್ಕೆ ಹೋಗಿ."},
            {"ಪ್ರತಿದಿನ ಅಭ್ಯಾಸ ಮಾಡಿ", "ದಿನವೂ ಸ್ವಲ್ಪ ಸಮಯ ಅಭ್ಯಾಸ ಮಾಡುವುದು ಒಮ್ಮೆಗೇ ಹೆಚ್ಚು ಮಾಡುವುದಕ್ಕಿಂತ ಉತ್ತಮ."},
            {"ಭರವಸೆ ಕೇಳುವುದನ್ನು ಕಡಿಮೆ ಮಾಡಿ", "ಪದೇ ಪದೇ ಭರವಸೆ ಕೇಳುವುದು ಸಹ ಒಂದು ಒತ್ತಾಯದ ವರ್ತನೆ. ಅದನ್ನು ನಿಧಾನವಾಗಿ ಕಡಿಮೆ ಮಾಡಿ."},
            {"ನಿಮ್ಮ ಬಗ್ಗೆ ದಯೆ ತೋರಿ", "ಕೆಟ್ಟ ದಿನಗಳು ಬರುತ್ತವೆ. ಅದು ಸೋಲಲ್ಲ; ನಾಳೆ ಮತ್ತೆ ಪ್ರಯತ್ನಿಸಿ."},
            {"ಆಲೋಚನೆಗಳನ್ನು ತಳ್ಳಬೇಡಿ", "ಆಲೋಚನೆಯನ್ನು ಬಲವಂತವಾಗಿ ತಡೆಯಲು ಪ್ರಯತ್ನಿಸಿದರೆ ಅದು ಇನ್ನಷ್ಟು ಬರುತ್ತದೆ. ಅದನ್ನು ಇರಲು ಬಿಡಿ."},
            {"ದಿನಚರಿಯನ್ನು ಬರೆಯಿರಿ", "ನಿಮ್ಮ ಪ್ರಚೋದಕಗಳು ಮತ್ತು ಭಾವನೆಗಳನ್ನು ಬರೆದರೆ ನಿಮ್ಮ ಒಸಿಡಿಯನ್ನು ಉತ್ತಮವಾಗಿ ಅರ್ಥಮಾಡಿಕೊಳ್ಳಬಹುದು."},
            {"ಸಹಾಯ ಕೇಳಲು ಹಿಂಜರಿಯಬೇಡಿ", "ನಿಮ್ಮ ಚಿಕಿತ್ಸಕರು ಮತ್ತು ಆಪ್ತರು ನಿಮಗೆ ಬೆಂಬಲ ನೀಡಬಲ್ಲರು."},
            {"ಪ್ರಗತಿಯನ್ನು ಆಚರಿಸಿ", "ಪ್ರತಿಯೊಂದು ಸಣ್ಣ ಗೆಲುವೂ ಮುಖ್ಯ. ನಿಮ್ಮ ಪ್ರಯತ್ನವನ್ನು ಗುರುತಿಸಿ."}};

    /**
     * A position among the tips of the day; the database list of tips and the Kannada list both
     * hold at least this many.
     */
    public static int getRandomTipPosition() {
        // Returns 0 to 9, one index per row of KANNADA_TIPS, using a new Random on each call.
        return new Random().nextInt(KANNADA_TIPS.length);
    }

    public static Tip getKannadaTip(int position) {
        // Taking the modulus twice keeps negative positions in range. For example, -1 gives (-1 +
        // 10) % 10 = 9, and 23 gives 3.
        String[] tip = KANNADA_TIPS[(position % KANNADA_TIPS.length + KANNADA_TIPS.length) % KANNADA_TIPS.length];
        // The Tip keeps the position it was asked for, not the wrapped index.
        return new Tip(tip[0], tip[1], position);
    }

    /**
     * The emergency number of the country of the network or SIM (of the locale when neither is
     * known); 112 where no other number is listed.
     */
    public static String getEmergencyNumber(Context context) {
        String country = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The network country comes from the current network and can be empty without a
            // network connection. The SIM country is then tried.
            country = telephonyManager.getNetworkCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephonyManager.getSimCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            // The locale's country can itself be empty, and an empty code falls to the default
            // 112.
            country = Locale.getDefault().getCountry();
        }
        // Country codes are lowered with Locale.ROOT so that, for example, the locale's "GB"
        // matches "gb" and gives 999 under any default locale.
        switch (country.toLowerCase(Locale.ROOT)) {
            case "us":
            case "ca":
            case "mx":
                return "911";
            case "gb":
                return "999";
            case "au":
                return "000";
            case "nz":
                return "111";
            default:
                return "112";
        }
    }
}
