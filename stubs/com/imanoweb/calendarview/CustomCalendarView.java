// Stand-in for the imanoweb CustomCalendarView library, written for this project from its callers.
package com.imanoweb.calendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month grid: a header with the month's name between previous and next arrows, a row of
 * weekday names, and the days in up to six weeks. Tapping a day marks it and reports it to the
 * CalendarListener; the arrows move a month and report the new month. Today is shown in the
 * accent colour. refreshCalendar shows the month of the given calendar.
 */
public class CustomCalendarView extends LinearLayout {

    private static final int WEEKS = 6;

    private final TextView title;
    private final TextView[] weekdays = new TextView[7];
    private final TextView[] cells = new TextView[WEEKS * 7];
    private final int accent;
    private final int cellHeight;
    private Calendar month;
    private Calendar selected;
    private CalendarListener listener;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    /**
     * Here attrs go only to LinearLayout, while the real view also reads its own colour and style
     * attributes from them, so those attributes have no effect in this stub.
     */
    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        cellHeight = Math.round(40 * density);
        int colour = 0xFF009688;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            colour = value.data;
        }
        accent = colour;

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = cell(context, "\u2039");
        title = cell(context, "");
        title.setTypeface(null, Typeface.BOLD);
        TextView next = cell(context, "\u203A");
        previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        next.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        header.addView(previous, new LayoutParams(cellHeight, cellHeight));
        header.addView(title, new LayoutParams(0, cellHeight, 1f));
        header.addView(next, new LayoutParams(cellHeight, cellHeight));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMonth(1);
            }
        });

        addView(row(context, weekdays), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int week = 0; week < WEEKS; week++) {
            TextView[] days = new TextView[7];
            addView(row(context, days), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int day = 0; day < 7; day++) {
                final int index = week * 7 + day;
                cells[index] = days[day];
                cells[index].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectDay(index);
                    }
                });
            }
        }
        refreshCalendar(Calendar.getInstance(Locale.getDefault()));
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /** Shows the month that calendar falls in. */
    public void refreshCalendar(Calendar calendar) {
        month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));

        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int firstDayOfWeek = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            weekdays[i].setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }

        int offset = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance(month.getTimeZone());
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            TextView cell = cells[i];
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setClickable(false);
                cell.setBackground(null);
                continue;
            }
            cell.setText(String.valueOf(day));
            cell.setClickable(true);
            boolean isToday = sameDay(today, day);
            boolean isSelected = selected != null && sameDay(selected, day);
            if (isSelected) {
                GradientDrawable mark = new GradientDrawable();
                mark.setCornerRadius(cellHeight / 2f);
                mark.setColor(accent);
                cell.setBackground(mark);
                cell.setTextColor(0xFFFFFFFF);
            } else {
                cell.setBackground(null);
                cell.setTextColor(isToday ? accent : weekdays[0].getCurrentTextColor());
            }
            cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
        }
        // Rows wholly outside the month are hidden.
        for (int week = 0; week < WEEKS; week++) {
            boolean used = week * 7 - offset + 1 <= days;
            ((View) cells[week * 7].getParent()).setVisibility(used ? VISIBLE : GONE);
        }
    }

    private boolean sameDay(Calendar calendar, int day) {
        return calendar.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == day;
    }

    private void moveMonth(int by) {
        Calendar next = (Calendar) month.clone();
        next.add(Calendar.MONTH, by);
        refreshCalendar(next);
        if (listener != null) {
            listener.onMonthChanged(month.getTime());
        }
    }

    private void selectDay(int index) {
        int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int dayOfMonth = index - offset + 1;
        if (dayOfMonth < 1 || dayOfMonth > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        selected = day;
        refreshCalendar(month);
        if (listener != null) {
            listener.onDateSelected(day.getTime());
        }
    }

    private LinearLayout row(Context context, TextView[] cellsOfRow) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            cellsOfRow[i] = cell(context, "");
            row.addView(cellsOfRow[i], new LayoutParams(0, cellHeight, 1f));
        }
        return row;
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
