package calendar;

import android.icu.util.IslamicCalendar;
import android.icu.util.TimeZone;
import android.os.Build;

/** Hijri date of a Julian day through ICU's Islamic calendar; null before API 24. */
public class IcuHijriConverter {
    public int[] jdnToHijri(long jdn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return null;
        IslamicCalendar calendar = new IslamicCalendar(TimeZone.GMT_ZONE);
        // JDN 2440588 is 1970-01-01; noon keeps the day inside the same civil date.
        calendar.setTimeInMillis((jdn - 2440588L) * 86400000L + 43200000L);
        return new int[] {calendar.get(IslamicCalendar.YEAR), calendar.get(IslamicCalendar.MONTH) + 1,
                calendar.get(IslamicCalendar.DAY_OF_MONTH)};
    }
}
