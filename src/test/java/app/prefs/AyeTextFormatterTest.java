/*
 * Checks AyeTextFormatter on three jobs: "HH:MM" time arithmetic, colouring Arabic marks and
 * letters with two given colours, and building the event text for a calendar day with important
 * events in red.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.negahetazheco.brarano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.calendar.CalendarEntry;
import app.calendar.CalendarUtils;

@RunWith(RobolectricTestRunner.class)
public class AyeTextFormatterTest {

    @Test
    public void timeArithmeticOfTheNight() {
        // Sums keep hours past 24; a difference runs forward through midnight.
        assertEquals("44:00", AyeTextFormatter.addTimes("24:00", "20:00"));
        assertEquals("20:15", AyeTextFormatter.addTimes("19:45", "00:30"));
        // 05:30 minus 20:00 is negative, so a day is added: 330 − 1200 + 1440 = 570 minutes, which
        // is 09:30.
        assertEquals("09:30", AyeTextFormatter.subtractTimes("05:30", "20:00"));
        assertEquals("14:30", AyeTextFormatter.subtractTimes("20:00", "05:30"));
        // 09:31 is 571 minutes, and half of that with the half minute dropped is 285, which is
        // 04:45, the value expected.
        assertEquals("04:45", AyeTextFormatter.normalizeTime("09:31"));
    }

    @Test
    public void marksTakeTheErabColour() {
        // "بِسْمِ": kasra and sukun are marks, the letters are not.
        SpannableStringBuilder text = AyeTextFormatter.format(null, "\u0628\u0650\u0633\u0652\u0645\u0650", 1, 2);
        // Index 1 is the kasra, whose last span carries the mark colour; index 2, a letter,
        // carries exactly one span, in the letter colour.
        ForegroundColorSpan[] spans = text.getSpans(1, 2, ForegroundColorSpan.class);
        assertEquals(1, spans[spans.length - 1].getForegroundColor());
        ForegroundColorSpan[] letter = text.getSpans(2, 3, ForegroundColorSpan.class);
        assertEquals(1, letter.length);
        assertEquals(2, letter[0].getForegroundColor());
    }

    @Test
    public void importantEventsAreRedAndNoEventsGiveNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AyeTextFormatter.formatEvents(context, new ArrayList<>()));
        CalendarUtils day = new CalendarUtils(1403, 1, 1);
        Spannable text = AyeTextFormatter.formatEvents(context, Arrays.asList(
                new CalendarEntry(day, "A", "", false), new CalendarEntry(day, "B", "", true)));
        // Events are joined by a newline, and only the second, flagged important, gets a colour
        // span, over index 2 where "B" starts.
        assertEquals("A\nB", text.toString());
        assertEquals(0, text.getSpans(0, 1, ForegroundColorSpan.class).length);
        assertEquals(ContextCompat.getColor(context, R.color.md_red_500),
                text.getSpans(2, 3, ForegroundColorSpan.class)[0].getForegroundColor());
    }
}
