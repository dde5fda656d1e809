/*
 * Checks that a calendar package stored through one CalendarAppConfig is seen by later getInstance
 * calls until clear removes it. Every step asks for the instance again, so the stored value has to
 * outlive the object that wrote it.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarAppConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverPackageReachesTheCalendarButtonsUntilCleared() {
        // With nothing stored, isEnabled is false and getCalendarApp returns null.
        assertFalse(CalendarAppConfig.getInstance(context).isEnabled());
        assertNull(CalendarAppConfig.getInstance(context).getCalendarApp());

        // ServerResponseParser stores it; Home and settings read it through a new instance.
        CalendarAppConfig.getInstance(context).setCalendarPackage("com.example.calendar");
        assertTrue(CalendarAppConfig.getInstance(context).isEnabled());
        // The package name sits at index 1 of the returned array.
        assertEquals("com.example.calendar", CalendarAppConfig.getInstance(context).getCalendarApp()[1]);

        CalendarAppConfig.getInstance(context).clear();
        assertFalse(CalendarAppConfig.getInstance(context).isEnabled());
    }
}
