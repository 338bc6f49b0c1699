// Stand-in for the imanoweb CustomCalendarView library, written for this project from its callers.
package com.imanoweb.calendarview;

import java.util.Date;

/** Told when the user taps a day (its midnight) or moves to another month (its first day). */
public interface CalendarListener {

    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
