/*
 * Holds one shared calendar state for the process. It keeps the typefaces, pixel font sizes,
 * drawable ids and colours that the month grid paints with, the four listeners the grid notifies,
 * and the lookup of a day's events. The grid fetches the instance through getInstance, reads the
 * look on each redraw and asks getEvents for every day cell, so a setter takes effect on the next
 * redraw. Typefaces start null and font sizes 0 until they are set.
 */
package calendarcore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.List;

import app.calendar.CalendarEntry;
import app.calendar.CalendarUtils;
import app.calendar.GregorianDate;
import app.calendar.HijriDate;
import app.prefs.AppPreferences;
import calendarlistener.OnDateSelectedListener;
import calendarlistener.OnDayClickedListener;
import calendarlistener.OnDayLongClickedListener;
import calendarlistener.OnMonthChangedListener;
import converter.DateConverter;

/**
 * State of the month calendar shared by PersianCalendarView and its CalendarFragment: look,
 * listeners, today and the events of a day.
 */
public class CalendarHandler {
    /**
     * Created by the first getInstance call and then kept in this static field; nothing here
     * clears it.
     */
    private static CalendarHandler instance;
    /**
     * The application context, so the shared instance holds on to no screen. getEvents reads the
     * preferences and the event array through it.
     */
    private final Context context;

    private Typeface typeface;
    private Typeface headersTypeface;
    private int fontSize;
    private int headersFontSize;
    /**
     * These are drawable resource ids for cell backgrounds, not colours. When a day is both
     * selected and today, the grid uses the selected background.
     */
    private int todayBackground = R.drawable.calendar_today_background;
    private int selectedDayBackground = R.drawable.calendar_selected_background;
    /**
     * Colours are packed ARGB ints. colorDayName is also the first text colour of every cell, and
     * day cells then replace it.
     */
    private int colorDayName = Color.GRAY;
    private int colorBackground = Color.TRANSPARENT;
    private int colorHolidaySelected = Color.WHITE;
    private int colorHoliday = Color.RED;
    private int colorNormalDaySelected = Color.WHITE;
    private int colorToday = Color.BLACK;
    private int colorNormalDay = Color.BLACK;
    private int colorEventUnderline = Color.BLUE;

    /**
     * These stay null until set, and the fragment checks each one for null before calling it.
     */
    private OnDateSelectedListener onDateSelectedListener;
    private OnDayClickedListener onDayClickedListener;
    private OnDayLongClickedListener onDayLongClickedListener;
    private OnMonthChangedListener onMonthChangedListener;

    private CalendarHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CalendarHandler getInstance(Context context) {
        // The context of the first call decides the instance; the contexts of later calls are
        // ignored.
        if (instance == null)
            instance = new CalendarHandler(context);
        return instance;
    }

    public CalendarUtils getToday() {
        // Built anew on each call from the Julian day of a no-argument GregorianDate, so the
        // result is not cached between calls.
        return new CalendarUtils(new GregorianDate().getJulianDay());
    }

    public String getMonthName(CalendarUtils date) {
        return date.getMonthName();
    }

