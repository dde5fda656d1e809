package app.calendar;

import calendar.persian.PersianCalendar;
import calendar.persian.PersianCalendarTable;
import persiancalendar.PersianNames;

/**
 * A date of the Solar Hijri (Jalali) calendar. Month is 1 to 12. The year table covers 1206 to
 * 1497; other years go through the astronomical PersianCalendar.
 */
public class CalendarUtils extends CalendarDate {
    private final int year;
    private final int month;
    private final int day;

    public CalendarUtils(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarUtils(long julianDay) {
        int[] fields = PersianCalendarTable.fromJulianDay(julianDay);
        if (fields == null)
            fields = PersianCalendar.fromJulianDay(julianDay);
        year = fields[0];
        month = fields[1];
        day = fields[2];
    }

    /** Days in the months before month: six months of 31 days, then months of 30 days. */
    public static int daysBeforeMonth(int month) {
        return month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30;
    }

    /** The month (1 to 12) that holds the given day of the year (1 to 366). */
    public static int monthOfDayOfYear(int dayOfYear) {
        return dayOfYear <= 186 ? (dayOfYear - 1) / 31 + 1 : (dayOfYear - 187) / 30 + 7;
    }

    @Override
    public long getJulianDay() {
        long jdn = PersianCalendarTable.toJulianDay(year, month, day);
        return jdn != -1 ? jdn : PersianCalendar.toJulianDay(year, month, day);
    }

    public long toDayNumber() {
        return getJulianDay();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String getMonthName() {
        return PersianNames.monthNames[month - 1];
    }

    /** JDN mod 7 is 0 on a Monday; the name table starts with Saturday. */
    public String getWeekdayName() {
        return PersianNames.weekdayNames[(int) ((getJulianDay() + 2) % 7)];
    }

    /** A leap year has 366 days, which gives Esfand its 30th day. */
    public boolean isLeapYear() {
        return new CalendarUtils(year + 1, 1, 1).getJulianDay() - new CalendarUtils(year, 1, 1).getJulianDay() == 366;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
