/*
 * Base type for dates that report a Julian Day number and a month name.
 */
package app.calendar;

public abstract class CalendarDate {
	public abstract long getJulianDay();
	public abstract String getMonthName();
}
