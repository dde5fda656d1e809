/*
 * Checks the text forms that CalendarFormatter builds for one Jalali day, checks that its
 * no-argument constructor gives the same day as PersianDate, and checks that addDays crosses a
 * year end both ways and throws ParseException on text that is not a date.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.ParseException;

import persiancalendar.PersianDate;

public class CalendarFormatterTest {

    @Test
    public void jalaliDayTexts() {
        // 1 Farvardin 1403 was Wednesday 20 March 2024.
        CalendarFormatter day = new CalendarFormatter(1403, 1, 1);
        assertEquals("1403/01/01", day.getDateString());
        assertEquals("1403-01-01", day.getCurrentDate());
        assertEquals("Wednesday", day.getDayName());
        assertEquals("چهارشنبه 1 فروردین 1403", day.getDateText());
        // Today agrees with the app's other Jalali converter.
        assertEquals(new PersianDate().getDateString(), new CalendarFormatter().getDateString());
    }

    @Test
    public void addDaysCrossesTheYear() throws ParseException {
        CalendarFormatter formatter = new CalendarFormatter();
        // Adding 1 to the 29th of month 12 rolls into the next year's first day, while subtracting
        // 1 from a year's first day lands on day 30 of month 12, so month 12 has 29 days in one of
        // these years and 30 in the other.
        assertEquals("1403/01/01", formatter.addDays("1402/12/29", 1));
        assertEquals("1403/12/30", formatter.addDays("1404/01/01", -1));
    }

    @Test(expected = ParseException.class)
    public void addDaysRejectsOtherText() throws ParseException {
        new CalendarFormatter().addDays("today", 1);
    }
}
