package app.prefs;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.negahetazheco.brarano.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.calendar.CalendarEntry;

/**
 * Text helpers of the Quran and calendar screens: the coloured ayah text, the day's events, and the
 * "HH:mm" arithmetic of the prayer times.
 */
public class AyeTextFormatter {

    /** Coloured ayah texts of the page on screen, dropped when the page or surah changes. */
    private static final HashMap<String, SpannableStringBuilder> cache = new HashMap<>();

    /**
     * The text in textColor with its Arabic marks (harakat, tanvin, small Quranic signs) in
     * erabColor.
     */
    public static SpannableStringBuilder format(Context context, String text, int erabColor, int textColor) {
        String key = erabColor + ":" + textColor + ":" + text;
        SpannableStringBuilder cached = cache.get(key);
        if (cached != null)
            return new SpannableStringBuilder(cached);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < text.length(); i++) {
            if (isMark(text.charAt(i)))
                builder.setSpan(new ForegroundColorSpan(erabColor), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cache.put(key, builder);
        return new SpannableStringBuilder(builder);
    }

    private static boolean isMark(char c) {
        return (c >= '\u064b' && c <= '\u065f') || c == '\u0670' || (c >= '\u06d6' && c <= '\u06ed');
    }

    public static void reset(Context context) {
        cache.clear();
    }

    public static void refresh(Context context) { reset(context); }
    public static void resetFormatting(Context context) { reset(context); }

    /** The titles of the day's events, one a line, the important ones (holidays) in red; null when there are none. */
    public static Spannable formatEvents(Context context, List<CalendarEntry> events) {
        if (events == null || events.isEmpty())
            return null;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CalendarEntry event : events) {
            if (builder.length() > 0)
                builder.append('\n');
            int start = builder.length();
            builder.append(event.getTitle());
            if (event.isImportant())
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.md_red_500)),
                        start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The current time, "HH:mm:ss". */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /** The sum of two "HH:mm" spans; the hours may pass 24. */
    public static String addTimes(String time, String span) {
        return toText(minutes(time) + minutes(span));
    }

    /** How long from "HH:mm" since to "HH:mm" time, within a day: a since later than time lies on the day before. */
    public static String subtractTimes(String time, String since) {
        return toText(((minutes(time) - minutes(since)) % 1440 + 1440) % 1440);
    }

    /** Half of a "HH:mm" span, to the minute below: the step from a span to its midpoint. */
    public static String normalizeTime(String span) {
        return toText(minutes(span) / 2);
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String toText(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Encryptor's names of its cipher and key algorithm, taken as they are written. */
    public static String transform(String name) {
        return name;
    }
}
