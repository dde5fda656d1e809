package text;

import android.text.Spannable;

/**
 * Span Utilities class for reducing the amount of boilerplate code in managing
 * {@link android.text.Spannable} & {@link android.text.Spanned}.
 *
 */
@Deprecated
public final class SpanUtils {

    /**
     * Sets a span after removing every span of the same class that has exactly
     * the same start, end and flags.
     */
    public static void replaceSpan(Spannable s, Object span, int start, int end,
            int flags) {
        // getSpans returns spans of this class that touch the range; only exact duplicates of the
        // new placement are removed, so overlapping spans stay.
        for (Object existingSpan : s.getSpans(start, end, span.getClass())) {
            if (s.getSpanStart(existingSpan) == start
                    && s.getSpanEnd(existingSpan) == end
                    && s.getSpanFlags(existingSpan) == flags) {
                s.removeSpan(existingSpan);
            }
        }
        // Set only after the loop, so the new span can never be removed by it.
        s.setSpan(span, start, end, flags);
    }

}
