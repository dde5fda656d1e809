package persiancalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date class with Persian (Jalaali) calendar support by extending the GregorianCalendar class and
 * adding methods for supporting Persian dates.
 */
public class PersianDate extends GregorianCalendar {

    /**
     * Gregorian month lengths. The February leap day is added by the conversion code, not stored
     * here.
     */
    private static int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Jalali month lengths, zero-based: six 31-day months, then five 30-day months, then the last
     * month.
     */
    private static int[] daysInLeapMonth = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    private String separator = "/";

    /**
     * Jalali fields, refreshed by updateFields whenever the Gregorian fields change. The month is
     * zero-based.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Constructs a PersianDate object for the current date with the local time zone and locale.
     */
    public PersianDate() {
        super(TimeZone.getDefault(), java.util.Locale.getDefault());
    }

    /**
     * Constructs a PersianDate object from milliseconds to the Unix epoch, 00:00:00 UTC on January
     * 1, 1970 (Gregorian).
     */
    public PersianDate(long timeInMillis) {
        setTimeInMillis(timeInMillis);
    }

    /**
     * Prepends a zero to one-digit numbers.
     *
     * @param n number
     * @return two-digit number
     */
    private String twoDigits(int n) {
        return (n > 9) ? String.valueOf(n) : "0" + n;
    }

    /**
     * Converts a Gregorian date to a Jalali date.
     *
     * @param date Gregorian date
     * @return converted Jalali date
     */
    private static DateTriple gregorianToJalali(DateTriple date) {
        // Changes the year and day of the triple passed in, so callers pass a fresh one. The month
        // must be zero-based.
        int gy;
        int dayOfYear = 0;
        int jalaliYear;
        int jalaliDayOfYear;
        int jalaliMonth = 0;

        if ((date.getMonth() > 11) || (date.getMonth() < -11)) {
            throw new IllegalArgumentException();
        } else {
            // Years are counted from 1600, and the day is made zero-based.
            gy = date.getYear() - 1600;
        }
        date.setYear(gy);

        date.setDay(date.getDay() - 1);

        // Days in the whole years since 1600 under the Gregorian leap rule. For example, an offset
        // of 4 gives 1460 + 1 - 1 + 1 = 1461, because 1600 is a leap year.
        gy = date.getYear() * 365 + (int) (Math.floor((date.getYear() + 3) / 4)) - (int) (Math.floor((date.getYear() + 99) / 100)) + (int) (Math.floor((date.getYear() + 399) / 400));

        for (int i = 0; i < date.getMonth(); i++) {
            gy += daysInMonth[i];
        }

        // Testing the offset year works because 1600 is divisible by 400, so the offset follows
        // the same leap rule as the real year.
        if (date.getMonth() > 1 && ((date.getYear() % 4 == 0 &&
                date.getYear() % 100 != 0) || (date.getYear() % 400 == 0))) {
            // leap day
            gy++;
        }

        // Subtracting 79 moves day zero to the start of Jalali year 979.
        gy += date.getDay() - 79;
        // 12053 days make 33 Jalali years (33*365 + 8 leap days).
        jalaliYear = 979 + 33 * (int) (Math.floor(gy / 12053));
        gy %= 12053;
        // 1461 days make 4 years with one leap day.
        jalaliYear += 4 * (int) (Math.floor(gy / 1461));
        gy %= 1461;

        // The first year of each 4-year group has 366 days and the rest have 365. For example, a
        // remainder of 366 is day 0 of the next year.
        if (gy >= 366) {
            jalaliYear += (int) (Math.floor((gy - 1) / 365));
            gy = (gy - 1) % 365;
        }

        // The loop stops at index 11, so whatever is left, 29 or 30 days, falls in the last month.
        for (; jalaliMonth < 11; jalaliMonth++) {
            dayOfYear = daysInLeapMonth[jalaliMonth];
            if (gy < dayOfYear) {
                break;
            }
            gy -= dayOfYear;
        }
        jalaliDayOfYear = gy;
        return new DateTriple(jalaliYear, jalaliMonth, jalaliDayOfYear + 1);
    }

