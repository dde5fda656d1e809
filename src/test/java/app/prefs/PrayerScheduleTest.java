package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model4.City;

@RunWith(RobolectricTestRunner.class)
public class PrayerScheduleTest {

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void timesOfAShippedCityOnAJalaliDate() {
        Context context = RuntimeEnvironment.getApplication();
        City mashhad = new City().loadCities(context, "خراسان رضوی").get(0);
        assertEquals("مشهد", mashhad.getCity());
        AppPreferences.setLocationInfo(context, mashhad.getProvince(), mashhad.getCity(), mashhad.getLongitude(), mashhad.getLatitude());

        // 1 Tir 1403 is 21 June 2024, the longest day: fajr comes before 02:40 in Mashhad.
        PrayerSchedule schedule = new PrayerSchedule(context, "1403/4/1");
        schedule.update();
        assertTrue(schedule.getFajr(), minutes(schedule.getFajr()) < minutes("02:40"));
        assertTrue(schedule.getDhuhr(), Math.abs(minutes(schedule.getDhuhr()) - minutes("11:33")) <= 2);
        assertTrue(schedule.getCurrentLabel().endsWith("مشهد"));

        // Midnight is halfway from sunset to the next fajr.
        int night = minutes(schedule.getFajr()) + 24 * 60 - minutes(schedule.getMaghrib());
        int midnight = (minutes(schedule.getMaghrib()) + night / 2) % (24 * 60);
        assertTrue(schedule.getLastThird(), Math.abs(minutes(schedule.getLastThird()) - midnight) <= 1);
    }
}
