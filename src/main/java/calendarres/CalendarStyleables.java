/*
 * Re-exports the app's PersianCalendarView attribute array and its index constants under this
 * package, so the calendar view code can read its XML attributes without importing the app's R.
 */
package calendarres;

import com.negahetazheco.brarano.R;

/** Attributes of PersianCalendarView, taken from the app's R. */
public class CalendarStyleables {
    /**
     * This is the attribute id array handed to obtainStyledAttributes. The int constants below are
     * positions in this array, not attribute ids, and they index the TypedArray it returns.
     */
    public static final int[] PersianCalendarView = R.styleable.PersianCalendarView;
    /**
     * Each constant takes its value from its R.styleable counterpart at compile time. A new
     * attribute therefore needs a matching attr in the app's declare-styleable and a line here.
     */
    public static final int PersianCalendarView_pcv_typefacePath = R.styleable.PersianCalendarView_pcv_typefacePath;
    public static final int PersianCalendarView_pcv_headersTypefacePath = R.styleable.PersianCalendarView_pcv_headersTypefacePath;
    public static final int PersianCalendarView_pcv_fontSize = R.styleable.PersianCalendarView_pcv_fontSize;
    public static final int PersianCalendarView_pcv_headersFontSize = R.styleable.PersianCalendarView_pcv_headersFontSize;
    public static final int PersianCalendarView_pcv_todayBackground = R.styleable.PersianCalendarView_pcv_todayBackground;
    public static final int PersianCalendarView_pcv_selectedDayBackground = R.styleable.PersianCalendarView_pcv_selectedDayBackground;
    public static final int PersianCalendarView_pcv_colorDayName = R.styleable.PersianCalendarView_pcv_colorDayName;
    public static final int PersianCalendarView_pcv_colorBackground = R.styleable.PersianCalendarView_pcv_colorBackground;
    public static final int PersianCalendarView_pcv_colorHolidaySelected = R.styleable.PersianCalendarView_pcv_colorHolidaySelected;
    public static final int PersianCalendarView_pcv_colorHoliday = R.styleable.PersianCalendarView_pcv_colorHoliday;
    public static final int PersianCalendarView_pcv_colorNormalDaySelected = R.styleable.PersianCalendarView_pcv_colorNormalDaySelected;
    public static final int PersianCalendarView_pcv_colorToday = R.styleable.PersianCalendarView_pcv_colorToday;
    public static final int PersianCalendarView_pcv_colorNormalDay = R.styleable.PersianCalendarView_pcv_colorNormalDay;
    public static final int PersianCalendarView_pcv_eventUnderlineColor = R.styleable.PersianCalendarView_pcv_eventUnderlineColor;
}
