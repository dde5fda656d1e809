/*
 * Converts one date between the Shamsi, Hijri and Gregorian calendars, using a single Julian day
 * number, currentJdn, as the shared state. The pickers and the year field change year, month or
 * day in the chosen calendar. updateJdn then turns those fields into currentJdn, and refreshUi
 * reads currentJdn back out into all three calendars, rewriting year, month, day, weekdayName and
 * every view. Changing only the calendar type skips updateJdn, so the same day is shown again in
 * the new calendar. savedJdn is set once in onCreate and is the fixed point the day count is
 * measured from.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.CalendarUtils;
import calendar.DateDifference;
import app.calendar.GregorianDate;
import app.calendar.HijriDate;

import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog.OptionItem;
import com.negahetazheco.brarano.R;

import persiancalendar.PersianDate;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import app.prefs.AppPreferences;

import app.util2.DebugLog;

public class ActivityDateConverter extends NAppCompatActivity {
    /**
     * Holder whose fields ViewInjector fills in onCreate. No other code here assigns them, so they
     * can be used only after inject().
     */
    private class DateConverterViews {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
        LinearLayout llCalendarType;
        LinearLayout llCalendarMonth;
        LinearLayout llCalendarDay;
        TextView tvCalendarType;
        EditText etCalendarYear;
        TextView tvCalendarMonth;
        TextView tvCalendarDay;
        TextView tvSelectedDate;
        TextView tvConvertedDate1;
        TextView tvConvertedDate2;
        TextView tvKabise;
        TextView tvCalculateDaysBetween;
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// views
//----------------------------------------------------------------------------------------------------------
    private DateConverterViews  views;

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// data members
//----------------------------------------------------------------------------------------------------------
    private String[]        calendarTypes    = {"هجری شمسی", "هجری قمری", "میلادی"};
    /**
     * Each month-name array has twelve entries and is indexed by month - 1. refreshUi,
     * showMonthPicker and showConvertedDate pick an array by calendarType, and a month of 0 or
     * above 12 would index out of range.
     */
    private String[]        persianMonthNames = {"فروردین","اردیبهشت","خرداد","تیر","مرداد","شهریور","مهر","آبان","آذر","دی","بهمن","اسفند"};
    private String[]        hijriMonthNames  = {"محرم", "صفر", "ربیع الاول", "ربیع الثانی", "جمادل الاوی", "جمادی الثانی", "رجب", "شعبان", "رمضان", "شوال", "ذیقعده", "ذیحجه"};
    private String[]        englishMonthNames = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    /**
     * Index into calendarTypes and the value the type picker returns. 0 uses CalendarUtils, 1 uses
     * HijriDate, and any other value uses GregorianDate.
     */
    private int             calendarType     = 0;
    /**
     * year, month and day belong to the calendar picked by calendarType, and month is 1-based.
     * refreshUi rewrites all three from currentJdn, so after each refresh they describe
     * currentJdn.
     */
    private int             year              = 0;
    private int             month             = 0;
    private int             day               = 1;
    private String          weekdayName      = "";
    private PersianDate     persianDate      = new PersianDate();
    /**
     * currentJdn is the date on screen. savedJdn stays at its onCreate value and is the start
     * point of the day count in refreshUi.
     */
    private long            currentJdn       = 0;
    private long            savedJdn         = 0;
    /**
     * True only while refreshUi writes the year field. This makes the TextWatcher ignore that
     * write instead of feeding it back through updateJdn and refreshUi.
     */
    boolean                 updatingYearText = false;

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// methods
//----------------------------------------------------------------------------------------------------------
private void setupActionBar() {
    views.txtActionBarTitle.setText(getString(R.string.date_convertor));
    // The back image goes through onBackClicked, which only calls onBackPressed.
    views.imgActionBarBack.setOnClickListener(this::onBackClicked);
}
//----------------------------------------------------------------------------------------------------------
private void updateJdn(){
    // A day kept from a longer month, or Feb 29 after a year change, moves to the month's last day.
    day = Math.min(day, daysInMonth());
    // Each branch builds the date in the current calendar from year, month and day and takes its
    // Julian day.
    if (calendarType == 0) {
        currentJdn = new CalendarUtils(year, month, day).getJulianDay();
    } else if(calendarType == 1) {
        // For Hijri input, the int stored under OwghatArabicEdit is added to the Julian day. For
        // example, 1 moves the result one day later.
        currentJdn = new HijriDate(year, month, day).getJulianDay() + getArabicOffset();
    } else {
        currentJdn = new GregorianDate(year, month, day).getJulianDay();
    }
}
//----------------------------------------------------------------------------------------------------------
/**
 * Days in the picked month. Calendar 0: months 1–6 have 31 days, 7–11 have 30 and 12 has 29, or 30
 * in a leap year. Calendar 1: always 30. Calendar 2: 30 for months 4, 6, 9 and 11, February 28 or
 * 29, and 31 for the rest.
 */
private int daysInMonth() {
    if (calendarType == 0)
        return month <= 6 ? 31 : month <= 11 || new CalendarUtils(year, 12, 1).isLeapYear() ? 30 : 29;
    if (calendarType == 1)
        return 30;
    // Only the year matters for the leap test, so January 1 of that year is enough.
    if (month == 2)
        return new GregorianDate(year, 1, 1).isLeapYear() ? 29 : 28;
    return month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31;
}
//----------------------------------------------------------------------------------------------------------
private void refreshUi(){

    DebugLog.print("currentJdn "+currentJdn);
    DebugLog.print("selectedDate "+year+"-"+month+"-"+day);

    //--------------------------------------
    int arabicOffset = getArabicOffset();

    //--------------------------------------
    String[] yearItems1;
    String[] yearItems2;
    String[] yearItems3;
    String date2      = "";
    String date1      = "";
    boolean kabiseFlag  = false;
    HijriDate hijriDate = null;
    GregorianDate gregorianDate = null;
    CalendarUtils shamsiDate = null;

    // Each branch does four things. It loads the selected calendar's day, month, year and weekday
    // from currentJdn. It takes that calendar's month names as yearItems1 and the other two
    // calendars' names for the converted lines. It fills date1 and date2 with those two calendars
    // as slash-separated strings.
    if (calendarType == 0) {
        yearItems1 = persianMonthNames;
        yearItems2 = hijriMonthNames;
        yearItems3 = englishMonthNames;

        shamsiDate    = new CalendarUtils(currentJdn);
        weekdayName   = shamsiDate.getWeekdayName();
        // Overwriting day, month and year here keeps them in step with currentJdn, for example
        // right after a calendar type change.
        day           = shamsiDate.getDay();
        month         = shamsiDate.getMonth();
        year          = shamsiDate.getYear();

        hijriDate = new HijriDate(currentJdn);
        if (arabicOffset != 0)
            hijriDate.addDays(arabicOffset, false);

        gregorianDate = new GregorianDate(currentJdn);
        // The '-' separators in toString become '/' so that showConvertedDate can split on '/'.
        date1 = hijriDate.toString().replace("-", "/");
        // Built directly as year/month/day from the GregorianDate getters.
        date2 = gregorianDate.getYear()+"/"+gregorianDate.getMonth()+"/"+gregorianDate.getDay();
        // In all three branches the leap flag comes from the Shamsi year, whichever calendar is
        // selected.
        kabiseFlag  = shamsiDate.isLeapYear();

    } else if (calendarType == 1) {
        yearItems1 = hijriMonthNames;
        yearItems2 = persianMonthNames;
        yearItems3 = englishMonthNames;

        hijriDate = new HijriDate(currentJdn);
        if (arabicOffset != 0)
            hijriDate.addDays(arabicOffset, false);

        weekdayName = hijriDate.getWeekdayName();
        day         = hijriDate.getDay();
        month       = hijriDate.getMonth();
        year        = hijriDate.getYear();

        gregorianDate = new GregorianDate(currentJdn);
        shamsiDate = new CalendarUtils(currentJdn);

        date1 = shamsiDate.toString().replace("-", "/");
        date2 = gregorianDate.getYear()+"/"+gregorianDate.getMonth()+"/"+gregorianDate.getDay();
        kabiseFlag  = shamsiDate.isLeapYear();

    } else {
        yearItems1 = englishMonthNames;
        yearItems2 = persianMonthNames;
        yearItems3 = hijriMonthNames;

        gregorianDate  = new GregorianDate(currentJdn);
        weekdayName = gregorianDate.getWeekdayName();
        day         = gregorianDate.getDay();
        month       = gregorianDate.getMonth();
        year        = gregorianDate.getYear();

        hijriDate = new HijriDate(currentJdn);
        if (arabicOffset != 0)
            hijriDate.addDays(arabicOffset, false);

        shamsiDate = new CalendarUtils(currentJdn);

        date1 = shamsiDate.toString().replace("-", "/");
        date2 = hijriDate.toString().replace("-", "/");
        kabiseFlag  = shamsiDate.isLeapYear();
    }

    //--------------------------------------
    DebugLog.print("currentJdn2 "+currentJdn);
    DebugLog.print("selectedDate2 "+year+"-"+month+"-"+day);

    //--------------------------------------
    long numDaysB = 0;
    views.tvCalendarType.setText(calendarTypes[calendarType]);

    // The flag brackets the setText call so the TextWatcher in onCreate skips this write.
    updatingYearText = true;
    views.etCalendarYear.setText(String.valueOf(year));
    updatingYearText = false;

    // month is 1-based, hence the - 1 when picking its name.
    views.tvCalendarMonth.setText(yearItems1[month-1]);
    views.tvCalendarDay.setText(String.valueOf(day));
    // Any exception from the two converted lines is printed and refreshUi goes on, leaving those
    // two views with their previous text.
    try {
        showConvertedDate(date1, yearItems2, views.tvConvertedDate1);
        showConvertedDate(date2, yearItems3, views.tvConvertedDate2);
    } catch (Exception e) {
        e.printStackTrace();
    }

    // Days from savedJdn to the shown date, with both dates built in the current calendar. Only
    // the sign and the absolute value are used below.
    if (calendarType == 0) {
        numDaysB = DateDifference.daysBetween(new CalendarUtils(savedJdn), shamsiDate);
    } else if (calendarType == 1) {
        numDaysB = DateDifference.daysBetween(new HijriDate(savedJdn), new HijriDate(currentJdn));
    } else {
        numDaysB = DateDifference.daysBetween(new GregorianDate(savedJdn), gregorianDate);
    }

    // Built from the fields set above, so it always matches currentJdn.
    final StringBuilder selectedCalendar = new StringBuilder()
            .append(weekdayName)
            .append(" ")
            .append(day)
            .append(" ")
            .append(yearItems1[month - 1])
            .append(" ")
            .append(year);

    views.tvKabise.setVisibility(kabiseFlag?View.VISIBLE:View.GONE);
    views.tvSelectedDate.setText(selectedCalendar.toString());
    // A positive count picks date_between_next. Zero or a negative count picks date_between_prev.
    // Both get the absolute value, so -3 shows the prev string with 3.
    views.tvCalculateDaysBetween.setText(
            getString(
                    numDaysB > 0 ? R.string.date_between_next : R.string.date_between_prev,
                    Math.abs(numDaysB)
            )
    );
}
//----------------------------------------------------------------------------------------------------------
private void showConvertedDate(String dateString, String[] yearItems, TextView textView) {
    // Needs exactly three slash fields, each a positive integer; otherwise the dashed placeholder
    // is shown.
    final String[] parts = dateString.split("/");

    if (parts.length == 3 && isValidDate(parts)) {
        // Prints the third field, then the month name of the second, then the first. '2024/3/15'
        // with English names gives '15 March 2024'.
        final String year = parts[2];
        // The second field is a 1-based index. A value above twelve throws here, and refreshUi
        // catches it.
        final String month = yearItems[Integer.parseInt(parts[1]) - 1];
        final String day = parts[0];
        textView.setText(year + " " + month + " " + day);
    } else {
        textView.setText("-------------");
    }
}
//----------------------------------------------------------------------------------------------------------
private void showDayPicker() {
    final ArrayList<OptionItem> dayItems = new ArrayList<>();

    // One item per day of the current month, so a common-year Gregorian February offers only 28.
    for (int i = 1; i <= daysInMonth(); i++) {
        dayItems.add(new OptionItem(String.valueOf(i), null));
    }

    new SelectOptionsDialog(getActivity())
            .setTitle(getString(R.string.select_day))
            .setItems(dayItems)
            .setSelectedIndex(day - 1)
            .setTextColor(R.color.text_primary)
            .setShowRadio(true)
            .setBottomSheet(true)
            .setInstantSelect(true)
            .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                @Override
                public void onSelect(int selectedIndex) {
                    // The dialog index is 0-based.
                    day = selectedIndex + 1;
                    // updateJdn must run before refreshUi, because refreshUi reads the date only
                    // from currentJdn. In the other order the old date would come back.
                    updateJdn();
                    refreshUi();
                }
            })
            .show();
}
//----------------------------------------------------------------------------------------------------------
private void showMonthPicker() {

    final ArrayList<OptionItem> monthItems = new ArrayList<>();

    String[] yearItems;
    // Offers the month names of the current calendar only.
    if (calendarType == 0) {
        yearItems = persianMonthNames;
    } else if (calendarType == 1) {
        yearItems = hijriMonthNames;
    } else {
        yearItems = englishMonthNames;
    }

    for (final String item : yearItems) {
        monthItems.add(new OptionItem(item, null));
    }

    new SelectOptionsDialog(getActivity())
            .setTitle(getString(R.string.select_month))
            .setItems(monthItems)
            .setSelectedIndex(month - 1)
            .setTextColor(R.color.text_primary)
            .setShowRadio(true)
            .setBottomSheet(true)
            .setInstantSelect(true)
            .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                @Override
                public void onSelect(int selectedIndex) {
                    // If day was 31 and Shamsi month 7 is picked, updateJdn turns day into 30
                    // before the refresh.
                    month = selectedIndex + 1;
                    updateJdn();
                    refreshUi();
                }
            })
            .show();
}
//----------------------------------------------------------------------------------------------------------
private void showCalendarTypePicker() {

    final ArrayList<OptionItem> calendarItems = new ArrayList<>();
    for (final String item : calendarTypes) {
        calendarItems.add(new OptionItem(item, null));
    }

    new SelectOptionsDialog(getActivity())
            .setTitle(getString(R.string.calender_type))
            .setItems(calendarItems)
            .setSelectedIndex(calendarType)
            .setTextColor(R.color.text_primary)
            .setShowRadio(true)
            .setBottomSheet(true)
            .setInstantSelect(true)
            .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                @Override
                public void onSelect(final int selectedIndex) {
                    // Only the type changes. refreshUi shows the unchanged currentJdn in the new
                    // calendar, so a Shamsi date switched to Gregorian keeps the same day with its
                    // Gregorian year, month and day.
                    calendarType = selectedIndex;
                    refreshUi();
                }
            })
            .show();
}
//----------------------------------------------------------------------------------------------------------
private int getArabicOffset(){
    // Reads the private "config" preferences file. 0 is returned when the key is absent, which
    // means no shift.
    SharedPreferences pref = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    return pref.getInt("OwghatArabicEdit", 0);
}
//----------------------------------------------------------------------------------------------------------
private boolean isValidDate(String[] parts) {
    try {
        // Fields are read as year, month and day from index 2, 1 and 0. A non-number fails the
        // parse and gives false, and zero or a negative value also gives false.
        int year = Integer.parseInt(parts[2]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[0]);
        return year > 0 && month > 0 && day > 0;
    } catch (NumberFormatException e) {
        return false;
    }
}

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// listeners
//----------------------------------------------------------------------------------------------------------
private void onBackClicked(final View v) { onBackPressed();}
//----------------------------------------------------------------------------------------------------------
private void onCalendarTypeClicked(final View v) { showCalendarTypePicker();}
//----------------------------------------------------------------------------------------------------------
private void onMonthClicked(final View v) { showMonthPicker(); }
//----------------------------------------------------------------------------------------------------------
private void onDayClicked(final View v) { showDayPicker(); }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------------------------------------
// life cycle
//----------------------------------------------------------------------------------------------------------
@Override
public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    views = new DateConverterViews();
    new ViewInjector(this)
			.setFeatures()
			.setLayoutRes(R.layout.activity_date_changer)
            .setFullscreen(AppPreferences.getFullScreen(getContext()))
            .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
			.setTarget(views)
			.inject();

    setupActionBar();

    // Starts in calendar 0 from a fresh PersianDate. These values and the two texts below are
    // replaced by refreshUi a few lines later.
    calendarType = 0;
    month = persianDate.getMonth();
    day = persianDate.getDay();
    weekdayName = persianDate.getWeekdayName();
    year = persianDate.getYear();
    views.tvCalculateDaysBetween.setText("---");
    views.tvSelectedDate.setText(persianDate.getFullDateString());

    // Built the same way as the calendar 0 branch of updateJdn, so currentJdn and savedJdn start
    // equal and the first day count is 0.
    final CalendarUtils gregorianDate = new CalendarUtils(persianDate.getYear(), persianDate.getMonth(), persianDate.getDay());
    currentJdn = gregorianDate.getJulianDay();
    savedJdn = gregorianDate.getJulianDay();
    refreshUi();

    // Click listeners are attached only after the first refresh.
    views.llCalendarType.setOnClickListener(this::onCalendarTypeClicked);
    views.llCalendarMonth.setOnClickListener(this::onMonthClicked);
    views.llCalendarDay.setOnClickListener(this::onDayClicked);

    // Added after refreshUi has written the initial year, so that write never reaches this
    // watcher.
    views.etCalendarYear.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updatingYearText) {
                int len = views.etCalendarYear.getText().toString().trim().length();
                // Acts only at exactly four trimmed characters. Shorter text while typing, or
                // longer text, leaves year unchanged.
                if (len == 4) {
                    year = Integer.parseInt(views.etCalendarYear.getText().toString().trim());
                    updateJdn();
                    refreshUi();
                }
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
}
}
