/*
 * Converts between Julian day numbers and Persian year, month, day by locating the vernal equinox,
 * where solar longitude is zero. Solar longitude comes from polynomial series in Julian centuries
 * plus aberration and two periodic terms. Each test moment is local noon at longitude 52.5
 * degrees, corrected by an equation-of-time term. firstDayOfYear estimates the last equinox before
 * a day and scans nearby days for the year start, and both public conversions build on it, with
 * CalendarUtils supplying month offsets. Every member is static and nothing is kept between calls.
 */
package calendar.persian;

import app.calendar.CalendarUtils;
import app.calendar.DegreeMath;
import app.calendar.GregorianDate;

import static java.lang.Math.abs;
import static java.lang.Math.copySign;
import static java.lang.Math.floor;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

public class PersianCalendar {
  private static final long epoch1810Day = new GregorianDate(1810, 1, 1).getJulianDay() - 1721426L;
  private static final long epoch1900Day = new GregorianDate(1900, 1, 1).getJulianDay() - 1721426L;

  private static final double[] deltaTLowCoefficients = new double[] {-2.0E-5,2.97E-4,0.025184,-0.181133,0.553040,-0.861938,0.677066,-0.212591};
  private static final double[] deltaTHighCoefficients = new double[] {-9.0E-6,0.003844,0.083563,0.865736,4.867575,15.845535,31.332267,38.291999,28.316289,11.636204,2.043794};
  /**
   * From here on each array lists coefficients constant term first, as evaluatePolynomial expects,
   * and is evaluated in Julian centuries.
   */
  private static final double[] meanElongationCoefficients = new double[] {8.118780842,-0.005092142,0.003336121,-2.66484E-5};
  private static final double[] ascendingNodeCoefficients = new double[] {196.58333,-4.0675,0.0219167};
  private static final double[] sunMeanLongitudeCoefficients = new double[] {280.46645,36000.76983,3.032E-4};
  private static final double[] sunMeanAnomalyCoefficients = new double[] {357.52910,35999.05030,-1.559E-4,-4.8E-7};
  private static final double[] eccentricityCoefficients = new double[] {0.016708617,-4.2037E-5,-1.236E-7};
  /**
   * Converted from degrees, arcminutes and arcseconds; negative seconds with zero degrees and
   * minutes give small negative degree values.
   */
  private static final double[] obliquityCoefficients = new double[] {dmsToDegrees(23,26,21.448),dmsToDegrees(0,0,-46.8150),dmsToDegrees(0,0,-5.9E-4),dmsToDegrees(0,0,0.00181300)};
  private static final double[] nutationLongitudeCoefficients = new double[] {124.90,-1934.134,2.063E-3};
  private static final double[] lunarPerigeeCoefficients = new double[] {201.11,72001.5377,5.7E-4};

  /**
   * Aberration in degrees: a constant offset plus a small cosine term of the centuries count.
   */
  private static double aberration(double c) {
    return 9.74e-5 * Math.cos(Math.toRadians(177.63 + 35999.01848 * c)) - 0.005575;
  }

  /**
   * Shifts date by the equation-of-time term sampled at date minus longitude/360 days; longitude
   * 52.5 samples about 0.1458 days earlier.
   */
  private static double ephemerisCorrection(double date, double longitude) {
    return date - sunEquationTerm(date - degreesToTurns(longitude));
  }

  /**
   * Mean longitude polynomial plus aberration and lunarPerturbation, wrapped into [-180, 180) so
   * callers can take signed differences from a target longitude.
   */
  private static double apparentSolarLongitude(double c) {
    double capT = julianCenturies(c);
    return wrapDegrees180(282.7771834 +
        36000.76953744 * capT +
        0.000005729577951308232 * deltaT(capT) +
        aberration(capT) +
        lunarPerturbation(capT));
  }

  /**
   * Equation-of-time series in y = tan squared of half the obliquity, eccentricity e, mean
   * longitude l and anomaly m; dividing by 2 pi turns radians into fractions of a day.
   */
  private static double sunEquationTerm(double c) {
    double capT = julianCenturies(c);
    double l = evaluatePolynomial(sunMeanLongitudeCoefficients, capT);
    double m = evaluatePolynomial(sunMeanAnomalyCoefficients, capT);
    double e = evaluatePolynomial(eccentricityCoefficients, capT);
    double y = DegreeMath.tanDeg(obliquity(capT)/2.0);
    y = y * y;
    double term = ( y                     * DegreeMath.sinDeg(2.0 * l)
        - 2.0 * e             * DegreeMath.sinDeg(m)
        + 4.0 * e * y         * DegreeMath.sinDeg(m) * DegreeMath.cosDeg(2.0 * l)
        - (0.5 * pow(y, 2))   * DegreeMath.sinDeg(4.0 * l)
        - (1.25 * pow(e, 2))  * DegreeMath.sinDeg(2.0 * m) ) / (2.0 * Math.PI);
    // copySign(0.5, abs(term)) is always +0.5, so only values above half a day are capped.
    return min(copySign(0.5, abs(term)), term);
  }

