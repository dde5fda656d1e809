/*
 * Drives four tool screens by clicking their views and checks what each one keeps. The zekr
 * counter keeps its count in PersonalRecord, and the rakat counter keeps its count and its sensor
 * listener. The estekhare screen shows a verdict text, and the missed-prayer screen keeps its
 * counts in a preference string. Each test builds its own activity with Robolectric. The shared
 * database helper is closed after each test, so no open handle carries into the next one.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.negahetazheco.brarano.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.database2.QuranDataDatabaseHelper;
import app.lorrario.PersonalRecord;
import app.util2.PrefsUtils;
import interpretation.Interpretation;

/** Zekr counter, rakat counter, estekhare and missed-prayer screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolsScreensTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void closeDb() {
        QuranDataDatabaseHelper.getInstance(context).close();
    }

    @Test
    public void zekrCounterSavesEveryTapAndStopsAtTheTarget() {
        // The asserts below show that the third argument, 2, is the count at which taps stop
        // adding. The record starts with zero reads, and it is looked up by the id that the store
        // gave it.
        PersonalRecord.insert(context, "salavat", "", 2, 0, false);
        int id = PersonalRecord.findAll(context).get(0).id;
        // The id and forPersonal extras tie the counter to that record, so each tap is written
        // back to it.
        Intent intent = new Intent(context, ActivityZekrShomar.class).putExtra("id", id).putExtra("forPersonal", true);
        ActivityZekrShomar activity = Robolectric.buildActivity(ActivityZekrShomar.class, intent).setup().get();

        // Three taps against a limit of 2 store 2, not 3. One decrease then brings the stored
        // count to 1.
        for (int i = 0; i < 3; i++)
            activity.findViewById(R.id.rlZekrShomarTap).performClick();
        assertEquals(2, PersonalRecord.find(context, id).numRead);
        activity.findViewById(R.id.llZekrShomarDecrease).performClick();
        assertEquals(1, PersonalRecord.find(context, id).numRead);
    }

    @Test
    public void rakatCounterEndsFajrAfterFourSejdesSpacedTwoSeconds() {
        ActivityRakatShomar activity = Robolectric.buildActivity(ActivityRakatShomar.class).setup().get();
        // sensorMode is cleared so that counting below is driven by clicks on the content area.
        activity.sensorMode = false;
        activity.findViewById(R.id.tvNamazFajr).performClick();
        activity.findViewById(R.id.LLContent).performClick();
        activity.findViewById(R.id.LLContent).performClick(); // within two seconds: dropped
        assertEquals(1, activity.rakatCount);
        // Each pass moves lastTapTime back two seconds instead of waiting, so every click lands
        // outside the drop window. The three taps take the count from 1 to 4, and counting then
        // reads 0.
        for (int i = 0; i < 3; i++) {
            activity.lastTapTime -= 2000;
            activity.findViewById(R.id.LLContent).performClick();
        }
        assertEquals(4, activity.rakatCount);
        assertEquals(0, activity.counting);
        // A further tap with the same spacing leaves the count at 4, because counting has ended.
        activity.lastTapTime -= 2000;
        activity.findViewById(R.id.LLContent).performClick();
        assertEquals(4, activity.rakatCount);
    }

    @Test
    public void rakatCounterStopsListeningToTheProximitySensorWhenClosed() {
        ActivityController<ActivityRakatShomar> controller = Robolectric.buildActivity(ActivityRakatShomar.class).setup();
        ActivityRakatShomar activity = controller.get();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // setup has taken the activity through resume, so the listener is registered by this
        // point. The pause, stop and destroy sequence must remove it.
        assertTrue(shadowOf(sensors).hasListener(activity));
        controller.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(activity));
    }

    @Test
    public void estekhareShowsTheVerdictOfTheOpenedPage() {
        ActivityEstekhare activity = Robolectric.buildActivity(ActivityEstekhare.class).setup().get();
        // Idling the main looper for 1.6 seconds runs the delayed work of opening page 1, so the
        // result text is set before it is read.
        activity.startEstekhare(1);
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        String verdict = Interpretation.find(context, 1).title;
        assertTrue(((TextView) activity.findViewById(R.id.txtEstekhareNatijeDesc)).getText().toString().startsWith(verdict));
        // The verdict data has an entry for page 1 and none for page 2, so find returns null for
        // 2.
        assertEquals(null, Interpretation.find(context, 2));
    }

    @Test
    public void missedPrayerCountsAreSavedAndNeverNegative() {
        ActivityNamazGhaza activity = Robolectric.buildActivity(ActivityNamazGhaza.class).setup().get();
        // Counter 1 gets two adds and one remove, which leaves 1. Removing from counter 8 at zero
        // keeps it at 0, and one add on counter 7 gives 1. The preference stores all eight counts,
        // each followed by a comma.
        activity.findViewById(R.id.imgNamazGhazaAdd1).performClick();
        activity.findViewById(R.id.imgNamazGhazaAdd1).performClick();
        activity.findViewById(R.id.imgNamazGhazaRemove1).performClick();
        activity.findViewById(R.id.imgNamazGhazaRemove8).performClick();
        activity.findViewById(R.id.imgNamazGhazaAdd7).performClick();
        assertEquals("1,0,0,0,0,0,1,0,", PrefsUtils.getStringPref(context, "NamazGhaza", ""));
    }
}
