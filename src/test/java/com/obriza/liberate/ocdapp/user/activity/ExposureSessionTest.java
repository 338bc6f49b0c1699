/*
 * Drives the exposure, writing and recording sessions of one seeded ladder trigger under
 * Robolectric, advancing the main looper's clock to run each timer and answering the anxiety
 * dialogs, then reads the saved user back to check the stored session items, their base64 text,
 * the step's done flag and the audio player. Each test first calls seed, which also signs up the
 * user, then opens the ladder and reaches a session through choose or startExercise. ready must
 * pass before any field is typed or button clicked, since the suggested minutes and the button's
 * listener appear only after the session loads. seed, choose and the other helpers are static so
 * they can be shared.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.ExerciseTrackItem;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.user.service.BackgroundAudioService;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exposure sessions on a fear ladder trigger, run on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public class ExposureSessionTest {

    /**
     * Full run on the exposing method (row 2): 6 minutes set, rated 8 after one minute and 2 after
     * 6 minutes 5 seconds, after which the ladder position moves from 0 to 1.
     */
    @Test
    public void anExposureSessionSavesItsRatingsAndCompletesTheStep() {
        Obsession obsession = seed();
        FearLadderActivity ladder = FearLadderTest.openLadder();
        ExerciseExposureActivity session = (ExerciseExposureActivity) startExercise(ladder, 2);
        ready(session, "15", R.id.start_button);
        runToTheEnd(session, "Held the handle", 8, 2);
        // runToTheEnd leaves a dialog on screen after the last rating; it is dismissed, and the
        // looper idled, before the session is expected to be finishing.
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.idle();
        assertTrue(session.isFinishing());

        ExerciseTrackItem item = items(obsession, "exposing").get(0);
        // The clock ran 60 + 305 = 365 seconds against 6 set minutes; integer division gives 6
        // whether the stored seconds are 360 or 365.
        assertEquals(6, item.getSeconds() / 60);
        // Ratings are stored in the order given: index 0 holds the one-minute rating, index 1 the
        // final one.
        assertEquals(8, item.getAnxietyLevels().get(0).getAnxiety());
        assertEquals(2, item.getAnxietyLevels().get(1).getAnxiety());
        assertEquals(Utils.base64Encode("Held the handle"), item.getNotes());
        // One finished session leaves one entry in the user's exposure times.
        assertEquals(1, TestSupport.user().getExposureTimes().size());
        // The position comes back from the database path as a Long, so it is compared with Long 1;
        // waitFor polls because the write may not have arrived when the checks above run.
        TestSupport.waitFor(() -> Long.valueOf(1).equals(TestSupport.value("obsessions/" + obsession.getUniqueId() + "/position")));
    }

    @Test
    public void aWritingSessionSavesWhatWasWritten() {
        Obsession obsession = seed();
        FearLadderActivity ladder = FearLadderTest.openLadder();
        ExerciseWritingActivity session = (ExerciseWritingActivity) startExercise(ladder, 1);
        ready(session, "15", R.id.start_button);
        ((EditText) session.findViewById(R.id.edit_text)).setText("Everything I touch is dirty");
        ((EditText) session.findViewById(R.id.minutes_text)).setText("6");
        // Six minutes are set, but the session is stopped early at 5 minutes 30 seconds.
        session.findViewById(R.id.start_button).performClick();
        run(Duration.ofMinutes(1));
        rate(7);
        run(Duration.ofSeconds(270));
        // A second click on the same start button stops the running session before its time is up,
        // bringing up a final rating and then the reasons dialog.
        session.findViewById(R.id.start_button).performClick();
        rate(3);
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Confirming with no reason chosen keeps the session open; the bored toggle has to be on
        // before confirming again finishes it.
        reasons.findViewById(R.id.alert_dialog_positive_button).performClick();
        assertFalse(session.isFinishing());
        reasons.findViewById(R.id.bored_toggle_button).performClick();
        reasons.findViewById(R.id.alert_dialog_positive_button).performClick();
        TestSupport.idle();

        assertTrue(session.isFinishing());
        ExerciseTrackItem item = items(obsession, "writing").get(0);
        assertEquals("Everything I touch is dirty", Utils.base64Decode(item.getText()));
        // 60 + 270 = 330 seconds, and 330 / 60 gives 5.
        assertEquals(5, item.getSeconds() / 60);
        assertEquals(3, item.getAnxietyLevels().get(1).getAnxiety());
        // The reason is saved as the toggle's on-text, base64-encoded, so the stored string is
        // decoded for the comparison.
        assertEquals(((ToggleButton) reasons.findViewById(R.id.bored_toggle_button)).getTextOn(), Utils.base64Decode(item.getReasonsForStopping().get(0)));
        // Stopping early for boredom still marks step 0 done, unlike the too-anxious case below.
        assertTrue(TestSupport.user().getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).isDone());
    }

    @Test
    public void aWritingSessionRunToItsEndStoresTheTextEncoded() {
        Obsession obsession = seed();
        ExerciseWritingActivity session = (ExerciseWritingActivity) startExercise(FearLadderTest.openLadder(), 1);
        ready(session, "15", R.id.start_button);
        runToTheEnd(session, "Everything I touch is dirty", 7, 2);
        // Here the stored text is compared in encoded form, so it must equal the base64 of exactly
        // what was typed.
        assertEquals(Utils.base64Encode("Everything I touch is dirty"), items(obsession, "writing").get(0).getText());
    }

    @Test
    public void anExposureScreenRecreatedKeepsItsNotesPage() {
        seed();
        ChooseERPActivity methods = choose(FearLadderTest.openLadder(), 2);
        // Built through a controller from the chooser's queued intent, rather than followed, so
        // the test can recreate the screen.
        ActivityController<ExerciseExposureActivity> screen = Robolectric.buildActivity(ExerciseExposureActivity.class,
                shadowOf(methods).getNextStartedActivity()).setup();
        ready(screen.get(), "15", R.id.start_button);
        ((EditText) screen.get().findViewById(R.id.edit_text)).setText("Touched it");

        // recreate replaces the instance with a new one from saved state, so ready is waited for
        // again on the new screen.
        screen.recreate();
        ready(screen.get(), "15", R.id.start_button);
        EditText notes = screen.get().findViewById(R.id.edit_text);
        // The exposing method's hint and the typed notes both survive the recreation.
        assertEquals(screen.get().getString(R.string.hint_exposing), notes.getHint().toString());
        assertEquals("Touched it", notes.getText().toString());
    }

    /**
     * Stopping early because of anxiety leaves the step open and keeps the notes typed; the next session suggests
     * twice the minutes plus one. An emptied seconds field counts as none.
     */
    @Test
    public void stoppingForAnxietyLeavesTheStepOpenAndTheNextSessionIsLonger() {
        Obsession obsession = seed();
        FearLadderActivity ladder = FearLadderTest.openLadder();
        ExerciseExposureActivity session = (ExerciseExposureActivity) startExercise(ladder, 2);
        ready(session, "15", R.id.start_button);
        ((EditText) session.findViewById(R.id.edit_text)).setText("Touched it twice");
        ((EditText) session.findViewById(R.id.seconds_text)).setText("");
        session.findViewById(R.id.start_button).performClick();
        run(Duration.ofMinutes(1));
        rate(8);
        run(Duration.ofSeconds(270));
        session.findViewById(R.id.start_button).performClick();
        rate(3);
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Too anxious is the reason that leaves step 0 not done.
        reasons.findViewById(R.id.too_anxious_toggle_button).performClick();
        reasons.findViewById(R.id.alert_dialog_positive_button).performClick();
        TestSupport.idle();

        // 60 + 270 = 330 seconds, stored as 5 minutes.
        assertEquals(5, items(obsession, "exposing").get(0).getSeconds() / 60);
        assertEquals(Utils.base64Encode("Touched it twice"), items(obsession, "exposing").get(0).getNotes());
        assertFalse(TestSupport.user().getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).isDone());
        ExerciseExposureActivity next = (ExerciseExposureActivity) startExercise(ladder, 2);
        // With 5 minutes stored from the stopped session, the next session on the same trigger
        // suggests 2 × 5 + 1 = 11 instead of 15.
        ready(next, "11", R.id.start_button);
    }

    /**
     * A track is recorded in two parts, merged, uploaded and listed on the session's tracks page; the
     * session then plays it in the background audio service.
     */
    @Test
    public void aRecordedTrackIsUploadedListedAndPlayedInTheSession() throws Exception {
        Obsession obsession = seed();
        // Row 0 is the recording method; its session suggests "45" minutes and is started from its
        // stop button.
        ChooseERPActivity methods = choose(FearLadderTest.openLadder(), 0);
        ActivityController<ExerciseRecordingActivity> controller = Robolectric.buildActivity(ExerciseRecordingActivity.class,
                shadowOf(methods).getNextStartedActivity()).setup();
        ExerciseRecordingActivity session = controller.get();
        ready(session, "45", R.id.stop_button);
        session.findViewById(R.id.fab).performClick();
        // Pausing and stopping mimics leaving the session for the add-track screen, which is built
        // from the session's queued intent.
        controller.pause().stop();
        ActivityController<AddTrackActivity> adding = Robolectric.buildActivity(AddTrackActivity.class,
                shadowOf(session).getNextStartedActivity()).setup();
        AddTrackActivity add = adding.get();
        TestSupport.idle();
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 3 frames of 32 bytes give a 96-byte first part of 1s; the second part is 2 frames, 64
        // bytes of 2s.
        byte[] first = record(add, 3, (byte) 1);
        // leaving the screen between the parts keeps the first part
        adding.pause().stop().restart().start().resume();
        byte[] second = record(add, 2, (byte) 2);
        ((EditText) add.findViewById(R.id.edit_text)).setText("I touch the handle");
        // From here on every data source reports 1200 ms, the length the saved track then stores.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
        add.findViewById(R.id.done_button).performClick();
        TestSupport.waitFor(add::isFinishing);

        Track track = FearLadderTest.trigger(obsession, 0).getExposureInstances().get("recording").getMediaFiles().get(0);
        assertEquals(1200, track.getMilliseconds());
        assertEquals("I touch the handle", Utils.base64Decode(track.getScript()));
        // The track's address is stored encrypted; decrypted, it is a file URI whose file must
        // hold the 96 + 64 = 160 frame bytes of both parts back to back, without either part's
        // header.
        String address = Utils.decrypt(track.getTrack());
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        assertArrayEquals(merged, Files.readAllBytes(new File(Uri.parse(address).getPath()).toPath()));

        // Returning to the session reloads its tracks page; waitFor polls until the adapter lists
        // the one new track.
        controller.restart().start().resume();
        TestSupport.waitFor(() -> {
            RecyclerView tracks = session.findViewById(R.id.recycler_view);
            return tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 1;
        });
        ((EditText) session.findViewById(R.id.edit_text)).setText("Hard at first");
        ((EditText) session.findViewById(R.id.minutes_text)).setText("6");
        // the reload hands the service its track list before the session starts
        ServiceController<BackgroundAudioService> audio = playAudio(null);
        // Clicking stop_button starts the timed session; its commands then go to the same service,
        // which must be playing the track's decrypted address.
        session.findViewById(R.id.stop_button).performClick();
        playAudio(audio);
        // mediaPlayer is a private field of the service, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(audio.get(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(address), shadowOf(player).getDataSource());
        ImageButton play = ((RecyclerView) session.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.play_button);
        // Tapping the row's play button while the session plays leaves it showing the play_white
        // drawable.
        play.performClick();
        TestSupport.idle();
        assertEquals(R.drawable.play_white, shadowOf(play.getDrawable()).getCreatedFromResId());

        run(Duration.ofMinutes(1));
        rate(7);
        // going to the background mid-session keeps the rating already given
        controller.pause().stop();
        TestSupport.idle();
        controller.restart().start().resume();
        // 60 + 305 = 365 seconds against 6 set minutes, so the timer runs out and asks for the
        // final rating.
        run(Duration.ofSeconds(305));
        rate(2);
        // Commands sent at the session's end are delivered before the player's state is checked.
        playAudio(audio);
        // stopped, then released when the tracks page's reload prepares the list again
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        ExerciseTrackItem item = items(obsession, "recording").get(0);
        assertEquals(6, item.getSeconds() / 60);
        // The rating given before the pause is still at index 0 after the screen comes back.
        assertEquals(7, item.getAnxietyLevels().get(0).getAnxiety());
        assertEquals("Hard at first", Utils.base64Decode(item.getNotes()));
        assertTrue(TestSupport.user().getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).isDone());
    }

    /**
     * A recording session recreated, as on rotation, lists its trigger's track again on its tracks page
     * and starts; closing the screen releases the player of the list's play buttons, even mid-track.
     */
    @Test
    public void aRecreatedRecordingSessionListsItsTrackAndItsPlayerIsReleasedOnClose() {
        Obsession obsession = seed();
        User user = TestSupport.user();
        // Stores a recording instance with one 61000 ms track, its address encrypted like an
        // upload, on step 0's first trigger before the ladder opens.
        user.getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).getTriggers().values().iterator().next()
                .getExposureInstances().put("recording", new ExposureInstance("recording", new ArrayList<>(),
                        new ArrayList<>(Arrays.asList(new Track(Utils.encrypt("file:///sdcard/handle.amr"), 61000, null))), null));
        TestSupport.save(user);
        ChooseERPActivity methods = choose(FearLadderTest.openLadder(), 0);
        ActivityController<ExerciseRecordingActivity> controller = Robolectric.buildActivity(ExerciseRecordingActivity.class,
                shadowOf(methods).getNextStartedActivity()).setup();
        ready(controller.get(), "45", R.id.stop_button);

        controller.recreate();
        RecyclerView tracks = controller.get().findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> tracks.getChildCount() == 1);
        // The row labels the 61000 ms track "01:02".
        assertEquals("01:02", ((TextView) tracks.getChildAt(0).findViewById(R.id.track_length)).getText().toString());
        // The player reports the same 61000 ms, so the row's player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        tracks.getChildAt(0).findViewById(R.id.play_button).performClick();
        TestSupport.idle();
        // The list's player is a private field of its adapter, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(tracks.getAdapter(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // a change to the user's data lists the track anew, and the old list's player stops with it
        TestSupport.userReference().child("panicNumber").setValue(1);
        TestSupport.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.END);
        tracks.getChildAt(0).findViewById(R.id.play_button).performClick();
        TestSupport.idle();
        // After the relist the adapter holds a new player, started by the second tap.
        MediaPlayer listed = ReflectionHelpers.getField(tracks.getAdapter(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(listed).getState());
        ready(controller.get(), "45", R.id.stop_button);
        // The first click on stop_button starts the session, and the button's label changes to the
        // finish string.
        controller.get().findViewById(R.id.stop_button).performClick();
        assertEquals(controller.get().getString(R.string.finish), FearLadderTest.text(controller.get(), R.id.stop_button));
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(listed).getState());
    }

    /** Records one segment: the microphone's AMR-NB file of the given frames, as the device's extractor reads it. */
    static byte[] record(AddTrackActivity add, int frames, byte fill) throws Exception {
        // The first click starts recording, which sets the private outputFile path read below.
        add.findViewById(R.id.record_button).performClick();
        // Each frame is 32 bytes, its first byte 0x3C and the other 31 the fill byte; 3 frames
        // give 96 bytes.
        byte[] samples = new byte[frames * 32];
        for (int i = 0; i < frames; i++) {
            samples[i * 32] = 0x3C;
            Arrays.fill(samples, i * 32 + 1, i * 32 + 32, fill);
        }
        String path = ReflectionHelpers.getField(add, "outputFile");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The file gets the header and then the frames, while the extractor track and the
            // returned array carry the frames alone.
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            out.write(samples);
        }
        // Registers the frames under the file's path as one 8000 Hz mono AMR-NB track, so
        // Robolectric's MediaExtractor yields them when that file is read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1), samples);
        // The second click stops this part.
        add.findViewById(R.id.record_button).performClick();
        return samples;
    }

    /** Delivers the commands sent to the background audio service, in order, to one running service. */
    static ServiceController<BackgroundAudioService> playAudio(ServiceController<BackgroundAudioService> audio) {
        Intent command;
        // Takes queued service intents one at a time until none are left, so commands sent in a
        // burst all arrive in order.
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The first command creates the service when none was passed in; with null input and
            // nothing queued, null is returned.
            if (audio == null) {
                audio = Robolectric.buildService(BackgroundAudioService.class, command).create();
            }
            audio.withIntent(command).startCommand(0, 0);
            // Idling after each command lets work it posts to the main looper run before the next
            // one arrives.
            TestSupport.idle();
        }
        return audio;
    }

    static Obsession seed() {
        Obsession obsession = FearLadderTest.seedObsession("Germs");
        User user = TestSupport.user();
        FearLadderTrigger trigger = new FearLadderTrigger(Utils.base64Encode("Door handles"), new LinkedHashMap<>(), null, 0,
                new LinkedHashMap<String, String>(), Utils.base64Encode("I will get ill"), obsession.getUniqueId());
        user.getObsessions().get(obsession.getUniqueId()).getFearLadderSteps().get(0).getTriggers().put(trigger.getUniqueId(), trigger);
        // Saved before the ladder opens, so the ladder lists the trigger once it loads.
        TestSupport.save(user);
        return obsession;
    }

    /** Selects the open level's trigger, starts it and picks the method at the row (0 recording, 1 writing, 2 exposing). */
    static Activity startExercise(FearLadderActivity ladder, int row) {
        // Follows the activity the method chooser starts; the caller casts it to the session class
        // of that row.
        return TestSupport.follow(choose(ladder, row));
    }

    /**
     * Returns the chooser itself, its session intent still queued, for tests that build the
     * session with a controller.
     */
    static ChooseERPActivity choose(FearLadderActivity ladder, int row) {
        RecyclerView triggers = ladder.findViewById(R.id.exercise_recycler_view);
        // Polls until exactly one trigger row is shown; seed gives step 0 one trigger.
        TestSupport.waitFor(() -> triggers.getChildCount() == 1);
        triggers.getChildAt(0).performClick();
        // The row is selected first, then the ladder's start button opens the method chooser.
        ladder.findViewById(R.id.start_button).performClick();
        ChooseERPActivity methods = TestSupport.next(ladder, ChooseERPActivity.class);
        RecyclerView rows = methods.findViewById(R.id.recycler_view);
        rows.getChildAt(row).findViewById(R.id.constraint_layout).performClick();
        return methods;
    }

    /** Waits for the session to suggest its length and to take taps on its button. */
    static void ready(Activity session, String minutes, int button) {
        // Both must hold at once: the suggested minutes, such as "15" for a first exposure or "11"
        // after a 5-minute stop, and a click listener on the given button.
        TestSupport.waitFor(() -> minutes.equals(FearLadderTest.text(session, R.id.minutes_text))
                && session.findViewById(button).hasOnClickListeners());
    }

    /** Types the text on the session's page, sets six minutes and runs them out, rated after one minute and at the end. */
    static void runToTheEnd(Activity session, String text, int first, int last) {
        ((EditText) session.findViewById(R.id.edit_text)).setText(text);
        ((EditText) session.findViewById(R.id.minutes_text)).setText("6");
        session.findViewById(R.id.start_button).performClick();
        run(Duration.ofMinutes(1));
        rate(first);
        // 60 + 305 = 365 seconds, 5 past the 6 minutes set, so the timer has run out before the
        // last rating.
        run(Duration.ofSeconds(305));
        rate(last);
    }

    static void run(Duration time) {
        // Idles the main looper for the duration, advancing its clock and running each task that
        // falls due, which fires the session timers.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Picks a face in the anxiety dialog on screen and confirms it. */
    static void rate(int anxiety) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks the face up by resource name, so rate(7) clicks the view with id emoji_7.
        int face = dialog.getContext().getResources().getIdentifier("emoji_" + anxiety, "id", dialog.getContext().getPackageName());
        dialog.findViewById(face).performClick();
        dialog.findViewById(R.id.alert_dialog_positive_button).performClick();
        // Idled so the work the confirmation queues runs before the caller goes on.
        TestSupport.idle();
    }

    static ArrayList<ExerciseTrackItem> items(Obsession obsession, String type) {
        // Reads the stored user afresh; type is the method key, such as "exposing", "writing" or
        // "recording".
        FearLadderTrigger trigger = FearLadderTest.trigger(obsession, 0);
        return trigger.getExposureInstances().get(type).getExerciseTrackItems();
    }
}
