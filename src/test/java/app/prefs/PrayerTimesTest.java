/*
 * Checks, without Robolectric, that PrayerTimes computes Tehran's noon as a 24-hour "HH:MM" string
 * inside the expected window.
 */
package app.prefs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrayerTimesTest {

    @Test
    public void computesTehranNoonInTwentyFourHourFormat() {
        // Tehran, UTC+3:30, 20 March 2024: the sun culminates at about 12:07.
        String dhuhr = new PrayerTimes().getPrayerTime(35.69, 51.42, 3.5, 2, 1, 0, 0, 0, "2024/03/20");
        // Comparing as strings works because both sides are zero-padded "HH:MM", so text order
        // matches time order.
        assertTrue(dhuhr, dhuhr.compareTo("12:00") > 0 && dhuhr.compareTo("12:15") < 0);
    }
}
