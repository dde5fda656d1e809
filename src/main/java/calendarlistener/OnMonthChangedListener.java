/*
 * Callback CalendarFragment calls with day 1 of the newly shown month.
 */
package calendarlistener;

import app.calendar.CalendarUtils;

public interface OnMonthChangedListener {
    void onMonthChanged(CalendarUtils date);
}
