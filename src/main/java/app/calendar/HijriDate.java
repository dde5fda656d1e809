package app.calendar;

import android.icu.util.GregorianCalendar;
import android.os.Build;

import java.text.SimpleDateFormat;

import calendar.IcuHijriConverter;
import calendar.IslamicFallbackConverter;
import calendar.SolarHijriTable;
import app.exceptions.DayOutOfRangeException;
import app.exceptions.InvalidYearException;
import app.exceptions.MonthOutOfRangeException;

/**
 * Every month allows days 1 to 30. Conversions try SolarHijriTable first and use
 * IslamicFallbackConverter when that gives no result.
 */
public class HijriDate extends CalendarDate{

    /**
     * the value of the year property of this date
     */
    private int year;

    /**
     * the value of the month property of this date, from 1 to 12
     */
    private int  month;
    /**
     * the value of the day property of this date
     */
    private int day;



    /**
     * names of the 12 hijri months
     */
    private static final String[] HIJRI_MONTH_NAMES = {
            "", "\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631",
            "\u0631\u0628\u06cc\u0639 \u0627\u0644\u0627\u0648\u0644",
            "\u0631\u0628\u06cc\u0639 \u0627\u0644\u062b\u0627\u0646\u06cc",
            "\u062c\u0645\u0627\u062f\u06cc \u0627\u0644\u0627\u0648\u0644",
            "\u062c\u0645\u0627\u062f\u06cc \u0627\u0644\u062b\u0627\u0646\u06cc", "\u0631\u062c\u0628",
            "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644",
            "\u0630\u06cc\u0642\u0639\u062f\u0647", "\u0630\u06cc\u062d\u062c\u0647"};
    /**
     * names of the 7 weekdays
     */
    private static final String[] WEEKDAY_NAMES = {
            "\u0627\u0644\u0627\u062b\u0646\u06cc\u0646", "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621",
            "\u0627\u0644\u0627\u0631\u0628\u0639\u0627\u0621", "\u0627\u0644\u062e\u0645\u06cc\u0633",
            "\u0627\u0644\u062c\u0645\u0639\u0647", "\u0627\u0644\u0633\u0628\u062a",
            "\u0627\u0644\u0627\u062d\u062f"};

    public HijriDate(int year, int month, int day){
        this.setYear(year);
        this.day = 1;  // setMonth re-validates the current day, so start from a valid one
        this.setMonth(month);
        this.setDay(day);
    }

    public HijriDate (long julianDay){
        // A null from the table switches to the fallback converter. Either result must hold year,
        // month and day in that order.
        int[] hijriDate = SolarHijriTable.jdnToPersian(julianDay);
        if(null == hijriDate){
            hijriDate = IslamicFallbackConverter.jdnToHijri(julianDay);
        }
        // The setters validate, so a converted day of 0 or 31 throws DayOutOfRangeException.
        this.setYear(hijriDate[0]);
        this.day = 1;  // setMonth re-validates the current day, so start from a valid one
        this.setMonth(hijriDate[1]);
        this.setDay(hijriDate[2]);
    }

    /**
     * basedOnIcu selects IcuHijriConverter instead of the table; a null from either one still
     * falls back to IslamicFallbackConverter.
     */
    public HijriDate (long julianDay , boolean basedOnIcu){

        int[] hijriDate = null;
        if(basedOnIcu) {
            IcuHijriConverter pcq = new IcuHijriConverter();
            hijriDate = pcq.jdnToHijri(julianDay);
        }
        else
            hijriDate = SolarHijriTable.jdnToPersian(julianDay);
		
        if(null == hijriDate){
            hijriDate = IslamicFallbackConverter.jdnToHijri(julianDay);
        }
        this.setYear(hijriDate[0]);
        this.day = 1;  // setMonth re-validates the current day, so start from a valid one
        this.setMonth(hijriDate[1]);
        this.setDay(hijriDate[2]);
    }

    /**
     * returns a clone of this HijriDate instance
     */
    @Override
    public HijriDate clone() {
        return new HijriDate(this.getYear(), this.getMonth(), this.getDay());
    }


