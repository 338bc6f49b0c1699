/*
 * Tests the alarm and prompt chain with Robolectric shadows. A boot broadcast re-arms alarms
 * according to the user's settings. Firing an alarm may start a prompt service and re-arms that
 * alarm. The service posts a notification whose tap intent targets a given screen. Alarms are
 * found by the action name that follows PREFIX, and waits advance the main looper's clock in 100
 * ms steps so delayed main-thread work runs while the condition is polled.
 */
package com.obriza.liberate.ocdapp.user.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.Emotion;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.OCIRTest;
import com.obriza.liberate.ocdapp.objects.TimeObject;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.UserActivity;
import com.obriza.liberate.ocdapp.user.activity.ChooseObsessionCompulsionActivity;
import com.obriza.liberate.ocdapp.user.activity.EmotionsQuizActivity;
import com.obriza.liberate.ocdapp.user.activity.EnterOCIRScoreActivity;
import com.obriza.liberate.ocdapp.user.activity.TriggerEntryActivity;
import com.obriza.liberate.ocdapp.user.activity.WorryTimeActivity;
import com.obriza.liberate.ocdapp.user.service.OCIRTestService;
import com.obriza.liberate.ocdapp.user.service.RemindersService;
import com.obriza.liberate.ocdapp.user.service.TriggerService;
import com.obriza.liberate.ocdapp.user.service.WorryTimeService;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Every alarm action checked here is this prefix followed by a short name such as worrytime or
     * checkin.
     */
    private static final String PREFIX = "com.example.user.ocdapp.";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Linear search of the scheduled alarms by the action of the intent saved in each
     * PendingIntent. It returns null when none matches, which tests use to show an alarm was not
     * set.
     */
    private static ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if ((PREFIX + action).equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Uses the default time zone, so HOUR_OF_DAY compares directly with the local hours set on the
     * user.
     */
    private static Calendar time(ScheduledAlarm alarm) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.triggerAtTime);
        return calendar;
    }

    /** Runs the main thread, its delayed work included, until the condition holds. */
    private static void runUntil(final Callable<Boolean> condition) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Moves the main looper's clock forward by 100 ms on each poll, so posted and
                // delayed tasks run before the condition is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }

    /** A user with every prompt turned on: worry time 20:00, exposure 18:00, weekly OCI-R, reminders. */
    private static User userWithEveryPrompt() {
        User user = TestSupport.signUpUser();
        user.setTimeObject(new TimeObject(20, 0, 0));
        user.setExposureTime(new TimeObject(18, 0, 0));
        user.setOcirStatus("weekly");
        user.setReminders(true);
        TestSupport.save(user);
        return user;
    }

    /** Sends the boot broadcast and waits until the alarms are set again. */
    private static void boot(final int alarms) {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alarmManager().getScheduledAlarms().size() == alarms;
            }
        });
    }

    /**
     * With every prompt on, boot sets one future alarm for each of the eight actions, and the
     * timed ones fall at their set hours.
     */
    @Test
    public void bootRearmsEveryAlarm() {
        userWithEveryPrompt();
        boot(8);
        TreeSet<String> actions = new TreeSet<>();
        for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // The prefix is stripped, and the TreeSet sorts the names so the comparison below does
            // not depend on scheduling order.
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction().substring(PREFIX.length()));
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
        assertEquals("[calmingtrigger, checkin, emotions, exposure, ocir, reminders, trigger, worrytime]", actions.toString());
        assertEquals(20, time(alarm("worrytime")).get(Calendar.HOUR_OF_DAY));
        assertEquals(18, time(alarm("exposure")).get(Calendar.HOUR_OF_DAY));
        assertEquals(10, time(alarm("reminders")).get(Calendar.HOUR_OF_DAY));
    }

    /** Fires the alarm of an action, waits until it is re-armed, and returns the service it started. */
    private static Intent fire(final String action) {
        ScheduledAlarm alarm = alarm(action);
        assertNotNull(action, alarm);
        alarmManager().fireAlarm(alarm);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alarm(action) != null;
            }
        });
        return shadowOf(app()).getNextStartedService();
    }

    /** Runs the started service and checks that it posts notification id, whose tap opens the screen. */
    private static void assertPosts(Intent started, int id, Class<?> screen) throws ClassNotFoundException {
        assertNotNull("no service started", started);
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 0);
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertNotNull(notification);
        assertEquals(screen.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachPromptPostsItsNotificationAndIsRearmed() throws Exception {
        userWithEveryPrompt();
        boot(8);
        // Each action is paired with a notification id: worry time 7, reminders 4, emotions 1,
        // OCI-R 3, exposure 2, trigger 6. Some firings also set a stored flag, checked right
        // after.
        assertPosts(fire("worrytime"), 7, WorryTimeActivity.class);
        assertEquals(true, TestSupport.value("worryTime"));
        assertPosts(fire("reminders"), 4, UserActivity.class);
        // After firing, reminders is re-armed at the same 10 o'clock hour.
        assertEquals(10, time(alarm("reminders")).get(Calendar.HOUR_OF_DAY));
        assertPosts(fire("emotions"), 1, EmotionsQuizActivity.class);
        assertEquals(true, TestSupport.value("emotion"));
        assertPosts(fire("ocir"), 3, EnterOCIRScoreActivity.class);
        assertEquals(true, TestSupport.value("ocir"));
        assertPosts(fire("exposure"), 2, ChooseObsessionCompulsionActivity.class);
        assertPosts(fire("trigger"), 6, TriggerEntryActivity.class);
    }

    /** Each prompt service, once started, posts its notification and stops itself. */
    @Test
    public void promptServicesStopOnceTheyHavePosted() {
        TestSupport.signUpUser();
        // Services and ids are matched by index, so the two lists must stay in the same order.
        List<Class<? extends Service>> services = Arrays.asList(RemindersService.class, TriggerService.class, WorryTimeService.class, OCIRTestService.class);
        int[] ids = {4, 6, 7, 3};
        for (int i = 0; i < ids.length; i++) {
            // startId 1 is passed, and isStoppedBySelf confirms that the service stops itself
            // after posting.
            Service service = Robolectric.buildService(services.get(i)).create().startCommand(0, 1).get();
            assertNotNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(ids[i]));
            assertTrue(services.get(i).getSimpleName(), shadowOf(service).isStoppedBySelf());
        }
    }

    @Test
    public void promptsAreSkippedWhenDoneTodayOrUnset() throws Exception {
        // An emotion instance for today and an OCI-R result timed now make those two prompts start
        // no service, though fire still waits for both alarms to be re-armed.
        User user = userWithEveryPrompt();
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        user.getEmotionInstances().put(String.valueOf(today), new EmotionInstance(today, 3,
                new ArrayList<Emotion>(), new ArrayList<Experience>(), 1, 1));
        TestSupport.save(user);
        long now = System.currentTimeMillis();
        TestSupport.userReference().child("ocirTests").child(String.valueOf(now)).setValue(new OCIRTest(now, 12));
        boot(8);
        assertNull(fire("ocir"));
        assertNull(fire("emotions"));

        // A deleted worry time (hour -1): the alarm that was still set shows nothing and ends.
        TestSupport.userReference().child("timeObject").removeValue();
        alarmManager().fireAlarm(alarm("worrytime"));
        // There is no re-armed alarm to wait for here, so the looper is simply run for one second
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(false, TestSupport.value("worryTime"));
        assertNull(alarm("worrytime"));
    }

    @Test
    public void checkInAlarmFlagsTheCheckInThatTheHomeScreenShows() {
        TestSupport.signUpUser();
        boot(4);
        fire("checkin");
        assertEquals(true, TestSupport.value("checkIn"));
        // The gap to the next check-in is divided by one day and rounded, so small clock drift
        // during the test still gives 14.
        assertEquals(14, Math.round((alarm("checkin").triggerAtTime - System.currentTimeMillis()) / (double) TimeUnit.DAYS.toMillis(1)));

        // The reminder notification opens the main screen, whose dashboard shows the check-in once.
        TestSupport.start(new Intent(app(), UserActivity.class));
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // The dismiss button identifies the dialog as the check-in; checkIn reading false
        // afterwards shows it is shown once.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_button));
        assertEquals(false, TestSupport.value("checkIn"));
    }
}
