package calendar;

import app.calendar.CalendarDate;

public class DateDifference {
    /** Positive when to is after from. */
    public static long daysBetween(CalendarDate from, CalendarDate to) {
        return to.getJulianDay() - from.getJulianDay();
    }
}