    /**
     * Converts a Jalali date to a Gregorian date.
     *
     * @param date Jalali date
     * @return converted Gregorian date
     */
    private static DateTriple jalaliToGregorian(DateTriple date) {
        // Changes the year and day of the triple passed in. The month must be zero-based.
        int jy;
        int gregorianDayOfYear;
        int dayOfMonth = 0;
        boolean isLeapYear = true;

        if ((date.getMonth() > 11) || (date.getMonth() < -11)) {
            throw new IllegalArgumentException();
        } else {
            jy = date.getYear() - 979;
        }
        date.setYear(jy);
        date.setDay(date.getDay() - 1);

        // Each full 33-year cycle adds 8 leap days, plus the leap days of the partial cycle. For
        // example, jy 33 gives 12045 + 8 + 0 = 12053.
        gregorianDayOfYear = 365 * date.getYear() + date.getYear() / 33 * 8 + (int) (Math.floor(((date.getYear() % 33) + 3) / 4));

        for (int i = 0; i < date.getMonth(); i++) {
            gregorianDayOfYear += daysInLeapMonth[i];
        }

        // Adding 79 moves day zero back to 1 January 1600.
        gregorianDayOfYear += date.getDay() + 79;
        // 146097 days make 400 Gregorian years.
        jy = 1600 + 400 * (int) (Math.floor(gregorianDayOfYear / 146097));
        gregorianDayOfYear %= 146097;

        // The first century from 1600 has 36525 days because 1600 is a leap year; later centuries
        // have 36524.
        if (gregorianDayOfYear >= 36525) {
            gregorianDayOfYear--;
            jy += 100 * (int) (Math.floor((gregorianDayOfYear) / 36524));
            gregorianDayOfYear %= 36524;

            if (gregorianDayOfYear >= 365) {
                gregorianDayOfYear++;
            } else {
                // Within the first 365 days of a later century, the year (such as 1700) is not a
                // leap year.
                isLeapYear = false;
            }
        }

        jy += 4 * (int) (Math.floor(gregorianDayOfYear / 1461));
        gregorianDayOfYear %= 1461;

        // Past the first 366 days of a 4-year group, the year is not a leap year.
        if (gregorianDayOfYear >= 366) {
            jy += (int) (Math.floor((gregorianDayOfYear - 1) / 365));
            gregorianDayOfYear = (gregorianDayOfYear - 1) % 365;
            isLeapYear = false;
        }

        int i = 0;
        // Adding i when i == 1 gives February 29 days in a leap year.
        while (gregorianDayOfYear >= daysInMonth[i] + ((i == 1 && isLeapYear) ? i : 0)) {
            gregorianDayOfYear -= daysInMonth[i] + ((i == 1 && isLeapYear) ? i : 0);
            i++;
        }

        dayOfMonth = gregorianDayOfYear;

        return new DateTriple(jy, i, dayOfMonth + 1);
    }

    /**
     * Updates the Jalali date fields whenever the Gregorian date fields are updated.
     */
    protected void updateFields() {
        // Calendar.MONTH is zero-based, which matches what the converter expects.
        DateTriple converted = gregorianToJalali(new DateTriple(this.get(Calendar.YEAR),
                this.get(Calendar.MONTH), this.get(Calendar.DAY_OF_MONTH)));
        this.year = converted.year;
        this.month = converted.month;
        this.day = converted.day;
    }

    /**
     * Compares this PersianDate to the specified object.
     *
     * @param object the object
     * @return true if these objects are equal
     */
    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    /**
     * Returns the Persian day of month value.
     *
     * @return day of month value
     */
    public int getDay() {
        return day;
    }

    /**
     * Returns a hash code for this PersianDate.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns a Persian date string.
     *
     * @return date string
     */
    public String getFullDateString() {
        return getWeekdayName() + "  " + day + "  " + getMonthName() + "  " + year;
    }

    /**
     * Returns the Persian month value.
     *
     * @return month value
     */
    public int getMonth() {
        // The stored month is zero-based; this returns it as 1 to 12.
        return month + 1;
    }

