/*
 * Wraps a Persian calendar in a FrameLayout. Every constructor runs applyAttributes, which
 * inflates the calendar layout and copies XML attributes into the handler from
 * CalendarHandler.getInstance(context). It then creates a CalendarFragment and puts it into the
 * layout's fragment holder through the host activity's support fragment manager. Later calls go
 * through the same handler: selectDate updates the fragment and notifies the handler's
 * date-selected listener, and the listener setters store their listeners on the handler.
 */
package ir.brarano.persiancalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import calendarres.CalendarIds;
import calendarres.CalendarLayouts;
import calendarres.CalendarStyleables;

import calendarcore.CalendarHandler;

import calendarui.CalendarFragment;

import app.calendar.CalendarUtils;

import calendarlistener.OnDayClickedListener;
import calendarlistener.OnDayLongClickedListener;
import calendarlistener.OnMonthChangedListener;

public class PersianCalendarView extends FrameLayout {
    /**
     * Holds styling values and listeners for the calendar, assigned at the start of
     * applyAttributes; the listener setters and selectDate all depend on it being set.
     */
    private CalendarHandler calendar;

    /**
     * Stays null until applyAttributes creates it, and stays null if reflective creation throws.
     */
    CalendarFragment fragment = null;

    public PersianCalendarView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    /**
     * Applies the configuration from the attributes
     *
     * @param context The context to use
     * @param attrs   Attribute set
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // The handler is fetched before any attribute is read, so every setter below writes into
        // this instance.
        calendar = CalendarHandler.getInstance(context);
        // inflate the view
        Typeface tf;
        LayoutInflater.from(context).inflate(CalendarLayouts.view_calendar, this, true);
        // attrs is null when the one-argument constructor is used, in which case every lookup
        // below returns its supplied default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, CalendarStyleables.PersianCalendarView, 0, 0);

        // The attribute is read as a path inside the app's assets, and the typeface is applied
        // only when the attribute is present and creation returns non-null.
        if (typedArray.hasValue(CalendarStyleables.PersianCalendarView_pcv_typefacePath)) {
            tf = Typeface.createFromAsset(context.getAssets(), typedArray.getString(
                    CalendarStyleables.PersianCalendarView_pcv_typefacePath));
            if (tf != null)
                calendar.setTypeface(tf);
        }

        if (typedArray.hasValue(CalendarStyleables.PersianCalendarView_pcv_headersTypefacePath)) {
            tf = Typeface.createFromAsset(context.getAssets(), typedArray.getString(
                    CalendarStyleables.PersianCalendarView_pcv_headersTypefacePath));
            if (tf != null)
                calendar.setHeadersTypeface(tf);
        }
        // Pixel sizes default to 25 for day text and 20 for headers when the attributes are
        // absent.
        calendar.setFontSize(typedArray.getDimensionPixelSize(
                (CalendarStyleables.PersianCalendarView_pcv_fontSize), 25));
        calendar.setHeadersFontSize(typedArray.getDimensionPixelSize(
                (CalendarStyleables.PersianCalendarView_pcv_headersFontSize), 20));
        // Each remaining lookup passes the handler's current value as the default, so an attribute
        // missing from XML leaves that setting unchanged.
        calendar.setTodayBackground(typedArray.getResourceId(
                (CalendarStyleables.PersianCalendarView_pcv_todayBackground), calendar.getTodayBackground()));
        calendar.setSelectedDayBackground(typedArray.getResourceId(
                (CalendarStyleables.PersianCalendarView_pcv_selectedDayBackground), calendar.getSelectedDayBackground()));
        calendar.setColorDayName(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_colorDayName),
                calendar.getColorDayName()));
        calendar.setColorBackground(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_colorBackground),
                calendar.getColorBackground()));
        calendar.setColorHolidaySelected(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_colorHolidaySelected),
                calendar.getColorHolidaySelected()));
        calendar.setColorHoliday(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_colorHoliday),
                calendar.getColorHoliday()));
        calendar.setColorNormalDaySelected(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_colorNormalDaySelected),
                calendar.getColorNormalDaySelected()));
        calendar.setColorToday(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_colorToday),
                calendar.getColorToday()));
        calendar.setColorNormalDay(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_colorNormalDay),
                calendar.getColorNormalDay()));
        calendar.setColorEventUnderline(typedArray.getColor((CalendarStyleables.PersianCalendarView_pcv_eventUnderlineColor),
                calendar.getColorEventUnderline()));


        // instantiate the calendar fragment
        try {
            // Reflective creation needs a public no-argument constructor; the two checked
            // exceptions are only printed.
            fragment = CalendarFragment.class.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Runs after the color attributes are applied, so an XML background color takes effect
        // here.
        setBackgroundColor(calendar.getColorBackground());
        ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().
                replace(CalendarIds.fragment_holder, fragment, CalendarFragment.class.getName()).commit();
        // The typed array must not be read after it is recycled.
        typedArray.recycle();
    }

    /**
     * @param date Jalali date in the yyyy-MM-dd format
     */
    public void selectDate(String date) {
        String[] subDate;
        int year, month, day;
        // Input must have exactly three dash-separated parts, read as year, month, day; "12-3"
        // gives two parts and is silently ignored, and a non-numeric part throws
        // NumberFormatException from parseInt.
        subDate = date.split("-");

        if (subDate.length == 3) {
            year = Integer.parseInt(subDate[0]);
            month = Integer.parseInt(subDate[1]);
            day = Integer.parseInt(subDate[2]);

            CalendarUtils calendar_ = new CalendarUtils(year, month,
                    day);
            // The fragment is updated first, then the listener receives the same CalendarUtils
            // object, if one is set.
            fragment.selectDate(calendar_);
            if (calendar.getOnDateSelectedListener() != null)
                calendar.getOnDateSelectedListener().onDateSelected(calendar_);
        }
    }

    /**
     * Exposes the handler so callers can change styling or listeners after construction.
     */
    public CalendarHandler getCalendar() {
        return calendar;
    }

    public void setOnDayClickedListener(OnDayClickedListener onDayClickedListener) {
        calendar.setOnDayClickedListener(onDayClickedListener);
    }

    public void setOnDayLongClickedListener(OnDayLongClickedListener onDayLongClickedListener) {
        calendar.setOnDayLongClickedListener(onDayLongClickedListener);
    }

    public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        calendar.setOnMonthChangedListener(onMonthChangedListener);
    }

    /**
     * Constructor used for XML inflation; attrs carries the pcv_ attributes read in
     * applyAttributes.
     */
    public PersianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public PersianCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }
}
