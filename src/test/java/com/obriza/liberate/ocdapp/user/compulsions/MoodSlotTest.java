package com.obriza.liberate.ocdapp.user.compulsions;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.TestSupport;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;


/**
 * The current part of the day's mood slot adds up the taps on every compulsion, whichever screen
 * counts them: two compulsions at 2 each, one tap on each, give 3 and then 3 - 2 + 3.
 */
@RunWith(RobolectricTestRunner.class)
public class MoodSlotTest {

    private Compulsion first;
    private Compulsion second;

    private Activity launchWithTwoCompulsions() {
        User user = TestSupport.signUpUser();
        first = compulsion(user, "Washing hands");
        second = compulsion(user, "Checking locks");
        TestSupport.save(user);
        return TestSupport.launch();
    }

    private static Compulsion compulsion(User user, String action) {
        long today = Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis());
        ArrayList<NumberOfCompulsionsDayItem> days = new ArrayList<>();
        days.add(new NumberOfCompulsionsDayItem(today, 2));
        Compulsion compulsion = new Compulsion(Utils.base64Encode(action), -1, null, new NumberOfCompulsionsDayItem(today, 2),
                days, null, null, null, null, 0, null, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10), new ArrayList<InfoFearLadderTrigger>());
        user.addCompulsion(compulsion);
        return compulsion;
    }

    /** Clicks the view once something listens to it (some screens wire their buttons on a worker thread). */
    private static void click(final View view) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.hasOnClickListeners();
            }
        });
        view.performClick();
    }

    /**
     * Waits until the two compulsions' counts for today add up to the given total and the mood slot,
     * the tap's last write, has the given number.
     */
    private void waitForCount(final long total, final long slot) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object a = TestSupport.value("compulsions/" + first.getUniqueId() + "/numberToday/number");
                Object b = TestSupport.value("compulsions/" + second.getUniqueId() + "/numberToday/number");
                return a != null && b != null && (Long) a + (Long) b == total && Long.valueOf(slot).equals(slot());
            }
        });
    }

    /** The list once it shows two rows, laid out so its rows exist. */
    private static RecyclerView twoRows(final RecyclerView list) {
        return rows(list, 2);
    }

    /** The list once it shows n rows, laid out so its rows exist. */
    private static RecyclerView rows(final RecyclerView list, final int n) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static Object slot() {
        return TestSupport.value("moodEntry/" + Utils.getTimeOfDayFromTime() + "/lastNumber");
    }

    @Test
    public void tapsInTheCompulsionsListAddUp() {
        Activity dashboard = launchWithTwoCompulsions();
        click(dashboard.findViewById(R.id.compulsions_tools_button));
        Activity screen = TestSupport.next(dashboard, CompulsionsActivity.class);
        RecyclerView list = twoRows((RecyclerView) screen.findViewById(R.id.compulsions_recycler_view));
        list.getChildAt(0).findViewById(R.id.compulsion_add_button).performClick();
        waitForCount(5, 3);
        twoRows(list).getChildAt(1).findViewById(R.id.compulsion_add_button).performClick();
        waitForCount(6, 4);
    }

    @Test
    public void aFirstTapOfTheDayOnACompulsionLastCountedYesterdayAddsOne() {
        User user = TestSupport.signUpUser();
        compulsion(user, "Washing hands");
        compulsion(user, "Counting");
        compulsion(user, "Tapping");
        // Counted once yesterday, so it is not among the three the dashboard shows.
        Compulsion checking = compulsion(user, "Checking locks");
        for (NumberOfCompulsionsDayItem yesterday : new NumberOfCompulsionsDayItem[]{checking.getNumberToday(), checking.getNumbersOfCompulsions().get(0)}) {
            yesterday.setTime(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
            yesterday.setNumber(1);
        }
        TestSupport.save(user);
        Activity dashboard = TestSupport.launch();
        click(dashboard.findViewById(R.id.compulsions_tools_button));
        Activity screen = TestSupport.next(dashboard, CompulsionsActivity.class);
        RecyclerView list = rows((RecyclerView) screen.findViewById(R.id.compulsions_recycler_view), 4);
        list.getChildAt(0).findViewById(R.id.compulsion_add_button).performClick();
        waitForUsersCount(1, 3L);
        View row = list.getChildAt(3);
        assertEquals("Checking locks", ((TextView) row.findViewById(R.id.dashboard_compulsion_name)).getText().toString());
        row.findViewById(R.id.compulsion_add_button).performClick();
        // The user's count is the last write of a first tap of the day.
        waitForUsersCount(2, null);
        // 3 after the first tap, then 3 - 0 + 1: yesterday's count is no part of today's slot.
        assertEquals(4L, slot());
    }

    /** Waits until the user's count for today, and the mood slot unless null, have the given numbers. */
    private static void waitForUsersCount(final long count, final Long slot) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Long.valueOf(count).equals(TestSupport.value("numberToday/number")) && (slot == null || slot.equals(slot()));
            }
        });
    }

    @Test
    public void tapsInTwoCompulsionDetailsAddUp() {
        Activity dashboard = launchWithTwoCompulsions();
        RecyclerView rows = twoRows((RecyclerView) dashboard.findViewById(R.id.compulsions_recycler_view));
        for (int row = 0; row < 2; row++) {
            rows.getChildAt(row).performClick();
            Activity detail = TestSupport.next(dashboard, CompulsionDetailActivity.class);
            click(detail.findViewById(R.id.compulsion_detail_add_button));
            waitForCount(row == 0 ? 5 : 6, row == 0 ? 3 : 4);
        }
    }
}
