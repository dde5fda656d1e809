/*
 * Callback CalendarFragment calls with a long-pressed day, which it always consumes.
 */
package calendarlistener;

import app.calendar.CalendarUtils;

public interface OnDayLongClickedListener {
    void onDayLongClicked(CalendarUtils date);
}
