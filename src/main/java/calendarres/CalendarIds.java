package calendarres;

import com.negahetazheco.brarano.R;

/** Ids of the calendar view's resources, taken from the app's R. */
public class CalendarIds {
    public static final int fragment_holder = R.id.fragment_holder;
}