    /**
     * A instance method for comparing this HijriDate instance with another one
     */
    public boolean isSameDate(HijriDate otherDate) {
        int dy = this.getDay();
        int mh = this.getMonth();
        int yr = this.getYear();
        // A year of -1 on this date matches any year of the other date; otherDate must be
        // non-null.
        if (dy == otherDate.getDay() &&
                mh == otherDate.getMonth() &&
                (yr == otherDate.getYear() || yr == -1)) {
            return true;
        }
        return false;
    }

    /**
     * computes the day of the week where Monday=0 ,  Tuesday=1
     */
    public int getWeekday() {
        // JDN mod 7 with 0 for Monday, as in GregorianDate; remainder 0 indexes the first entry of
        // WEEKDAY_NAMES.
        return (int) (getJulianDay() % 7);
    }

    /**
     * returns the name of the day of the week
     */
    public String getWeekdayName() {
        return WEEKDAY_NAMES[getWeekday()];
    }

    /**
     * returns the name of the month
     */
    @Override
    public String getMonthName() {
        return "".equals(HIJRI_MONTH_NAMES[month]) ? HIJRI_MONTH_NAMES[12] : HIJRI_MONTH_NAMES[month];
    }


    /**
     * returns the value of the Day field of this HijriDate instance
     */
    public int getDay() {
        return this.day;
    }

    /**
     * returns the value of the Month field of this HijriDate instance
     */
    public int getMonth() {
        return this.month;
    }

    /**
     * returns the value of the Year field of this HijriDate instance
     */
    public int getYear() {
        return this.year;
    }

    /**
     * Changes and returns this. The fields are moved with a Gregorian calendar, so month lengths
     * follow Gregorian rules: 1402-12-29 plus 2 days becomes 1402-12-31, then is clamped to day
     * 30. Below API level N nothing changes; any failure is printed and null is returned.
     */
    public HijriDate addDays(int day, boolean isIncrease){
        try {
            if(!isIncrease){
                day= day*-1;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String fstr = this.getYear() + "-" + this.getMonth() + "-" + this.getDay();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                GregorianCalendar dateFrom = new GregorianCalendar();
                dateFrom.setTime(sdf.parse(fstr));
                dateFrom.add(GregorianCalendar.DATE, day);
                String[] dateParts = sdf.format(dateFrom.getTime()).split("-");
                this.setYear(Integer.parseInt(dateParts[0]));
                this.setMonth(Integer.parseInt(dateParts[1]));
                int dayDate = Integer.parseInt(dateParts[2]);
                // A day of 31 is stored as 30, because setDay accepts only 1 to 30.
                if (dayDate < 31)
                    this.setDay(Integer.parseInt(dateParts[2]));
                else
                    this.setDay(30);
            }
            return this;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * sets the value of day for this HijriDate instance
     */
    public void setDay(int day) {
        // No per-month or leap check is made; every month accepts day 30.
        if (day < 1 || day > 30) {
            throw new DayOutOfRangeException("day " + day + " is out of range!");
        }
        this.day = day;
    }

    /**
     * sets the value of month for this HijriDate instance
     */
    public void setMonth(int month) {
        if (month < 1 || month > 12) {
            throw new MonthOutOfRangeException("month " + month + " is out of range!");
        }
        // validates the current day before the month changes
        this.setDay(this.day);
        this.month = month;
    }

    /**
     * sets the value of year for this HijriDate instance
     */
    public void setYear(int year) {
        if (year == 0) {
            throw new InvalidYearException("Year 0 is invalid!");
        }
        this.year = year;
    }

    /**
     * returns  the Julian Day number for this HijriDate instance.
     */
    @Override
    public long getJulianDay() {
        // An exception from the table is mapped to -1, and -1 in turn switches to
        // IslamicFallbackConverter.
        int ry = this.getYear();
        int rm = this.getMonth();
        int rd = this.getDay();

        long jdn;

        try {
            jdn = SolarHijriTable.persianToJdn(ry, rm, rd);
        } catch (Exception e) {
            e.printStackTrace();
            jdn = -1;
        }

        if (jdn == -1)
            jdn = IslamicFallbackConverter.hijriToJdn(ry, rm, rd);

        return jdn;
    }

    @Override
    public String toString() {
        // There is no zero padding, so year 1445, month 1, day 5 gives "1445-1-5".
        return year + "-" + month + "-" + day;
    }
}