    /**
     * Returns the name of the current Persian month.
     *
     * @return name of the month
     * @see PersianNames#monthNames
     */
    public String getMonthName() {
        return PersianNames.monthNames[month];
    }

    /**
     * Returns a Persian date string in yyyy/mm/dd format.
     *
     * @return date string
     */
    public String getDateString() {
        // twoDigits pads only single digits, so a four-digit year passes through unchanged.
        return twoDigits(year) + separator + twoDigits(getMonth()) + separator + twoDigits(day);
    }

    /**
     * Returns a Persian date and time string in yyyy/mm/dd hh:mm:ss format.
     *
     * @return date and time string
     */
    public String getDateTimeString() {
        return twoDigits(year) + separator + twoDigits(getMonth()) + separator + twoDigits(day) + " "
                + twoDigits(get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(get(Calendar.MINUTE)) +
                ":" + twoDigits(get(Calendar.SECOND));
    }

    /**
     * Returns a Persian time string in hh:mm format.
     *
     * @return time string
     */
    public String getTimeString() {
        return twoDigits(get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(get(Calendar.MINUTE));
    }

    /**
     * Returns the name of the current day of week in Persian
     *
     * @return weekday name
     * @see PersianNames#weekdayNames
     */
    public String getWeekdayName() {
        // The weekday name table starts at Saturday as index 0.
        switch (get(Calendar.DAY_OF_WEEK)) {
            case (Calendar.SATURDAY):
                return PersianNames.weekdayNames[0];
            case (Calendar.SUNDAY):
                return PersianNames.weekdayNames[1];
            case (Calendar.MONDAY):
                return PersianNames.weekdayNames[2];
            case (Calendar.TUESDAY):
                return PersianNames.weekdayNames[3];
            case (Calendar.WEDNESDAY):
                return PersianNames.weekdayNames[4];
            case (Calendar.THURSDAY):
                return PersianNames.weekdayNames[5];
            case (Calendar.FRIDAY):
                return PersianNames.weekdayNames[6];
        }
        // Reached only if DAY_OF_WEEK is outside Saturday to Friday; it falls back to the Friday
        // entry.
        return PersianNames.weekdayNames[6];
    }

    /**
     * Returns the Persian year value.
     *
     * @return year value
     */
    public int getYear() {
        return this.year;
    }

    /**
     * Sets a Calendar field to the specified value
     *
     * @param field the field to set
     * @param value the value to set
     */
    @Override
    public void set(int field, int value) {
        super.set(field, value);
        // Recompute the Jalali fields after every single-field change so the getters stay current.
        updateFields();
    }

    /**
     * Sets the Gregorian date to a new value for the milliseconds after January 1, 1970
     * (Gregorian).
     *
     * @param milliseconds since January 1, 1970
     */
    @Override
    public void setTimeInMillis(long milliseconds) {
        super.setTimeInMillis(milliseconds);
        updateFields();
    }

    /**
     * Sets the time zone to a given time zone.
     *
     * @param value a time zone
     */
    @Override
    public void setTimeZone(TimeZone value) {
        super.setTimeZone(value);
        updateFields();
    }

    /**
     * Converts this object to a string
     *
     * @return the string
     */
    @Override
    public String toString() {
        String toString = super.toString();
        // Drops the closing ']' of the Calendar string and appends the Jalali date inside the
        // brackets.
        return toString.substring(0, toString.length() - 1) + ",PersianDate=" + this.getDateString()
                + "]";
    }

    /**
     * Sets the Persian date
     */
    public void setPersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        // The month given here is 1-based; the converter takes it zero-based.
        DateTriple converted = jalaliToGregorian(new DateTriple(year, month - 1, day));
        set(Calendar.DAY_OF_MONTH, 1);
        set(converted.year, converted.month, converted.day);
    }

    /**
     * Mutable year/month/day holder. The conversion methods change its year and day in place.
     */
    static class DateTriple {
        private int year;
        private int month;
        private int day;


        DateTriple(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getDay() {
            return day;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setYear(int year) {
            this.year = year;
        }

        @Override
        public String toString() {
            return getYear() + "/" + getMonth() + "/" + getDay();
        }
    }
}
