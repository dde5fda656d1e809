/*
 * Creates app widgets through Robolectric's AppWidgetManager shadow, reads the views the provider
 * filled in, and clicks them. A click fires the pending intent bound to the view. The application
 * shadow records the activity that the intent starts, and the test checks which class it names.
 */
package com.obvaria.brarano.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityOwghat;
import com.obvaria.brarano.ui.activity.ActivityZekrShomar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetOwghatTest {

    @Test
    public void updateShowsTodaysTimesAndOpensTheTimetable() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget runs the provider's update for the new id, so getViewFor returns views that
        // are already filled in.
        int id = widgets.createWidget(WidgetOwghat.class, R.layout.widget_owghat);
        View widget = widgets.getViewFor(id);

        // Default location Tehran: noon is a little after 12:00 all year.
        String noon = ((TextView) widget.findViewById(R.id.tvTimeNoon)).getText().toString();
        // The first two characters are read as the hour's digits, so a time such as 12:07 gives 1
        // * 10 + 2 = 12. The noon text itself serves as the failure message.
        assertEquals(noon, 12, Character.getNumericValue(noon.charAt(0)) * 10 + Character.getNumericValue(noon.charAt(1)));
        assertTrue(((TextView) widget.findViewById(R.id.tvWidgetOwqhatRemainToNext)).getText().length() > 0);
        // Only the presence of a click listener on the refresh button is checked, not what it
        // does.
        assertTrue(widget.findViewById(R.id.imgWidgetOwghatRefresh).hasOnClickListeners());

        widget.findViewById(R.id.llWidgetOwghat).performClick();
        // getNextStartedActivity returns the intent that the click's pending intent started.
        Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(ActivityOwghat.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void appWidgetZekrCounterOpensTheCounterNotTheZekrOfTheDay() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        View widget = widgets.getViewFor(widgets.createWidget(WidgetApp.class, R.layout.widget_app));

        widget.findViewById(R.id.llWidgetZekrShomar).performClick();
        Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(ActivityZekrShomar.class.getName(), started.getComponent().getClassName());
        // getBooleanExtra falls back to false, so the check passes whether forZekrDay is absent or
        // set to false.
        assertFalse(started.getBooleanExtra("forZekrDay", false));
    }
}
