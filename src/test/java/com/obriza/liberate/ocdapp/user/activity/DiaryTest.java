/*
 * Covers the diary, from the dashboard's calendar through to the entry screen. An entry needs an
 * anxiety rating and an emotion before save finishes the screen and writes the entry under
 * diaryEntries, with its title and text stored Base64-encoded. The calendar lists the entries for
 * the selected day and reopens one for editing in place. An entry made while another day is
 * selected stays on that day. The helpers share one flow: open the calendar from a signed-up
 * launch, start a new entry, rate it in the two dialogs, then idle so the database write and the
 * list refresh land.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /** Picks an anxiety and a good emotion in their dialogs, then saves the entry. */
    private static void rateAndSave(DiaryActivity diary) {
        diary.findViewById(R.id.anxiety_button_dialog).performClick();
        // Each lookup takes the latest dialog shown, so the anxiety dialog must be closed with its
        // positive button before the emotions button opens the next one.
        ShadowDialog.getLatestDialog().findViewById(R.id.emoji_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive_button).performClick();
        diary.findViewById(R.id.emotions_button_dialog).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.good_emotions_container)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive_button).performClick();
        diary.findViewById(R.id.save).performClick();
        // Idling runs the save's database write and its callbacks, so the caller sees the stored
        // entry.
        TestSupport.idle();
    }

    /** The diary calendar, opened from the dashboard. */
    private static CalendarDiaryActivity openCalendar() {
        TestSupport.signUpUser();
        Activity home = TestSupport.launch();
        // launch has already waited for the dashboard buttons' listeners to be set, so this tap is
        // taken.
        OCIRScoreTest.dashboardButton(home, R.id.my_diary_tools_button).performClick();
        return TestSupport.next(home, CalendarDiaryActivity.class);
    }

    private static DiaryActivity newEntry(CalendarDiaryActivity calendar, String title, String text) {
        calendar.findViewById(R.id.add_diary_entry).performClick();
        DiaryActivity diary = TestSupport.next(calendar, DiaryActivity.class);
        ((EditText) diary.findViewById(R.id.title_text)).setText(title);
        ((EditText) diary.findViewById(R.id.user_diary_edit_text)).setText(text);
        return diary;
    }

    /** Taps a day of the shown month on the calendar. */
    private static void tapDay(CalendarDiaryActivity calendar, int day) {
        ViewGroup grid = calendar.findViewById(R.id.calendar_view_diary);
        // Finds a day by its cell text, starting at the third child of the grid. Every cell is
        // read as a TextView, and the first match is tapped. If no cell shows that number, nothing
        // is tapped and no error is raised.
        for (int week = 2; week < grid.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (((TextView) row.getChildAt(i)).getText().toString().equals(String.valueOf(day))) {
                    row.getChildAt(i).performClick();
                    return;
                }
            }
        }
    }

    private static Map<?, ?> onlyEntry() {
        Map<?, ?> entries = (Map<?, ?>) TestSupport.value("diaryEntries");
        // Asserts that exactly one entry exists and returns its fields; the key it is stored under
        // is not checked.
        assertEquals(1, entries.size());
        return (Map<?, ?>) entries.values().iterator().next();
    }

    @Test
    public void entryWrittenShowsOnItsDayAndEdits() {
        CalendarDiaryActivity calendar = openCalendar();
        DiaryActivity diary = newEntry(calendar, "Monday", "A calm day");
        diary.findViewById(R.id.anxiety_button_dialog).performClick();
        Dialog anxiety = ShadowDialog.getLatestDialog();
        anxiety.findViewById(R.id.emoji_3).performClick();
        anxiety.findViewById(R.id.alert_dialog_positive_button).performClick();
        diary.findViewById(R.id.emotions_button_dialog).performClick();
        Dialog emotions = ShadowDialog.getLatestDialog();
        ((ViewGroup) emotions.findViewById(R.id.good_emotions_container)).getChildAt(1).performClick();
        emotions.findViewById(R.id.alert_dialog_positive_button).performClick();
        diary.findViewById(R.id.save).performClick();
        TestSupport.idle();

        assertTrue(diary.isFinishing());
        Map<?, ?> entry = onlyEntry();
        assertEquals(Utils.base64Encode("Monday"), entry.get("title"));
        // Whole numbers come back from the database as Long, so face 3 reads as 3L.
        assertEquals(3L, entry.get("anxiety"));
        // The second good emotion is stored by its display string, here hopeful, inside a list of
        // maps.
        assertEquals(diary.getString(R.string.hopeful), ((Map<?, ?>) ((List<?>) entry.get("emotions")).get(0)).get("emotion"));
        RecyclerView list = calendar.findViewById(R.id.calendar_diary_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Picks a day other than today: the 1st normally, or the 2nd when today is the 1st, so the
        // list should empty.
        tapDay(calendar, today == 1 ? 2 : 1);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.empty_text_view).getVisibility());
        tapDay(calendar, today);
        // Idling lets the refreshed list lay out its row, so there is a child view to click.
        TestSupport.idle();
        list.getChildAt(0).performClick();

        DiaryActivity edit = TestSupport.next(calendar, DiaryActivity.class);
        // The reopened entry shows its title decoded, even though it is stored encoded.
        assertEquals("Monday", ((EditText) edit.findViewById(R.id.title_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.user_diary_edit_text)).setText("A calm day, then rain");
        edit.findViewById(R.id.save).performClick();
        TestSupport.idle();
        // onlyEntry still finds a single entry, so the edit replaced the stored text rather than
        // adding a second entry.
        assertEquals(Utils.base64Encode("A calm day, then rain"), onlyEntry().get("text"));
    }

    @Test
    public void twoEntriesWrittenInOneVisitAreBothKeptAndListed() {
        CalendarDiaryActivity calendar = openCalendar();
        String[] titles = {"Morning walk", "Evening worries"};
        for (String title : titles) {
            DiaryActivity diary = newEntry(calendar, title, "Written down");
            assertEquals(title, ((EditText) diary.findViewById(R.id.title_text)).getText().toString());
            rateAndSave(diary);
            // Advances the main looper's clock by one second between the two saves, so each save
            // happens at a different time on that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(2, ((Map<?, ?>) TestSupport.value("diaryEntries")).size());
        // Both entries fall on today, the calendar's selected day, so both are listed.
        assertEquals(2, ((RecyclerView) calendar.findViewById(R.id.calendar_diary_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void entryWrittenOnAnotherDayShowsOnThatDay() {
        CalendarDiaryActivity calendar = openCalendar();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The day is tapped before the entry is started, so the new entry belongs to that day.
        tapDay(calendar, today == 1 ? 2 : 1);
        DiaryActivity diary = newEntry(calendar, "Sunday", "Rain all day");
        rateAndSave(diary);

        onlyEntry();
        RecyclerView list = calendar.findViewById(R.id.calendar_diary_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row shows the decoded text, not the stored Base64.
        assertEquals("Rain all day", ((TextView) list.getChildAt(0).findViewById(R.id.diary_calendar_text)).getText().toString());
    }

    @Test
    public void entryWithoutAnxietyOrEmotionsIsNotSaved() {
        DiaryActivity diary = newEntry(openCalendar(), "Monday", "A calm day");
        diary.findViewById(R.id.save).performClick();
        TestSupport.idle();

        // Saving without ratings leaves the screen open and writes nothing, so diaryEntries reads
        // as null.
        assertFalse(diary.isFinishing());
        assertNull(TestSupport.value("diaryEntries"));
    }
}
