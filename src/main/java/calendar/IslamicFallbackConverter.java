package calendar;

import android.util.Log;

import app.calendar.DegreeMath;
import app.calendar.GregorianDate;

/**
 * Computes Hijri dates from mean new-moon times rather than a lookup table. Months are counted
 * from reference lunation 1048, which maps to year 1405, month 1.
 */
public class IslamicFallbackConverter {

    /**
     * Floors before casting, so negatives round down: -0.5 gives -1, where a plain cast gives 0.
     */
    private static long floorToLong(double value) {
        return (long) Math.floor(value);
    }

    /**
     * Convert a Julian Day Number to Hijri date [year, month, day].
     * @param jdn Julian Day Number
     * @return int array [year, month, day] in Islamic calendar
     */
    public static int[] jdnToHijri(long jdn) {
        GregorianDate persian = new GregorianDate(jdn);
        int persianYear = persian.getYear();
        int persianMonth = persian.getMonth();
        int persianDay = persian.getDay();

        long approxLunationNumber;
        // An odd Persian month is rounded down to the even month below before the fractional-year
        // estimate is built.
        long adjustedMonth =
                persianMonth % 2 != 0 ? persianMonth - 1 : persianMonth; // ensure even month index
        approxLunationNumber =
                floorToLong(
                        (persianYear + (adjustedMonth / 12.0) + (persianDay / 365f) - 1900)
                                * 12.3685
                                + 0.6);

        // The loop below only steps backwards, so the estimate must land on or after the true
        // lunation. It stops at the first lunation whose start is at or before jdn - 0.5.
        long lunationNumberAtMonthStart = approxLunationNumber;
        // iterate until we find the lunation whose start JDN <= input JDN - 0.5
        while (monthStartJdn(lunationNumberAtMonthStart) > (jdn - 0.5)) {
            lunationNumberAtMonthStart -= 1;
        }

        long referenceLunation = 1048;
        long monthsSinceReference =
                lunationNumberAtMonthStart - referenceLunation;

        // compute hijri year and month
        int hijriYear = (int) (monthsSinceReference / 12) + 1405;
        // Java division and remainder truncate toward zero. Lunation 1047 gives 0 and -1, so month
        // 0 becomes 12 and the year drops to 1404. Lunation 1060 gives year 1406, month 1.
        int hijriMonth = (int) (monthsSinceReference % 12) + 1;
        if (monthsSinceReference != 0 && hijriMonth <= 0) {
            hijriMonth += 12;
            hijriYear -= 1;
        }
        // adjust year to avoid year 0 (astronomical numbering)
        if (hijriYear <= 0) {
            hijriYear -= 1;
        }

        // The loop above guarantees jdn - start >= 0.5, so the day is always at least 1.
        int hijriDay =
                (int)
                        floorToLong(
                                (jdn - monthStartJdn(lunationNumberAtMonthStart)
                                        + 0.5));
        return new int[]{hijriYear, hijriMonth, hijriDay};
    }

    // === Astronomical helper functions ===

