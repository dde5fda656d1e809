package calendarres;

import com.negahetazheco.brarano.R;

/** Layouts of the calendar view, taken from the app's R. */
public class CalendarLayouts {
    public static final int view_calendar = R.layout.view_calendar;
}
