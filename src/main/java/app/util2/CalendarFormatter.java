package app.util2;

import java.text.ParseException;
import java.util.Locale;

import app.calendar.CalendarUtils;
import app.calendar.GregorianDate;
import app.prefs.AyeTextFormatter;

/**
 * A Persian (Jalali) day, today unless one is given, as the texts that the screens show and the
 * database rows store. "y/m/d" texts have a two-digit month and day, e.g. "1403/01/05".
 */
public class CalendarFormatter {

    private static final String[] DAY_NAMES = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private final CalendarUtils date;

    public CalendarFormatter() {
        this(new CalendarUtils(new GregorianDate().getJulianDay()));
    }

    public CalendarFormatter(int year, int month, int day) {
        this(new CalendarUtils(year, month, day));
    }

    private CalendarFormatter(CalendarUtils date) {
        this.date = date;
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonth();
    }

    public int getDay() {
        return date.getDay();
    }

    /** "y/m/d" */
    public String getDateString() {
        return String.format(Locale.US, "%d/%02d/%02d", date.getYear(), date.getMonth(), date.getDay());
    }

    public String getDate() { return getDateString(); }

    /** "y-m-d" */
    public String getCurrentDate() {
        return getDateString().replace('/', '-');
    }

    /** "y/m/d HH:mm:ss" */
    public String now() {
        return getDateString() + " " + AyeTextFormatter.getTime();
    }

    /** The day as read, e.g. "چهارشنبه 1 فروردین 1403". */
    public String getDateText() {
        return date.getWeekdayName() + " " + date.getDay() + " " + date.getMonthName() + " " + date.getYear();
    }

    /** The English name of the weekday, e.g. "Saturday". */
    public String getDayName() {
        return DAY_NAMES[(int) (date.getJulianDay() % 7)];
    }

    /** The "y/m/d" text of the day that lies days after the "y/m/d" text given. */
    public String addDays(String day, int days) throws ParseException {
        String[] parts = day.split("/");
        try {
            CalendarUtils from = new CalendarUtils(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            return new CalendarFormatter(new CalendarUtils(from.getJulianDay() + days)).getDateString();
        } catch (RuntimeException e) {
            throw new ParseException(day, 0);
        }
    }
}
