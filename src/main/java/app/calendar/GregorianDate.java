package app.calendar;

import java.util.Calendar;

import app.exceptions.DayOutOfRangeException;
import app.exceptions.InvalidYearException;
import app.exceptions.MonthOutOfRangeException;

/**
 * Represents a date in the Gregorian calendar system.
 */
public class GregorianDate extends CalendarDate {
	
	/** the value of the year property of this date */
	private int year;

	/** the value of the month property of this date, from 1 (January) to 12 (December) */
	private int month;
	/** the value of the day property of this date */
	private int day;
	
	/** Persian names of the 12 Gregorian months */
	private static final String[] PERSIAN_MONTH_NAMES = {
		"", "\u0698\u0627\u0646\u0648\u06cc\u0647", "\u0641\u0648\u0631\u06cc\u0647", "\u0645\u0627\u0631\u0633",
		"\u0622\u0648\u0631\u06cc\u0644", "\u0645\u06cc", "\u0698\u0648\u0626\u0646",
		"\u0698\u0648\u0626\u06cc\u0647", "\u0622\u06af\u0648\u0633\u062a",
		"\u0633\u067e\u062a\u0627\u0645\u0628\u0631", "\u0627\u06a9\u062a\u0628\u0631",
		"\u0646\u0648\u0627\u0645\u0628\u0631", "\u062f\u0633\u0627\u0645\u0628\u0631"};
	
	/** English names of the 12 Gregorian months */
	private static final String[] ENGLISH_MONTH_NAMES = {
		"", "January", "February", "March", "April",
		"May", "June", "July", "August", "September", "October", "November", "December"};
	
	/** names of the 7 weekdays */
	private static final String[] WEEKDAY_NAMES = {
		"Sunday", "Monday", "Tuesday",
        "Wednesday", "Thursday", "Friday", "Saturday"};
	