  /**
   * Estimates the moment at or before alquerque when longitude equals solarLong: steps back r days
   * per degree already passed, then refines once with a signed difference. If longitude at
   * alquerque is 10 degrees past the target, the first estimate lies about 10.15 days earlier.
   */
  private static double findSolarTerm(double solarLong, double alquerque) {
    // days per degree of solar longitude
    double r = 1.0145616361111112;
    double i = alquerque - r * positiveDegrees(wrapDegrees180(apparentSolarLongitude(alquerque) - solarLong));
    // min keeps the refined estimate from moving past alquerque.
    return min(alquerque, i - r * wrapDegrees180(apparentSolarLongitude(i) - solarLong));
  }

  /**
   * Year is the rounded count of 365.242189-day years from day 226895 to the located year start,
   * plus one; aam is the 1-based day of year, so dd equal to toJulianDay(year, 1, 1) gives 1.
   */
  public static int[] fromJulianDay(long dd) {
    int ymGuess = (int) floor((firstDayOfYear(dd - 1721425L) - 226895L) / 365.242189 + 0.5) + 1;
    long aam = (dd + 1) - toJulianDay(ymGuess, 1, 1);
    // The month's preceding days are subtracted to leave the day of month.
    int mm = CalendarUtils.monthOfDayOfYear((int) aam);
    int dm = (int) aam - CalendarUtils.daysBeforeMonth(mm);
    return new int[] {ymGuess, mm, dm};
  }

  /**
   * Maps any angle into [-180, 180): 190 becomes wrap360(370) - 180 = -170.
   */
  private static double wrapDegrees180(double alpha) {
    return wrapDegrees360(alpha + 180.0) - 180.0;
  }

  /**
   * Noon of day c (c + 0.5) corrected by the equation-of-time term, minus the longitude as a
   * fraction of a day.
   */
  private static double dynamicTimeOffset(double c, double alpha) {
    return ephemerisCorrection(c + 0.5, alpha) -
        degreesToTurns(alpha);
  }

  private static double ephemerisCorrectedTime(double c) {
    return dynamicTimeOffset(c, wrapDegrees180(52.5));
  }

  private static double lunarPerturbation(double c) {
    double d = evaluatePolynomial(nutationLongitudeCoefficients, c);
    double m = evaluatePolynomial(lunarPerigeeCoefficients, c);
    return -0.004778 * sin(Math.toRadians(d)) -
        0.0003667 * sin(Math.toRadians(m));
  }

  private static double obliquity(double c) {
    return evaluatePolynomial(obliquityCoefficients, c);
  }

  /**
   * Estimates the equinox before day's reference moment, then tests three consecutive days
   * starting the day before it; the first whose moment has longitude in [0, 2] stops the scan and
   * the day before it is returned. With no match the result is the estimate's floor plus one.
   */
  private static long firstDayOfYear(long day) {
    long dmm = (long) floor(findSolarTerm(0.0,
        ephemerisCorrectedTime(day))) - 1;
    long k = dmm + 3;
    long i = dmm;
    for (; i != k; i++) {
      double J = ephemerisCorrectedTime(i);
      double solarLong = apparentSolarLongitude(J);
      // At about one degree per day, this window catches the first noon after longitude crosses
      // zero.
      if (solarLong >= 0.0 && solarLong <= 2.0)
        break;
    }
    return i - 1;
  }

  /**
   * Sums asia[i] times sindex to the i with a running power; {1, 2, 3} at 2 gives 1 + 4 + 12 = 17.
   */
  private static double evaluatePolynomial(double[] asia, double sindex) {
    double sikoko = asia[0];
    double ldex = 1.0;
    for (int i = 1; i < asia.length; i++) {
      ldex *= sindex;
      sikoko += asia[i] * ldex;
    }
    return sikoko;
  }

  /**
   * Probes about 180 days past the mean start of year yyyy, so firstDayOfYear searches back to the
   * equinox that opened that year.
   */
  public static long toJulianDay(int yyyy, int m, int d) {
    int mdays = CalendarUtils.daysBeforeMonth(m) + d - 1;
    // Truncated mean-year days before year yyyy; year 1 gives 0.
    int ydays = (int) (365.242189 * (yyyy - 1));

    // first day of the target year plus the days elapsed within it
    return firstDayOfYear(((ydays + 226895L) + 180)) + mdays
        + 1721426L;
  }

  /**
   * 23, 26, 21.448 gives 23 + 26/60 + 21.448/3600 degrees.
   */
  private static double dmsToDegrees(int d, int m, double s) {
    return ((s / 60.0 + m) / 60.0 + d);
  }

  private static double degreesToTurns(double x) {
    return x / 360.0;
  }

  /**
   * Adds 360 once, enough for inputs in [-180, 180), giving [0, 360).
   */
  private static double positiveDegrees(double x) {
    return x < 0.0 ? x + 360.0 : x;
  }

  /**
   * Centuries from day 730120.5: that day maps to 0, and 36525 days later to 1.
   */
  private static double julianCenturies(double c) {
    return (c - 730120.5) / 36525.0;
  }

  /**
   * Java's % keeps the dividend's sign, so -30 stays -30 and then becomes 330; results lie in [0,
   * 360).
   */
  private static double wrapDegrees360(double matrixA) {
    double m = matrixA % 360.0;
    return m >= 0.0 ? m : m + 360.0;
  }

  private static double deltaT(double capT) {
    return 0.0;
  }
}
