/*
 * Callback CalendarFragment calls with the tapped day, after it redraws.
 */
package calendarlistener;

import app.calendar.CalendarUtils;

public interface OnDayClickedListener {
    void onDayClicked(CalendarUtils date);
}