	/** short names of the 7 weekdays */
	private static final String[] WEEKDAY_SHORT_NAMES = {
		"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	
	/** days in each month (not zero based, so January has the index of 1) */
	private static final int[] DAYS_IN_MONTH = {
		0, 31, 28, 31, 30, 31,
	    30, 31, 31, 30, 31, 30, 31};

/**
 * Calendar.MONTH is zero-based, so one is added to reach the 1 to 12 range; the fields are copied
 * without validation.
 */
public GregorianDate(Calendar cal) {
	year = cal.get(Calendar.YEAR);
	month = cal.get(Calendar.MONTH) + 1;
	day = cal.get(Calendar.DATE);
}

/** default constructor which creates a GregorianDate instance from the current date */
public GregorianDate () {
	// Uses the device's default time zone and locale to decide today's date.
	this(Calendar.getInstance());
}

/** returns a clone of this GregorianDate instance */ 
@Override
public GregorianDate clone() {
	return new GregorianDate(this.getYear(), this.getMonth(), this.getDay());
}

/** creates a GregorianDate instance using the specified year, month and day */
public GregorianDate(int year, int month, int day){
	// Starting from today gives month a valid index before any check. The year is set before the
	// day, so February is checked against the new year's leap rule.
	this();
	this.setYear(year);
	this.day = 1;  // setMonth re-validates the current day, so start from one that is always valid
	this.setMonth(month);
	this.setDay(day);
}

/**
 * No range checks are made; the fields come straight from the conversion.
 */
public GregorianDate(long julianDay){

    int[] dateFields = jdnToDateFields(julianDay);
    this.year = dateFields[0];
    this.month = dateFields[1];
    this.day = dateFields[2];
}

/**
 * Julian Day numbers up to 2299160 go through the Julian calendar, mirroring getJulianDay. For
 * example, 2451545 gives l=337 and j=11, and so 2000-01-01.
 */
protected int[] jdnToDateFields(long jd) {
    if (jd > 2299160) { // from 15 October 1582, the first day of the Gregorian calendar
        long i, j, k, l, n;

        l = jd + 68569;
        n = (4 * l) / 146097;
        l = l - (146097 * n + 3) / 4;
        i = (4000 * (l + 1)) / 1461001;
        l = l - (1461 * i) / 4 + 31;
        j = (80 * l) / 2447;
        int d = (int) (l - (2447 * j) / 80);
        l = j / 11;
        int m = (int) (j + 2 - (12 * l));
        int y = (int) (100 * (n - 49) + i + l);

        return new int[] {y, m, d};
    } else {
        return jdnToJulianFields(jd);
    }
}

/** converts a Julian Day to year, month and day of the Julian calendar */
private static int[] jdnToJulianFields(long jd) {
    long c = jd + 1402;
    long cycles = (c - 1) / 1461;
    long dayInCycle = c - 1461 * cycles;
    long yearInCycle = (dayInCycle - 1) / 365 - dayInCycle / 1461;
    long dayOfYear = dayInCycle - 365 * yearInCycle + 30;
    long j = (80 * dayOfYear) / 2447;
    int d = (int) (dayOfYear - (2447 * j) / 80);
    long l = j / 11;
    int m = (int) (j + 2 - (12 * l));
    int y = (int) (4 * cycles + yearInCycle + l - 4716);
    return new int[] {y, m, d};
}


/**
 * computes the day of the week from the Julian Day, where 0 represents Monday,
 * 1 represents Tuesday, and so on for the rest of the days of the week
 */
public int getWeekday() {
	// JDN 2451545 (2000-01-01) leaves remainder 5, which is Saturday when 0 is Monday.
	return (int) (getJulianDay() % 7);
}

/** returns the English name of the day of the week */
public String getWeekdayName() {
	// WEEKDAY_NAMES starts with Sunday
	return WEEKDAY_NAMES[(getWeekday() + 1) % 7];
}

/** returns the Persian name of the month */
@Override
public String getMonthName() {
	return PERSIAN_MONTH_NAMES[""
			.equals(PERSIAN_MONTH_NAMES[month]) ? 0 : month];
}

/** returns the English name of the month */
public String getEnglishMonthName() {
	
	return ENGLISH_MONTH_NAMES[""
	        .equals(ENGLISH_MONTH_NAMES[month]) ? 0 : month];
	}

/** returns the value of the Day field of this GregorianDate instance */
public int getDay() {
	return this.day;
}

/** returns the value of the Month field of this GregorianDate instance */
public int getMonth() {
	return this.month;
}

/** returns the value of the Year field of this GregorianDate instance */
public int getYear() {
	return this.year;
}

/** sets the value of day for this GregorianDate instance */
public void setDay(int day) {
	// The check uses the current month and year, so set those first. Day 29 of February fails in
	// 1900 but passes in 2000.
	if (day < 1) {
		throw new DayOutOfRangeException("day " + day + " is out of range!");
	}
	if (this.month != 2 && day > GregorianDate.DAYS_IN_MONTH[this.month]) {
		throw new DayOutOfRangeException("day " + day + " is out of range!");
	}
	if (this.month == 2 && this.isLeapYear() && day > 29) {
		throw new DayOutOfRangeException("day " + day + " is out of range!");
	}
	if (this.month == 2 && !this.isLeapYear() && day > 28) {
		throw new DayOutOfRangeException("day " + day + " is out of range!");
	}
	this.day = day;
}

/** sets the value of month for this GregorianDate instance */
public void setMonth(int month) {
	if (month < 1 || month > 12) {
		throw new MonthOutOfRangeException("month " + month + " is out of range!");
	}
	// validates the current day against the new month, keeping the old month if it does not fit
	int oldMonth = this.month;
	this.month = month;
	try {
		this.setDay(this.getDay());
	} catch (DayOutOfRangeException e) {
		this.month = oldMonth;
		throw e;
	}
}

/** sets the value of year for this GregorianDate instance */
public void setYear(int year) {
	// Only year 0 is rejected; negative years are accepted.
	if (year == 0) {
		throw new InvalidYearException("Year 0 is invalid!");
	}
	this.year = year;
}

/**
 * returns true if this GregorianDate instance is a leap year in 
 * the Gregorian calendar system, otherwise returns false
 */
public boolean isLeapYear() {
	// For example, 1900 gives false, while 2000 and 2024 give true; this rule is applied to every
	// year.
	if (year % 400 == 0) {
		return true;
	}
	if (year % 100 == 0) {
		return false;
	}
	if (year % 4 != 0) {
		return false;
	}
	return true;
}

/** An instance method for comparing this GregorianDate instance with another one */
public boolean isSameDate(GregorianDate otherDate) {
	int dy = this.getDay();
	int mh = this.getMonth();
	int yr = this.getYear();
	// A year of -1 on this date matches any year of the other date, so it can mark a yearly
	// recurring day. otherDate must be non-null.
	if (dy == otherDate.getDay() &&
		mh == otherDate.getMonth() &&
		(yr == otherDate.getYear() || yr == -1)) {
		return true;
		}
	return false;
}

/**
 * returns the Julian Day number for this GregorianDate instance.
 * Dates before 15 October 1582 are taken as dates of the Julian calendar.
 */
@Override
public long getJulianDay() {
	long year = this.getYear();
	long month = this.getMonth();
	long day = this.getDay();
	// Dates from 15 October 1582 onward use the Gregorian formula. Integer division truncates, so
	// (month - 14) / 12 is -1 for January and February and 0 otherwise. For 2000-01-01 this gives
	// 2483334 + 336 - 51 + 1 - 32075 = 2451545.
	if (year > 1582 ||
		(year == 1582 && month > 10) ||
		(year == 1582 && month == 10 && day > 14)) {

		return (1461 * (year + 4800 + (month - 14) / 12)) / 4
				+ (367 * (month - 2 - 12 * ((month - 14) / 12))) / 12
				- (3 * ((year + 4900 + (month - 14) / 12) / 100)) / 4
				+ day - 32075;
	} else {

		return julianToJdn(year, month, day);

	}
}

/** returns the Julian Day number of a date of the Julian calendar */
private static long julianToJdn(long year, long month, long day) {
	// Julian-calendar counterpart of the formula above, used for dates before the switch.
	return 367 * year - (7 * (year + 5001 + (month - 9) / 7)) / 4
			+ (275 * month) / 9 + day + 1729777;
}
}