    /**
     * Events of the day from R.array.calendar_events ("type|month|day|title|holiday"), of the types
     * chosen in the calendar settings. Iran and Ancient events follow the Jalali date, Islamic ones
     * the Hijri date and International ones the Gregorian date.
     */
    public List<CalendarEntry> getEvents(CalendarUtils date) {
        List<CalendarEntry> events = new ArrayList<>();
        // The preference is a string of type names, each with a comma before it. A row counts only
        // when its type, with a leading comma, appears in that string.
        String types = AppPreferences.getShowEventsType(context);
        // The Hijri and Gregorian forms of the day are worked out once, before the loop, because
        // any row may need either one.
        HijriDate hijri = DateConverter.convert(context, date);
        GregorianDate gregorian = new GregorianDate(date.getJulianDay());
        for (String row : context.getResources().getStringArray(R.array.calendar_events)) {
            String[] f = row.split("\\|");
            if (!types.contains("," + f[0]))
                continue;
            // Each row needs at least five fields and integer month and day fields, or this line
            // throws.
            int month = Integer.parseInt(f[1]), day = Integer.parseInt(f[2]);
            boolean holiday = "1".equals(f[4]);
            // Example: the row "Islamic|9|21|title|1" matches the day whose Hijri date is month 9,
            // day 21, and marks it as a holiday. International rows compare the Gregorian month
            // and day, and every other type, such as Iran or Ancient, compares the Jalali month
            // and day of date.
            if (f[0].equals("Islamic")) {
                if (hijri.getMonth() == month && hijri.getDay() == day)
                    events.add(new CalendarEntry(hijri, f[3], "", holiday));
            } else if (f[0].equals("International")) {
                if (gregorian.getMonth() == month && gregorian.getDay() == day)
                    events.add(new CalendarEntry(gregorian, f[3], "", holiday));
            } else if (date.getMonth() == month && date.getDay() == day) {
                // Each entry carries the date in the calendar whose month and day matched, with an
                // empty second text.
                events.add(new CalendarEntry(date, f[3], "", holiday));
            }
        }
        // The list is empty when no row matches. When several rows fall on the same day they are
        // all included, in array order.
        return events;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getHeadersTypeface() {
        return headersTypeface;
    }

    public void setHeadersTypeface(Typeface headersTypeface) {
        this.headersTypeface = headersTypeface;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getHeadersFontSize() {
        return headersFontSize;
    }

    public void setHeadersFontSize(int headersFontSize) {
        this.headersFontSize = headersFontSize;
    }

    public int getTodayBackground() {
        return todayBackground;
    }

    public void setTodayBackground(int todayBackground) {
        this.todayBackground = todayBackground;
    }

    public int getSelectedDayBackground() {
        return selectedDayBackground;
    }

    public void setSelectedDayBackground(int selectedDayBackground) {
        this.selectedDayBackground = selectedDayBackground;
    }

    public int getColorDayName() {
        return colorDayName;
    }

    public void setColorDayName(int colorDayName) {
        this.colorDayName = colorDayName;
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public void setColorBackground(int colorBackground) {
        this.colorBackground = colorBackground;
    }

    public int getColorHolidaySelected() {
        return colorHolidaySelected;
    }

    public void setColorHolidaySelected(int colorHolidaySelected) {
        this.colorHolidaySelected = colorHolidaySelected;
    }

    public int getColorHoliday() {
        return colorHoliday;
    }

    public void setColorHoliday(int colorHoliday) {
        this.colorHoliday = colorHoliday;
    }

    public int getColorNormalDaySelected() {
        return colorNormalDaySelected;
    }

    public void setColorNormalDaySelected(int colorNormalDaySelected) {
        this.colorNormalDaySelected = colorNormalDaySelected;
    }

    public int getColorToday() {
        return colorToday;
    }

    public void setColorToday(int colorToday) {
        this.colorToday = colorToday;
    }

    public int getColorNormalDay() {
        return colorNormalDay;
    }

    public void setColorNormalDay(int colorNormalDay) {
        this.colorNormalDay = colorNormalDay;
    }

    public int getColorEventUnderline() {
        return colorEventUnderline;
    }

    public void setColorEventUnderline(int colorEventUnderline) {
        this.colorEventUnderline = colorEventUnderline;
    }

    public OnDateSelectedListener getOnDateSelectedListener() {
        return onDateSelectedListener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public OnDayClickedListener getOnDayClickedListener() {
        return onDayClickedListener;
    }

    public void setOnDayClickedListener(OnDayClickedListener onDayClickedListener) {
        this.onDayClickedListener = onDayClickedListener;
    }

    public OnDayLongClickedListener getOnDayLongClickedListener() {
        return onDayLongClickedListener;
    }

    public void setOnDayLongClickedListener(OnDayLongClickedListener onDayLongClickedListener) {
        this.onDayLongClickedListener = onDayLongClickedListener;
    }

    public OnMonthChangedListener getOnMonthChangedListener() {
        return onMonthChangedListener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        this.onMonthChangedListener = onMonthChangedListener;
    }
}
