/*
 * Checks PrayerSchedule times for a city loaded from the shipped list on a Jalali date. It also
 * checks that the owghat settings screen switches from a typed-in location to a city picked
 * through the province and city dialogs. The location lives in AppPreferences, which both the
 * schedule and the screen read.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityConfigOwghat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model4.City;

@RunWith(RobolectricTestRunner.class)
public class PrayerScheduleTest {

    /**
     * Turns "HH:MM" into minutes since midnight, so "11:33" gives 693; it expects exactly two
     * numeric fields and does not check them.
     */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void timesOfAShippedCityOnAJalaliDate() {
        Context context = RuntimeEnvironment.getApplication();
        City mashhad = new City().loadCities(context, "خراسان رضوی").get(0);
        assertEquals("مشهد", mashhad.getCity());
        // The schedule reads its location from the preferences, so it must be stored before the
        // schedule is made.
        AppPreferences.setLocationInfo(context, mashhad.getProvince(), mashhad.getCity(), mashhad.getLongitude(), mashhad.getLatitude());

        // 1 Tir 1403 is 21 June 2024, the longest day: fajr comes before 02:40 in Mashhad.
        PrayerSchedule schedule = new PrayerSchedule(context, "1403/4/1");
        // The getters are read only after update has computed the times.
        schedule.update();
        assertTrue(schedule.getFajr(), minutes(schedule.getFajr()) < minutes("02:40"));
        // Allows two minutes either way around the expected noon.
        assertTrue(schedule.getDhuhr(), Math.abs(minutes(schedule.getDhuhr()) - minutes("11:33")) <= 2);
        assertTrue(schedule.getCurrentLabel().endsWith("مشهد"));

        // Midnight is halfway from sunset to the next fajr.
        int night = minutes(schedule.getFajr()) + 24 * 60 - minutes(schedule.getMaghrib());
        // Worked example: maghrib 20:00 (1200) and fajr 03:00 (180) give a night of 180 + 1440 −
        // 1200 = 420 minutes, and midnight is (1200 + 210) mod 1440 = 1410, or 23:30. The modulo
        // brings a midnight past 24:00 back into the day.
        int midnight = (minutes(schedule.getMaghrib()) + night / 2) % (24 * 60);
        assertTrue(schedule.getLastThird(), Math.abs(minutes(schedule.getLastThird()) - midnight) <= 1);
    }

    @Test
    public void aManualLocationGivesWayToACityPickedFromTheList() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from a manual location so the flag can be seen turning true.
        AppPreferences.setLocationFromList(context, false);
        AppPreferences.setLocationInfo(context, "", "Home", "51.4", "35.7");
        ActivityConfigOwghat screen = Robolectric.buildActivity(ActivityConfigOwghat.class).setup().get();
        screen.findViewById(R.id.llSelectCityFromList).performClick();
        screen.findViewById(R.id.tvSelectOstan).performClick();
        RecyclerView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.lstDialogItems);
        // measure(0, 0) uses unspecified specs, and the fixed layout then gives the dialog's list
        // room to create its first row.
        provinces.measure(0, 0);
        provinces.layout(0, 0, 1000, 1000);
        provinces.getChildAt(0).findViewById(R.id.llSelectRow).performClick();
        screen.findViewById(R.id.llSubmitLocation).performClick();

        // The expected city is the first city of the first province, the one the first dialog row
        // should lead to.
        City first = new City().loadCities(context, new City().loadProvinces(context).get(0)).get(0);
        assertTrue(AppPreferences.getLocationFromList(context));
        assertEquals(first.getCity(), AppPreferences.getLocationInfo(context)[1]);
    }
}
