/*
 * Callback that receives a selected date as a CalendarUtils value.
 */
package calendarlistener;

import app.calendar.CalendarUtils;

public interface OnDateSelectedListener {
    void onDateSelected(CalendarUtils date);
}
