/*
 * Checks SolarHijriTable's conversion between Julian day numbers and Hijri year, month and day in
 * both directions, and its answers outside the table: null from jdnToPersian and -1 from
 * persianToJdn.
 */
package calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SolarHijriTableTest {

    @Test
    public void convertsJulianDayToHijriAndBack() {
        // In Iran, 12 March 2024 (JDN 2460382) was 1 Ramadan 1445.
        assertArrayEquals(new int[]{1445, 9, 1}, SolarHijriTable.jdnToPersian(2460382L));
        assertEquals(2460382L, SolarHijriTable.persianToJdn(1445, 9, 1));
        assertArrayEquals(new int[]{1346, 1, 1}, SolarHijriTable.jdnToPersian(2425063L));
    }

    @Test
    public void answersNothingOutsideTheTable() {
        // This is one day before 2425063, which maps to 1346/1/1, so that day is the first one the
        // table covers.
        assertNull(SolarHijriTable.jdnToPersian(2425062L));
        assertEquals(-1L, SolarHijriTable.persianToJdn(1345, 12, 1));
    }
}
