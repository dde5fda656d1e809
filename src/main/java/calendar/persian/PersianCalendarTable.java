/*
 * Converts between Julian day numbers and Persian dates from a precomputed table of year starts,
 * with no astronomy. The static block fills monthStarts once, from year 1206 onward, using a fixed
 * list of leap years. fromJulianDay finds the year by a short forward scan and toJulianDay indexes
 * it directly, both using CalendarUtils for month offsets. Days or years outside the table give
 * null or -1.
 */
package calendar.persian;

import app.calendar.CalendarUtils;

public class PersianCalendarTable {

    /**
     * Julian day of day 1 of each year, 1206 through 1497, one entry per year.
     */
    private static final long[] monthStarts = new long[292];

    static {
        int[] leapYears = new int[]{1210, 1214, 1218, 1222, 1226, 1230, 1234,
                1238, 1243, 1247, 1251, 1255, 1259, 1263, 1267, 1271, 1276,
                1280, 1284, 1288, 1292, 1296, 1300, 1304, 1309, 1313, 1317,
                1321, 1325, 1329, 1333, 1337, 1342, 1346, 1350, 1354, 1358,
                1362, 1366, 1370, 1375, 1379, 1383, 1387, 1391, 1395, 1399,
                1403, 1408, 1412, 1416, 1420, 1424, 1428, 1432, 1436, 1441,
                1445, 1449, 1453, 1457, 1461, 1465, 1469, 1474, 1478, 1482,
                1486, 1490, 1494, 1498};

        // Start of year 1206; each later entry adds 366 when the previous year is in leapYears,
        // else 365, so monthStarts[1] is 2388803.
        monthStarts[0] = 2388438L;
        int leapYearIndex = 0;
        for (int index = 0; index < monthStarts.length - 1; index++) {
            int year = index + 1206;
            monthStarts[index + 1] = monthStarts[index] +
                    (leapYears[leapYearIndex] == year ?
                            366 : 365);

            // Moves to the next leap year once the current one is reached and stays on the last
            // entry; after 1210 it points at 1214.
            if (year >= leapYears[leapYearIndex]) {
                if (leapYearIndex + 1 < leapYears.length)
                    leapYearIndex++;
            }
        }
    }

    public static int[] fromJulianDay(long julianDay) {
        // The last entry itself is accepted and gives day 1 of year 1497.
        if (julianDay < monthStarts[0] ||
                julianDay > monthStarts[monthStarts.length - 1]) {
            return null;
        }

        int index = 0;
        // No year exceeds 366 days, so this start index is at or below the right year and the scan
        // only moves forward; 400 days past the first start begins at index 1 and yields year
        // 1207, day 36.
        for (index = (int) ((julianDay - monthStarts[0]) / 366L);
             index < monthStarts.length - 1; index++) {
            if (julianDay < monthStarts[index + 1]) {
                break;
            }
        }

        int year = index + 1206;
        int dayOfTheYear = (int) (julianDay - monthStarts[index]) + 1;
        int month = CalendarUtils.monthOfDayOfYear(dayOfTheYear);
        int day = dayOfTheYear - CalendarUtils.daysBeforeMonth(month);
        return new int[] {year, month, day};
    }

    public static long toJulianDay(int year, int month, int day) {
        // Years outside 1206 to 1497 have no entry and return -1.
        if (year < 1206 || year > 1206 + monthStarts.length - 1)
            return -1;
        return monthStarts[year - 1206] + CalendarUtils.daysBeforeMonth(month) + day - 1;
    }

}
