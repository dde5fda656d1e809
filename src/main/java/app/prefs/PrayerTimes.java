/*
 * Computes seven daily times (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha) for a date,
 * position and time zone, and returns one of them as text. getPrayerTime configures a fresh
 * instance from option codes. computeForCalendar and computeTimes then store the position and a
 * longitude-shifted Julian day, which every later sun-position call reads. computeTimesFromTable
 * refines fixed guesses with hour-angle formulas and shifts them to clock time. It then applies
 * method minute rules, high-latitude bounds and per-time offsets, and formats the list. The
 * integer code fields act only as tags compared against latitudeRule, timeFormat and methodIndex.
 */
package app.prefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PrayerTimes {

    /**
     * Number of refinement passes in computeTimesFromTable. Each pass feeds the previous times
     * back in as day offsets for the sun position; the constructor sets 1.
     */
    private int iterationCount;

    private int timeFormat;

    /**
     * Hours east of UTC, added in adjustTimes; it may be fractional, such as 3.5.
     */
    private double timeZone;


    private int latitudeRuleAngle;

    private int methodCodeB;

    private int methodCodeC;

    private int rawFormat;

    private int formatE;

    private int methodCodeF;

    /**
     * Julian day of the requested date at 0h, moved back by longitude/360 of a day in
     * computeTimes. Every sun-position call adds a day fraction to it.
     */
    private double julianDay;

    private int methodCodeI;

    private int methodCodeJ;

    private int methodCodeK;

    private int methodCodeL;

    private int halfNightRule;

    private int noRule;

    private int seventhRule;

    private int fajrRound;

    private int methodCodeQ;

    private int formatR;

    private int formatS;

    private int formatT;

    /**
     * Selects the high-latitude rule by value, compared against noRule, halfNightRule, seventhRule
     * and latitudeRuleAngle. A value that matches none makes latitudeAdjustment return 0.
     */
    private int latitudeRule;

    /**
     * Holds 0 or 1, which refineTimes turns into the Asr shadow factor 1 or 2.
     */
    private int asrCode;

    /**
     * Key into methodParams. A value with no entry makes methodParams.get return null, so the
     * first array access in refineTimes throws NullPointerException.
     */
    private int methodIndex;

    private int minuteAdjust;

    private double latitude;

    private double longitude;

    private ArrayList<String> prayerNames = new ArrayList<>();

    /**
     * Text that both formatters return in place of a NaN time, such as when the sun never reaches
     * the needed angle.
     */
    private String noValueText;

    /**
     * Minutes added to each of the seven times after every other adjustment; each index matches
     * the output order.
     */
    private int[] offsets;

    // Per method: {fajr angle, maghrib in minutes (1) or angle (0), maghrib value, isha in minutes (1) or angle (0), isha value}
    private HashMap<Integer, double[]> methodParams;

    /**
     * Defaults are method code 0, Asr code 0, the half-night latitude rule (1) and the 24-hour
     * text format (0). The method codes are assigned before the methodParams puts because each put
     * reads its key back through a getter. With the codes still 0, every row would be keyed 0 and
     * only the last would remain.
     */
    public PrayerTimes() {
        this.setMethodIndex(0);
        this.setAsrCode(0);
        this.setMinuteAdjust(0);
        this.setLatitudeRule(1);
        this.setTimeFormat(0);
        this.setMethodCodeI(0);
        this.setMethodCodeJ(1);
        this.setMethodCodeF(2);
        this.setMethodCodeK(3);
        this.setMethodCodeL(4);
        this.setMethodCodeC(5);
        this.setMethodCodeQ(6);
        this.setMethodCodeB(7);
        this.setFajrRound(0);
        this.setFormatE(1);
        this.setNoRule(0);
        this.setHalfNightRule(1);
        this.setSeventhRule(2);
        this.setLatitudeRuleAngle(3);
        this.setFormatT(0);
        this.setFormatR(1);
        this.setFormatS(2);
        this.setRawFormat(3);
        this.prayerNames.add("Fajr");
        this.prayerNames.add("Sunrise");
        this.prayerNames.add("Dhuhr");
        this.prayerNames.add("Asr");
        this.prayerNames.add("Sunset");
        this.prayerNames.add("Maghrib");
        this.prayerNames.add("Isha");
        this.noValueText = "-----";
        this.setIterationCount(1);
        this.offsets = new int[7];
        this.offsets[0] = 0;
        this.offsets[1] = 0;
        this.offsets[2] = 0;
        this.offsets[3] = 0;
        this.offsets[4] = 0;
        this.offsets[5] = 0;
        this.offsets[6] = 0;
        this.methodParams = new HashMap<>();
        this.methodParams.put(this.getMethodCodeI(), new double[]{16.0D, 0.0D, 4.0D, 0.0D, 14.0D});
        this.methodParams.put(this.getMethodCodeJ(), new double[]{18.0D, 1.0D, 0.0D, 0.0D, 18.0D});
        this.methodParams.put(this.getMethodCodeF(), new double[]{15.0D, 1.0D, 0.0D, 0.0D, 15.0D});
        this.methodParams.put(this.getMethodCodeK(), new double[]{18.0D, 1.0D, 0.0D, 0.0D, 17.0D});
        this.methodParams.put(this.getMethodCodeL(), new double[]{18.5D, 1.0D, 0.0D, 1.0D, 90.0D});
        this.methodParams.put(this.getMethodCodeC(), new double[]{19.5D, 1.0D, 0.0D, 0.0D, 17.5D});
        this.methodParams.put(this.getMethodCodeQ(), new double[]{17.7D, 0.0D, 4.5D, 0.0D, 14.0D});
        this.methodParams.put(this.getMethodCodeB(), new double[]{18.0D, 1.0D, 0.0D, 0.0D, 17.0D});
    }

    private int getMethodCodeB() {
        return this.methodCodeB;
    }

    private double sunDeclination(double day) {
        return this.sunPosition(day)[0];
    }

    /**
     * Stores the position and zone in fields that every later step reads, so each call overwrites
     * the previous computation's state. Subtracting longitude/360 shifts the day: for longitude 90
     * the Julian day drops by 0.25.
     */
    private ArrayList<String> computeTimes(int year, int month, int day, double latitude, double longitude, double timeZone) {
        this.setLatitude(latitude);
        this.setLongitude(longitude);
        this.setTimeZone(timeZone);
        this.setJulianDay(this.toJulianDate(year, month, day));
        double longitudeFraction = this.getLongitude() / 360.0D;
        this.setJulianDay(this.getJulianDay() - longitudeFraction);
        return this.computeTimesFromTable();
    }

    // Returns {declination, equation of time} for the given Julian day
    private double[] sunPosition(double day) {
        // Days since the reference Julian day; the mean anomaly and mean longitude grow linearly
        // from it and are wrapped into 0-360.
        double daysSinceEpoch = day - 2451545.0D;
        double meanAnomaly = this.normalizeDegrees(357.529D + 0.98560028D * daysSinceEpoch);
        double meanLongitude = this.normalizeDegrees(280.459D + 0.98564736D * daysSinceEpoch);
        // The ecliptic longitude adds two sine terms of the mean anomaly to the mean longitude.
        double eclipticLongitude = this.normalizeDegrees(meanLongitude + 1.915D * this.sinDeg(meanAnomaly) + 0.02D * this.sinDeg(2.0D * meanAnomaly));
        double obliquity = 23.439D - 3.6E-7D * daysSinceEpoch;
        double declination = this.asinDeg(this.sinDeg(obliquity) * this.sinDeg(eclipticLongitude));
        double raNumerator = this.cosDeg(obliquity) * this.sinDeg(eclipticLongitude);
        double raDenominator = this.cosDeg(eclipticLongitude);
        // atan2 keeps the correct quadrant, dividing by 15 turns degrees into hours (360 degrees =
        // 24 h), and normalizeHours then wraps the result into 0-24.
        double rightAscension = this.atan2Deg(raNumerator, raDenominator) / 15.0D;
        rightAscension = this.normalizeHours(rightAscension);
        // Equation of time in hours. It can come out near 24 when meanLongitude and right
        // ascension sit on opposite sides of the 0/360 wrap. noonTime absorbs this with
        // normalizeHours: for example, 12 - 23.98 = -11.98 wraps to 12.02.
        double equationOfTime = meanLongitude / 15.0D - rightAscension;
        return new double[]{declination, equationOfTime};
    }

    private int getMinuteAdjust() {
        return this.minuteAdjust;
    }

    /**
     * Forward gap from one time to another on a 24-hour clock: sunset 18 to sunrise 6 gives 12,
     * not -12.
     */
    private double hoursBetween(double from, double to) {
        return this.normalizeHours(to - from);
    }

    /**
     * Copies as many entries as given. Fewer than seven leaves the rest unchanged, and more than
     * seven throws ArrayIndexOutOfBoundsException.
     */
    private void setOffsets(int[] minutes) {
        for (int i = 0; i < minutes.length; ++i) {
            this.offsets[i] = minutes[i];
        }
    }

    private int getMethodCodeC() {
        return this.methodCodeC;
    }

    private int getRawFormat() {
        return this.rawFormat;
    }

    /**
     * Mutates and returns the same array; offsets are in minutes, so an offset of 30 adds 0.5 h.
     */
    private double[] addMinuteOffsets(double[] times) {
        for (int i = 0; i < times.length; ++i) {
            times[i] = times[i] + this.offsets[i] / 60.0D;
        }
        return times;
    }

    private int getMethodCodeF() {
        return this.methodCodeF;
    }

    private double getJulianDay() {
        return this.julianDay;
    }

    private int getMethodCodeI() {
        return this.methodCodeI;
    }

    private int getMethodCodeJ() {
        return this.methodCodeJ;
    }

    private double getLatitude() {
        return this.latitude;
    }

    private double getLongitude() {
        return this.longitude;
    }

    private int getMethodCodeK() {
        return this.methodCodeK;
    }

    private int getMethodCodeL() {
        return this.methodCodeL;
    }

    private int getNoRule() {
        return this.noRule;
    }

    private int getIterationCount() {
        return this.iterationCount;
    }

    private ArrayList<String> computeForCalendar(Calendar calendar, double latitude, double longitude, double timeZone) {
        // Calendar field 1 is YEAR, 2 is MONTH counted from 0 (hence the +1) and 5 is
        // DAY_OF_MONTH; the calendar's time of day is ignored.
        return this.computeTimes(calendar.get(1), calendar.get(2) + 1,
                calendar.get(5), latitude, longitude, timeZone);
    }

    private int getMethodCodeQ() {
        return this.methodCodeQ;
    }

    private int getFormatR() {
        return this.formatR;
    }

    private int getFormatS() {
        return this.formatS;
    }

    private int getTimeFormat() {
        return this.timeFormat;
    }

    private double getTimeZone() {
        return this.timeZone;
    }

    /**
     * January and February count as months 13 and 14 of the previous year, and the century term
     * adds the Gregorian correction. For 2000/1/1: year 1999, month 13, century 19 and correction
     * -13 give 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
     */
    private double toJulianDate(int year, int month, int day) {
        int adjustedYear = year;
        int adjustedMonth = month;
        if (month <= 2) {
            adjustedYear = year - 1;
            adjustedMonth = month + 12;
        }

        double century = Math.floor(adjustedYear / 100.0D);
        double correction = 2.0D - century + Math.floor(century / 4.0D);
        return Math.floor(365.25D * (adjustedYear + 4716)) + Math.floor(30.6001D * (adjustedMonth + 1)) + day + correction - 1524.5D;
    }

    // Portion of the night used for high-latitude adjustment
    private double latitudeAdjustment(double angle) {
        // The angle rule takes angle/60 of the night, so an 18-degree Fajr angle gives 0.3. Half
        // night gives 0.5, one seventh gives 0.14286, and noRule or any unknown code gives 0.
        if (this.latitudeRule == this.latitudeRuleAngle) {
            return angle / 60.0D;
        }
        if (this.latitudeRule == this.halfNightRule) {
            return 0.5D;
        }
        if (this.latitudeRule == this.seventhRule) {
            return 0.14286D;
        }
        return 0.0D;
    }

    private void setLatitudeRule(int rule) {
        this.latitudeRule = rule;
    }

    private void setLatitudeRuleAngle(int value) {
        this.latitudeRuleAngle = value;
    }

    private void setAsrCode(int value) {
        this.asrCode = value;
    }

    private void setMethodIndex(int value) {
        this.methodIndex = value;
    }

    /**
     * Clamps Fajr, Isha and Maghrib so that each lies no farther from sunrise or sunset than its
     * portion of the night, and fills in any NaN from an unreachable angle. The night runs from
     * sunset (index 4) to sunrise (index 1). Under the half-night rule with sunset 18 and sunrise
     * 6, the night is 12 h and the limit 6 h. A Fajr of 23:00 (7 h before sunrise) or NaN
     * therefore becomes 0:00.
     */
    private double[] applyRuleBounds(double[] times) {
        double nightLength = this.hoursBetween(times[4], times[1]);
        double fajrPortion = this.latitudeAdjustment(this.methodParams.get(this.getMethodIndex())[0]);
        double fajrLimit = fajrPortion * nightLength;
        if (Double.isNaN(times[0]) || this.hoursBetween(times[0], times[1]) > fajrLimit) {
            times[0] = times[1] - fajrLimit;
        }
        // When Isha is given in minutes (flag 1), its portion is based on 18 instead of the table
        // value.
        double ishaFlag = this.methodParams.get(this.getMethodIndex())[3];
        double ishaValue = 18.0D;
        if (ishaFlag == 0.0D) {
            ishaValue = this.methodParams.get(this.getMethodIndex())[4];
        }
        double ishaLimit = this.latitudeAdjustment(ishaValue);
        ishaLimit *= this.hoursBetween(times[4], times[1]);
        if (Double.isNaN(times[6]) || this.hoursBetween(times[4], times[6]) > ishaLimit) {
            times[6] = times[4] + ishaLimit;
        }

        double maghribValue;
        // Maghrib given as an angle (flag 0) uses that angle for its portion; otherwise the
        // portion is based on 4.
        if (this.methodParams.get(this.getMethodIndex())[1] == 0.0D) {
            maghribValue = this.methodParams.get(this.getMethodIndex())[2];
        } else {
            maghribValue = 4.0D;
        }

        double maghribLimit = this.latitudeAdjustment(maghribValue);
        maghribLimit *= this.hoursBetween(times[4], times[1]);
        if (Double.isNaN(times[5]) || this.hoursBetween(times[4], times[5]) > maghribLimit) {
            times[5] = times[4] + maghribLimit;
        }

        return times;
    }

    private void setMethodCodeB(int value) {
        this.methodCodeB = value;
    }

    /**
     * Shifts each time from the place's solar clock to the zone clock by adding timeZone -
     * longitude/15: for longitude 51.4 and zone 3.5 that is +0.073 h, about 4.4 minutes.
     * Minute-based Maghrib and Isha then overwrite their angle results, with Isha counted from the
     * new Maghrib. For example, method code 4 sets Isha to Maghrib + 1.5 h. The latitude rule runs
     * last, so it can clamp these values too.
     */
    private double[] adjustTimes(double[] times) {
        for (int i = 0; i < times.length; ++i) {
            times[i] += this.getTimeZone() - this.getLongitude() / 15.0D;
        }

        times[2] += this.getMinuteAdjust() / 60;
        if (this.methodParams.get(this.getMethodIndex())[1] == 1.0D) {
            times[5] = times[4] + this.methodParams.get(this.getMethodIndex())[2] / 60.0D;
        }

        if (this.methodParams.get(this.getMethodIndex())[3] == 1.0D) {
            times[6] = times[5] + this.methodParams.get(this.getMethodIndex())[4] / 60.0D;
        }

        if (this.getLatitudeRule() != this.getNoRule()) {
            times = this.applyRuleBounds(times);
        }

        return times;
    }

    private void setMinuteAdjust(int value) {
        this.minuteAdjust = value;
    }

    /**
     * The raw format returns String.valueOf of the decimal hours, with no rounding and NaN shown
     * as "NaN". Otherwise exactly seven entries are formatted: formatR gives 12-hour time with
     * am/pm, formatS gives 12-hour time without it, and any other code gives 24-hour time.
     */
    private ArrayList<String> formatTimes(double[] times) {
        ArrayList<String> result = new ArrayList<>();
        if (this.getTimeFormat() == this.getRawFormat()) {
            int count = times.length;

            for (int i = 0; i < count; ++i) {
                result.add(String.valueOf(times[i]));
            }
        } else {
            for (int i = 0; i < 7; ++i) {
                if (this.getTimeFormat() == this.getFormatR()) {
                    result.add(this.formatTime12(times[i], false));
                } else if (this.getTimeFormat() == this.getFormatS()) {
                    result.add(this.formatTime12(times[i], true));
                } else {
                    result.add(this.formatTime24(times[i]));
                }
            }
        }

        return result;
    }

    private void setMethodCodeC(int value) {
        this.methodCodeC = value;
    }

    /**
     * Negating the arccot gives an angle under 90, so hourAngleTime places Asr after noon. Minus
     * its sine is the altitude at which a shadow equals the shadow factor plus the noon shadow
     * tan|lat - declination|, using the declination at the Asr guess.
     */
    private double asrTime(double shadowFactor, double time) {
        double lat = this.getLatitude();
        double declination = this.sunDeclination(this.getJulianDay() + time);
        return this.hourAngleTime(-this.arccotDeg(shadowFactor + this.tanDeg(Math.abs(lat - declination))), time);
    }

    private void setRawFormat(int value) {
        this.rawFormat = value;
    }

    private ArrayList<String> computeTimesFromTable() {
        // Initial guesses in hours. Each refinement pass converts them to day fractions and
        // recomputes every time with the sun's position at that moment.
        double[] times = new double[]{5.0D, 6.0D, 12.0D, 13.0D, 18.0D, 18.0D, 18.0D};

        for (int i = 1; i <= this.getIterationCount(); ++i) {
            times = this.refineTimes(times);
        }

        times = this.adjustTimes(times);
        times = this.addMinuteOffsets(times);
        return this.formatTimes(times);
    }

    private void setFormatE(int value) {
        this.formatE = value;
    }

    /**
     * Local solar noon: 12 minus the equation of time at julianDay plus the given day fraction,
     * wrapped into 0-24.
     */
    private double noonTime(double time) {
        return this.normalizeHours(12.0D - this.sunEquationTime(this.getJulianDay() + time));
    }

    private void setMethodCodeF(int value) {
        this.methodCodeF = value;
    }

    /**
     * Solves for the hour angle where sin(altitude) = -sin(angle). Angles above 90 fall before
     * noon and the rest after it. Fajr with 18 passes 162, whose sine equals sin 18, so the sun is
     * 18 degrees below the horizon and the time is noon minus the hour angle. Math.acos returns
     * NaN when its argument lies outside -1..1, as when the sun never reaches that depression;
     * applyRuleBounds later replaces such values.
     */
    private double hourAngleTime(double angle, double time) {
        double declination = this.sunDeclination(this.getJulianDay() + time);
        double noon = this.noonTime(time);
        double hours = this.acosDeg((-this.sinDeg(angle) - this.sinDeg(declination) * this.sinDeg(this.getLatitude())) / (this.cosDeg(declination) * this.cosDeg(this.getLatitude()))) / 15.0D;
        if (angle > 90.0D) {
            hours = noon + -hours;
        } else {
            hours += noon;
        }

        return hours;
    }

    private void setJulianDay(double value) {
        this.julianDay = value;
    }

    /**
     * Converts the array to day fractions in place, then recomputes each time using its own
     * fraction as the moment for declination and equation of time. Sunrise uses 179.167 = 180 -
     * 0.833, mirroring sunset's 0.833. Maghrib and Isha use the table values as angles; when their
     * flags mark minutes, adjustTimes replaces these results.
     */
    private double[] refineTimes(double[] times) {
        times = this.toDayFractions(times);
        double fajr = this.hourAngleTime(180.0D - this.methodParams.get(this.getMethodIndex())[0], times[0]);
        double sunrise = this.hourAngleTime(179.167D, times[1]);
        double dhuhr = this.noonTime(times[2]);
        // Asr code 0 gives shadow factor 1, and code 1 gives 2.
        double asr = this.asrTime(this.getAsrCode() + 1, times[3]);
        double sunset = this.hourAngleTime(0.833D, times[4]);
        double maghrib = this.hourAngleTime(this.methodParams.get(this.getMethodIndex())[2], times[5]);
        double isha = this.hourAngleTime(this.methodParams.get(this.getMethodIndex())[4], times[6]);
        return new double[]{fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
    }

    private void setMethodCodeI(int value) {
        this.methodCodeI = value;
    }

    private double acosDeg(double value) {
        return this.toDegrees(Math.acos(value));
    }

    private void setMethodCodeJ(int value) {
        this.methodCodeJ = value;
    }

    /**
     * atan2(1, x) gives the arccotangent in 0-180 degrees and stays defined at x = 0, where it
     * returns 90.
     */
    private double arccotDeg(double value) {
        return this.toDegrees(Math.atan2(1.0D, value));
    }

    private void setLatitude(double value) {
        this.latitude = value;
    }

    private double asinDeg(double value) {
        return this.toDegrees(Math.asin(value));
    }

    private void setLongitude(double value) {
        this.longitude = value;
    }

    private double atan2Deg(double y, double x) {
        return this.toDegrees(Math.atan2(y, x));
    }

    private void setMethodCodeK(int value) {
        this.methodCodeK = value;
    }

    /**
     * Divides in place by 24, so 6 h becomes 0.25 day; the caller's array is changed.
     */
    private double[] toDayFractions(double[] times) {
        for (int i = 0; i < 7; ++i) {
            times[i] /= 24.0D;
        }

        return times;
    }

    private void setMethodCodeL(int value) {
        this.methodCodeL = value;
    }

    private double cosDeg(double degrees) {
        return Math.cos(this.toRadians(degrees));
    }

    private void setHalfNightRule(int value) {
        this.halfNightRule = value;
    }

    private double sinDeg(double degrees) {
        return Math.sin(this.toRadians(degrees));
    }

    private void setNoRule(int value) {
        this.noRule = value;
    }

    private double tanDeg(double degrees) {
        return Math.tan(this.toRadians(degrees));
    }

    private void setIterationCount(int value) {
        this.iterationCount = value;
    }

    private double sunEquationTime(double day) {
        return this.sunPosition(day)[1];
    }

    private void setSeventhRule(int value) {
        this.seventhRule = value;
    }

    /**
     * Wraps into 0-360 by removing whole turns: -30 becomes 330 and 725 becomes 5.
     */
    private double normalizeDegrees(double degrees) {
        degrees -= 360.0D * Math.floor(degrees / 360.0D);
        if (degrees < 0.0D) {
            degrees += 360.0D;
        }

        return degrees;
    }

    private void setFajrRound(int value) {
        this.fajrRound = value;
    }

    /**
     * The same wrap on a 24-hour circle: -1.5 becomes 22.5 and 25 becomes 1.
     */
    private double normalizeHours(double hours) {
        hours -= 24.0D * Math.floor(hours / 24.0D);
        if (hours < 0.0D) {
            hours += 24.0D;
        }

        return hours;
    }

    private void setMethodCodeQ(int value) {
        this.methodCodeQ = value;
    }

    /**
     * Adds 1/120 hour (half a minute) before flooring, so times round to the nearest minute. (h +
     * 11) % 12 + 1 turns hour 0 into 12 and 13 into 1, and hours and minutes under 10 get a
     * leading 0. With noSuffix true the am/pm text is left off. Example: 13.5 becomes 13.5083,
     * giving hour 13 and minute 30, printed as "01:30 pm".
     */
    private String formatTime12(double time, boolean noSuffix) {
        if (Double.isNaN(time)) {
            return this.noValueText;
        } else {
            time = this.normalizeHours(time + 0.008333333333333333D);
            int hours = (int) Math.floor(time);
            double minutes = Math.floor((time - hours) * 60.0D);
            String suffix;
            // am/pm is chosen from the 24-hour value before it is folded into 1-12, so 12 counts
            // as pm and 0 as am.
            if (hours >= 12) {
                suffix = "pm";
            } else {
                suffix = "am";
            }

            hours = (hours + 12 - 1) % 12 + 1;
            StringBuilder builder;
            if (noSuffix) {
                if (hours >= 0 && hours <= 9 && minutes >= 0.0D && minutes <= 9.0D) {
                    builder = new StringBuilder();
                    builder.append("0");
                    builder.append(hours);
                    builder.append(":0");
                    builder.append(Math.round(minutes));
                    return builder.toString();
                } else if (hours >= 0 && hours <= 9) {
                    builder = new StringBuilder();
                    builder.append("0");
                    builder.append(hours);
                    builder.append(":");
                    builder.append(Math.round(minutes));
                    return builder.toString();
                } else if (!(minutes < 0.0D) && !(minutes > 9.0D)) {
                    builder = new StringBuilder();
                    builder.append(hours);
                    builder.append(":0");
                    builder.append(Math.round(minutes));
                    return builder.toString();
                } else {
                    builder = new StringBuilder();
                    builder.append(hours);
                    builder.append(":");
                    builder.append(Math.round(minutes));
                    return builder.toString();
                }
            } else if (hours >= 0 && hours <= 9 && minutes >= 0.0D && minutes <= 9.0D) {
                builder = new StringBuilder();
                builder.append("0");
                builder.append(hours);
                builder.append(":0");
                builder.append(Math.round(minutes));
                builder.append(" ");
                builder.append(suffix);
                return builder.toString();
            } else if (hours >= 0 && hours <= 9) {
                builder = new StringBuilder();
                builder.append("0");
                builder.append(hours);
                builder.append(":");
                builder.append(Math.round(minutes));
                builder.append(" ");
                builder.append(suffix);
                return builder.toString();
            } else if (!(minutes < 0.0D) && !(minutes > 9.0D)) {
                builder = new StringBuilder();
                builder.append(hours);
                builder.append(":0");
                builder.append(Math.round(minutes));
                builder.append(" ");
                builder.append(suffix);
                return builder.toString();
            } else {
                builder = new StringBuilder();
                builder.append(hours);
                builder.append(":");
                builder.append(Math.round(minutes));
                builder.append(" ");
                builder.append(suffix);
                return builder.toString();
            }
        }
    }

    private void setFormatR(int value) {
        this.formatR = value;
    }

    /**
     * Same rounding and zero padding as formatTime12 but without folding: 23.995 becomes 24.0033,
     * wraps to 0.0033 and prints as "00:00".
     */
    private String formatTime24(double time) {
        if (Double.isNaN(time)) {
            return this.noValueText;
        } else {
            time = this.normalizeHours(time + 0.008333333333333333D);
            int hours = (int) Math.floor(time);
            double minutes = Math.floor((time - hours) * 60.0D);
            StringBuilder builder;
            if (hours >= 0 && hours <= 9 && minutes >= 0.0D && minutes <= 9.0D) {
                builder = new StringBuilder();
                builder.append("0");
                builder.append(hours);
                builder.append(":0");
                builder.append(Math.round(minutes));
                return builder.toString();
            } else if (hours >= 0 && hours <= 9) {
                builder = new StringBuilder();
                builder.append("0");
                builder.append(hours);
                builder.append(":");
                builder.append(Math.round(minutes));
                return builder.toString();
            } else if (!(minutes < 0.0D) && !(minutes > 9.0D)) {
                builder = new StringBuilder();
                builder.append(hours);
                builder.append(":0");
                builder.append(Math.round(minutes));
                return builder.toString();
            } else {
                builder = new StringBuilder();
                builder.append(hours);
                builder.append(":");
                builder.append(Math.round(minutes));
                return builder.toString();
            }
        }
    }

    private void setFormatS(int value) {
        this.formatS = value;
    }

    private int getLatitudeRule() {
        return this.latitudeRule;
    }

    private void setFormatT(int value) {
        this.formatT = value;
    }

    private int getAsrCode() {
        return this.asrCode;
    }

    private void setTimeFormat(int value) {
        this.timeFormat = value;
    }

    private int getMethodIndex() {
        return this.methodIndex;
    }

    private void setTimeZone(double value) {
        this.timeZone = value;
    }

    /**
     * Works on a fresh PrayerTimes, so the receiver's own fields are neither read nor changed.
     * formatOption 0 gives 12-hour time with am/pm, 1 gives 24-hour time, 2 gives 12-hour time
     * without am/pm and 3 gives raw decimals; unknown values keep the 24-hour default. timeIndex
     * picks Fajr 0, Sunrise 1, Dhuhr 2, Asr 3, Sunset 4, Maghrib 5 or Isha 6, and any other index
     * throws IndexOutOfBoundsException.
     */
    public String getPrayerTime(double latitude, double longitude, double timeZone, int timeIndex, int formatOption, int methodOption, int asrOption, int latitudeOption, String date) {
        PrayerTimes times = new PrayerTimes();
        if (formatOption != 0) {
            if (formatOption != 1) {
                if (formatOption != 2) {
                    if (formatOption == 3) {
                        times.setTimeFormat(times.rawFormat);
                    }
                } else {
                    times.setTimeFormat(times.formatS);
                }
            } else {
                times.setTimeFormat(times.formatT);
            }
        } else {
            times.setTimeFormat(times.formatR);
        }

        // The option order differs from the table keys: options 0-7 select codes 0, 6, 7, 1, 2, 3,
        // 4 and 5, and an unknown option keeps code 0.
        switch (methodOption) {
            case 0:
                times.setMethodIndex(times.methodCodeI);
                break;
            case 1:
                times.setMethodIndex(times.methodCodeQ);
                break;
            case 2:
                times.setMethodIndex(times.methodCodeB);
                break;
            case 3:
                times.setMethodIndex(times.methodCodeJ);
                break;
            case 4:
                times.setMethodIndex(times.methodCodeF);
                break;
            case 5:
                times.setMethodIndex(times.methodCodeK);
                break;
            case 6:
                times.setMethodIndex(times.methodCodeL);
                break;
            case 7:
                times.setMethodIndex(times.methodCodeC);
                break;
            default:
        }

        // asrOption 0 selects code 0 (shadow factor 1) through fajrRound, and 1 selects code 1
        // (factor 2) through formatE; other values keep 0.
        if (asrOption != 0) {
            if (asrOption == 1) {
                times.setAsrCode(times.formatE);
            }
        } else {
            times.setAsrCode(times.fajrRound);
        }

        // latitudeOption values 0-3 map to no rule, half night, one seventh and angle-based; other
        // values keep the constructor's half-night default.
        if (latitudeOption != 0) {
            if (latitudeOption != 1) {
                if (latitudeOption != 2) {
                    if (latitudeOption == 3) {
                        times.setLatitudeRule(times.latitudeRuleAngle);
                    }
                } else {
                    times.setLatitudeRule(times.seventhRule);
                }
            } else {
                times.setLatitudeRule(times.halfNightRule);
            }
        } else {
            times.setLatitudeRule(times.noRule);
        }

        // Dates use the yyyy/MM/dd pattern. On a ParseException the stack trace is printed and the
        // calendar keeps the current date, so the times are computed for today.
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // All seven offsets are zero here, so addMinuteOffsets changes nothing.
        times.setOffsets(new int[7]);
        return times.computeForCalendar(calendar, latitude, longitude, timeZone).get(timeIndex);
    }

    private double toDegrees(double radians) {
        return radians * 180.0D / 3.141592653589793D;
    }

    private double toRadians(double degrees) {
        return degrees * 3.141592653589793D / 180.0D;
    }
}
