/*
 * Checks the Jalali, Hijri and Gregorian date classes against one another by converting through
 * Julian day numbers, which CalendarUtils, HijriDate and GregorianDate each accept and return. It
 * also covers leap-year rules, month ends, an out-of-range day and the user's Hijri day offset
 * applied by DateConverter.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.exceptions.DayOutOfRangeException;
import app.prefs.AppPreferences;
import converter.DateConverter;

@RunWith(RobolectricTestRunner.class)
public class CalendarConversionTest {

    @Test
    public void nowruzIsTheSameDayInAllThreeCalendars() {
        // The Julian day number is the common key: the Gregorian date is turned into one, and the
        // Jalali and Hijri dates are built from it.
        long jdn = new GregorianDate(2024, 3, 20).getJulianDay();
        CalendarUtils jalali = new CalendarUtils(jdn);
        assertEquals("1403-1-1", jalali.toString());
        // Building the Jalali date from its parts gives back the same day number, so the
        // conversion holds in both directions.
        assertEquals(jdn, new CalendarUtils(1403, 1, 1).getJulianDay());
        assertEquals("چهارشنبه", jalali.getWeekdayName());
        // Iran's Ramadan 1445 began on 12 March 2024.
        assertEquals("1445-9-9", new HijriDate(jdn).toString());
    }

    @Test
    public void hijriDisplayFollowsTheUserOffset() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarUtils nowruz = new CalendarUtils(1403, 1, 1);
        assertEquals("1445-9-9", DateConverter.convert(context, nowruz).toString());
        // An offset of 1 in the preferences moves the shown Hijri day back by one, from the 9th to
        // the 8th of the month.
        AppPreferences.setOwghatArabicEdit(context, 1);
        assertEquals("1445-9-8", DateConverter.convert(context, nowruz).toString());
    }

    @Test
    public void leapYearsAndMonthLengths() {
        assertTrue(new CalendarUtils(1399, 1, 1).isLeapYear());
        assertTrue(new CalendarUtils(1403, 1, 1).isLeapYear());
        assertFalse(new CalendarUtils(1404, 1, 1).isLeapYear());
        // Esfand 30 exists only in a leap year: the next day is Nowruz.
        assertEquals("1404-1-1", new CalendarUtils(new CalendarUtils(1403, 12, 30).getJulianDay() + 1).toString());
        // Month 6 ends on day 31, so the next day is the first of month 7.
        assertEquals("1403-7-1", new CalendarUtils(new CalendarUtils(1403, 6, 31).getJulianDay() + 1).toString());
        // Gregorian century rule: 1900 divides by 100 but not by 400, so it is not a leap year,
        // while 2000 divides by 400 and is.
        assertFalse(new GregorianDate(1900, 1, 1).isLeapYear());
        assertTrue(new GregorianDate(2000, 1, 1).isLeapYear());
    }

    @Test(expected = DayOutOfRangeException.class)
    public void februaryTwentyNinthNeedsALeapYear() {
        // The constructor throws for day 29 of month 2 in a non-leap year.
        new GregorianDate(2023, 2, 29);
    }

    @Test
    public void yearsOutsideTheTableRoundTrip() {
        // Day 29 of month 12 exists in every Jalali year, so each listed year, including ones far
        // from the present, can round-trip through its Julian day.
        for (int year : new int[] {1100, 1205, 1498, 1600}) {
            CalendarUtils date = new CalendarUtils(year, 12, 29);
            assertEquals(date.toString(), new CalendarUtils(date.getJulianDay()).toString());
        }
        // Jalali 1100 began at the March equinox of 1721.
        GregorianDate start = new GregorianDate(new CalendarUtils(1100, 1, 1).getJulianDay());
        assertEquals(1721, start.getYear());
        assertEquals(3, start.getMonth());
    }
}