    private static double moonPhase(long n, int phase) {
        double julianDay = n + phase / 4.0;
        double t = julianDay / 1236.85;
        double t2 = t * t;
        double t3 = t2 * t;

        // base estimate of the true julian date for the given phase
        double jde =
                2415020.75933
                        + 29.53058868 * julianDay
                        - 0.0001178 * t2
                        - 0.000000155 * t3
                        + 0.00033 * DegreeMath.sinDeg(166.56 + 132.87 * t - 0.009173 * t2);

        // sun's mean anomaly, in radians
        double sunMeanAnomaly = DegreeMath.toRadians(
                359.2242 + 29.10535608 * julianDay - 0.0000333 * t2 - 0.00000347 * t3);

        // moon's mean anomaly, in radians
        double moonMeanAnomaly = DegreeMath.toRadians(
                306.0253 + 385.81691806 * julianDay + 0.0107306 * t2 + 0.00001236 * t3);

        // twice the moon's argument of latitude, in radians
        double twiceMoonArgLatitude = DegreeMath.toRadians(
                (21.2964 + 390.67050646 * julianDay - 0.0016528 * t2 - 0.00000239 * t3) * 2.0);

        double correction;

        // Phases 0 and 2 share one correction series, and 1 and 3 share another. Phases 1 and 3
        // then differ only in the sign of the 0.0028 constant. The cosine terms carry the same
        // sign in both.
        switch (phase) {
            case 0:
            case 2:
                correction =
                        (0.1734 - 0.000393 * t) * Math.sin(sunMeanAnomaly)
                                + 0.0021 * Math.sin(2 * sunMeanAnomaly)
                                - 0.4068 * Math.sin(moonMeanAnomaly)
                                + 0.0161 * Math.sin(2 * moonMeanAnomaly)
                                - 0.0004 * Math.sin(3 * moonMeanAnomaly)
                                + 0.0104 * Math.sin(twiceMoonArgLatitude)
                                - 0.0051 * Math.sin(sunMeanAnomaly + moonMeanAnomaly)
                                - 0.0074 * Math.sin(sunMeanAnomaly - moonMeanAnomaly)
                                + 0.0004 * Math.sin(twiceMoonArgLatitude + sunMeanAnomaly)
                                - 0.0004 * Math.sin(twiceMoonArgLatitude - sunMeanAnomaly)
                                - 0.0006 * Math.sin(twiceMoonArgLatitude + moonMeanAnomaly)
                                + 0.0010 * Math.sin(twiceMoonArgLatitude - moonMeanAnomaly)
                                + 0.0005 * Math.sin(sunMeanAnomaly + 2 * moonMeanAnomaly);
                break;
            case 1:
            case 3:
                correction =
                        (0.1721 - 0.0004 * t) * Math.sin(sunMeanAnomaly)
                                + 0.0021 * Math.sin(2 * sunMeanAnomaly)
                                - 0.6280 * Math.sin(moonMeanAnomaly)
                                + 0.0089 * Math.sin(2 * moonMeanAnomaly)
                                - 0.0004 * Math.sin(3 * moonMeanAnomaly)
                                + 0.0079 * Math.sin(twiceMoonArgLatitude)
                                - 0.0119 * Math.sin(sunMeanAnomaly + moonMeanAnomaly)
                                - 0.0047 * Math.sin(sunMeanAnomaly - moonMeanAnomaly)
                                + 0.0003 * Math.sin(twiceMoonArgLatitude + sunMeanAnomaly)
                                - 0.0004 * Math.sin(twiceMoonArgLatitude - sunMeanAnomaly)
                                - 0.0006 * Math.sin(twiceMoonArgLatitude + moonMeanAnomaly)
                                + 0.0021 * Math.sin(twiceMoonArgLatitude - moonMeanAnomaly)
                                + 0.0003 * Math.sin(sunMeanAnomaly + 2 * moonMeanAnomaly)
                                + 0.0004 * Math.sin(sunMeanAnomaly - 2 * moonMeanAnomaly)
                                - 0.0003 * Math.sin(2 * sunMeanAnomaly + moonMeanAnomaly);
                correction +=
                        (phase == 1)
                                ? 0.0028
                                - 0.0004 * Math.cos(sunMeanAnomaly)
                                + 0.0003 * Math.cos(moonMeanAnomaly)
                                : -(0.0004 * Math.cos(sunMeanAnomaly)
                                + 0.0028
                                - 0.0003 * Math.cos(moonMeanAnomaly));
                break;
            default:
                return 0.0;
        }

        jde += correction;

        // time correction, in days
        double deltaT =
                (0.41 + 1.2053 * t + 0.4992 * t2) / (24 * 60);
        jde -= deltaT;

        return jde;
    }

    /**
     * Convert Hijri date to JDN.
     * @param year  Hijri year
     * @param month Hijri month (1..12)
     * @param day   Hijri day
     * @return JDN
     */
    public static long hijriToJdn(int year, int month, int day) {
        Log.i("DateConverter", "FallbackIslamicConverter toJdn");

        // convert to astronomical year
        if (year < 0) {
            year += 1; // adjust for astronomical year-0 convention
        }

        // calculate total months since reference time
        long totalMonths = (year * 12 - 16861) + month + 1048L;

        // initial estimate
        double startOfMonthJdn = monthStartJdn(totalMonths);

        // adjust result, as first day of month
        startOfMonthJdn += day;

        // The month start keeps its fraction, so adding 0.5 and flooring rounds start plus day to
        // a whole day number.
        return floorToLong(startOfMonthJdn + 0.5);
    }

    /**
     * Turns a lunation's new-moon time into its month start. The fractional part is kept, not
     * floored.
     */
    private static double monthStartJdn(long lunationIndex) {
        // approximate the moon phase (new moon) for the given lunation index
        double approxMoonPhaseJdn = moonPhase(lunationIndex, 0);

        // get the fractional part of the phase
        double fraction = approxMoonPhaseJdn - floorToLong(approxMoonPhaseJdn);

        // A fraction up to 0.5 always moves to the next day. Above 0.5, the hours past the
        // half-day plus 3 must exceed 6, which means a fraction above 0.625. So 0.6 gives 5.4 and
        // stays, and 0.7 gives 7.8 and moves.
        if (fraction <= 0.5) {
            // phase is between 0 and 0.5 => add 1 to round to next day
            return approxMoonPhaseJdn + 1;
        } else {
            // phase is between 0.5 and 1 => convert to hours (1 day = 24
            // hours)
            double hour = (fraction - 0.5) * 24;
            // if hour + 3 > 6, round to next day; else keep same day
            return ((hour + 3) > 6d) ? approxMoonPhaseJdn + 1 : approxMoonPhaseJdn;
        }
    }
}
