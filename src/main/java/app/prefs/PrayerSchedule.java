/*
 * Computes a day's prayer and night times for a stored location and caches them as strings. The
 * constructor fixes the date and reads the location info from preferences; update then fills in
 * every time. The getters return null until update has run with a four-part location array. Times
 * 0 to 6 come from PrayerTimes using the user's calculation settings, while the last third of the
 * night is derived from times already computed.
 */
package app.prefs;

import android.content.Context;

import com.negahetazheco.brarano.R;

import app.calendar.CalendarUtils;
import app.calendar.GregorianDate;
import app.util2.CalendarFormatter;
import app.util2.StringUtils;

public class PrayerSchedule {
    private final Context context;
    private final PrayerTimes calculator;
    /**
     * Fixed calculation mode handed to every PrayerTimes call.
     */
    private final int mode = 1;
    private String currentLabel, fajr, dhuhr, asr, maghrib, midnight, lastThird, sunrise, isha;
    /**
     * Despite its name, this holds the Gregorian date string passed as the last argument of
     * getPrayerTime.
     */
    private String timeZone;

    private final String[] info;

    public PrayerSchedule(Context context, String timeZone) {
        this.context = context;
        calculator = new PrayerTimes();

        // An empty or null argument falls back to today's date from CalendarFormatter, converted
        // the same way.
        if (!StringUtils.isEmptyOrNull(timeZone))
            this.timeZone = toGregorian(timeZone);
        else
            this.timeZone = toGregorian(new CalendarFormatter().getDateString());

        this.info = AppPreferences.getLocationInfo(context);
    }

    /**
     * The callers hand a Jalali "y/m/d"; PrayerTimes parses a Gregorian "yyyy/MM/dd". Any other text
     * is passed on as it is, and PrayerTimes then falls back to today.
     */
    private static String toGregorian(String jalali) {
        try {
            String[] parts = jalali.split("/");
            GregorianDate day = new GregorianDate(new CalendarUtils(Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).getJulianDay());
            return day.getYear() + "/" + day.getMonth() + "/" + day.getDay();
        } catch (RuntimeException e) {
            return jalali;
        }
    }

    private String computeTime(int index) {
        if (calculator != null) {
            if (index < 7) {
                // info[3] and info[2] are parsed as doubles here, so a non-numeric entry throws
                // NumberFormatException.
                return calculator.getPrayerTime(Double.parseDouble(info[3]), Double.parseDouble(info[2]),
                        AppPreferences.getOwghatLocalHour(context), index, mode, AppPreferences.getOwghatMohasebeType(context),
                        AppPreferences.getOwghatCalcuAsr(context), AppPreferences.getOwghatArzeJografi(context), timeZone);
            } else {
                // derived from maghrib and either fajr or sunrise
                String start = AppPreferences.getOwghatNimeshabType(context) == 1 ? getFajr() : getSunrise();
                // start is fajr for night type 1 and sunrise otherwise, read through the getters,
                // so both must already be computed.
                String checkStart = AyeTextFormatter.addTimes(start, "01:00");

                String midlyte = AyeTextFormatter.addTimes("24:00", AyeTextFormatter.addTimes(getMaghrib(), "01:00"));
                midlyte = AyeTextFormatter.subtractTimes(checkStart, midlyte);
                midlyte = AyeTextFormatter.normalizeTime(midlyte);
                midlyte = AyeTextFormatter.addTimes(midlyte, AyeTextFormatter.addTimes(getMaghrib(), "00:00"));

                String[] time = midlyte.split(":");

                // Adding maghrib can run past midnight; hours 24 and 25 are written as 00 and 01,
                // and any larger hour is left as it is.
                if (Integer.parseInt(time[0]) == 25) {
                    midlyte = "01:" + time[1];
                } else if (Integer.parseInt(time[0]) == 24) {
                    midlyte = "00:" + time[1];
                }
                return midlyte;
            }
        }
        return null;
    }

    public void update() {
        // A location array of any other length leaves all fields unchanged, which means null on a
        // fresh object.
        if (info.length == 4) {
            // Order matters: computeTime(7) reads fajr, sunrise and maghrib through the getters,
            // so those must be assigned before lastThird.
            fajr = computeTime(0);
            sunrise = computeTime(1);
            dhuhr = computeTime(2);
            asr = computeTime(3);
            maghrib = computeTime(4);
            isha = computeTime(5);
            midnight = computeTime(6);
            lastThird = computeTime(7);
            // info[1] is appended to the current-location label.
            currentLabel = context.getString(R.string.owqhat_current) + " " + info[1];
        }
    }


    public String getAsr() {
        return asr;
    }

    public String getCurrentLabel() {
        return currentLabel;
    }

    public String getMidnight() {
        return midnight;
    }

    public String getFajr() {
        return fajr;
    }

    public String getIsha() {
        return isha;
    }

    public String getLastThird() {
        return lastThird;
    }

    public String getDhuhr() {
        return dhuhr;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getMaghrib() {
        return maghrib;
    }

}
