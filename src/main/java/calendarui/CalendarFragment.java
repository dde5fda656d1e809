/*
 * Draws one Jalali month as rows of TextViews built in code, and redraws the whole grid from the
 * selected date on each change. The look and the listeners come from the shared CalendarHandler.
 * Taps on the arrows and the days update selected, redraw through showMonth, then notify the
 * matching handler listener if one is set.
 */
package calendarui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.calendar.CalendarEntry;
import app.calendar.CalendarUtils;
import calendarcore.CalendarHandler;
import persiancalendar.PersianNames;

/**
 * Month grid of the Jalali calendar: a header with the month and arrows to the neighbouring
 * months, the weekday names from Saturday, and the days. Fridays and holiday events use the
 * holiday colour; days with events are underlined.
 */
public class CalendarFragment extends Fragment {
    /**
     * Decides which month is shown and which day is highlighted; it is null until onCreateView or
     * selectDate sets it.
     */
    private CalendarUtils selected;
    private LinearLayout root;

    public CalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // A date given through selectDate before the view existed is kept; today is used only when
        // no date was given.
        if (selected == null)
            selected = handler().getToday();
        showMonth();
        return root;
    }

    public void selectDate(CalendarUtils date) {
        selected = date;
        if (root != null)
            showMonth();
    }

    private CalendarHandler handler() {
        return CalendarHandler.getInstance(requireContext());
    }

    private void changeMonth(int step) {
        // Example: from month 1 with step -1 the month becomes 12 of the previous year, and from
        // month 12 with step 1 it becomes month 1 of the next year.
        int month = selected.getMonth() + step, year = selected.getYear();
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        // Day 1 becomes the selected day, so changing months moves the highlight to the first of
        // the month.
        selected = new CalendarUtils(year, month, 1);
        showMonth();
        if (handler().getOnMonthChangedListener() != null)
            handler().getOnMonthChangedListener().onMonthChanged(selected);
    }

    private void onDayClicked(CalendarUtils day) {
        selected = day;
        showMonth();
        if (handler().getOnDayClickedListener() != null)
            handler().getOnDayClickedListener().onDayClicked(day);
    }

    private boolean onDayLongClicked(CalendarUtils day) {
        if (handler().getOnDayLongClickedListener() != null)
            handler().getOnDayLongClickedListener().onDayLongClicked(day);
        // Returning true consumes the long press even when no listener is set, so no click follows
        // it.
        return true;
    }

    private TextView addCell(LinearLayout row, String text, boolean header) {
        CalendarHandler h = handler();
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTypeface(header ? h.getHeadersTypeface() : h.getTypeface());
        cell.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, header ? h.getHeadersFontSize() : h.getFontSize());
        cell.setTextColor(h.getColorDayName());
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        root.addView(row);
        return row;
    }

    private void showMonth() {
        CalendarHandler h = handler();
        root.removeAllViews();
        int year = selected.getYear(), month = selected.getMonth();

        LinearLayout header = addRow();
        // The root lays out right to left, so this first cell sits on the right and leads to the
        // previous month.
        addCell(header, ">", true).setOnClickListener(v -> changeMonth(-1));
        addCell(header, h.getMonthName(selected) + " " + year, true);
        addCell(header, "<", true).setOnClickListener(v -> changeMonth(1));

        LinearLayout row = addRow();
        for (String name : PersianNames.weekdayNames)
            addCell(row, name.substring(0, 1), true);

        CalendarUtils first = new CalendarUtils(year, month, 1);
        long today = h.getToday().getJulianDay();
        // Months 1 to 6 have 31 days and months 7 to 11 have 30. Month 12 has 30 days in a leap
        // year and 29 otherwise.
        int length = month <= 6 ? 31 : month <= 11 ? 30 : first.isLeapYear() ? 30 : 29;
        // Gives the Saturday-first column of day 1. Example: Julian day 2460000 gives (2460000 +
        // 2) % 7 = 6, the Friday column, so six blank cells come before it.
        int column = (int) ((first.getJulianDay() + 2) % 7);
        row = addRow();
        for (int i = 0; i < column; i++)
            addCell(row, "", false);
        for (int d = 1; d <= length; d++, column++) {
            if (column == 7) {
                column = 0;
                row = addRow();
            }
            final CalendarUtils day = new CalendarUtils(year, month, d);
            // Runs once per day, so each redraw reads the event array up to 31 times.
            List<CalendarEntry> events = h.getEvents(day);
            // Column 6 is Friday, which counts as a holiday whatever its events.
            boolean holiday = column == 6;
            for (CalendarEntry event : events)
                holiday |= event.isImportant();
            // Only the day number is compared, because the year and month being drawn are always
            // those of selected.
            boolean isSelected = d == selected.getDay();
            TextView cell = addCell(row, String.valueOf(d), false);
            if (isSelected)
                cell.setBackgroundResource(h.getSelectedDayBackground());
            else if (day.getJulianDay() == today)
                cell.setBackgroundResource(h.getTodayBackground());
            cell.setTextColor(holiday ? (isSelected ? h.getColorHolidaySelected() : h.getColorHoliday())
                    : isSelected ? h.getColorNormalDaySelected() : day.getJulianDay() == today ? h.getColorToday() : h.getColorNormalDay());
            if (!events.isEmpty())
                cell.setPaintFlags(cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            cell.setOnClickListener(v -> onDayClicked(day));
            cell.setOnLongClickListener(v -> onDayLongClicked(day));
        }
        // Pads the last row to seven cells so its days keep the same widths; a row that is already
        // full gets no padding.
        while (column++ < 7)
            addCell(row, "", false);
    }
}
