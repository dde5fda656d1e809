package converter;

import android.content.Context;

import app.calendar.CalendarUtils;
import app.calendar.HijriDate;
import app.prefs.AppPreferences;

public class DateConverter {
    /** The Hijri date of a Jalali date, moved by the user's Hijri offset as the date converter does. */
    public static HijriDate convert(Context context, CalendarUtils date) {
        HijriDate hijri = new HijriDate(date.getJulianDay());
        int offset = AppPreferences.getOwghatArabicEdit(context);
        if (offset != 0)
            hijri.addDays(offset, false);
        return hijri;
    }
}
