/*
 * Null-tolerant string helpers: a length, truncation with an ellipsis, coloring the first match of
 * a search text, an emptiness check that also counts the text "null", and rewriting mobile numbers
 * with a 98 prefix into a local 09 form.
 */
package app.util2;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * توابع کاربردی رشته‌ای:
 * بررسی تهی‌بودن و طول ایمن
 */
public class StringUtils {
    /**
     * بازگردانی طول رشته به‌صورت ایمن
     *
     * @param string رشته ورودی
     * @return طول رشته یا صفر
     */
    public static int safeLength(String string) {
        if (string == null)
            return 0;
        return string.length();
    }

    public static String truncate(String inp, int max) {
        if (!isEmptyOrNull(inp)) {
            // The result can reach max plus three characters; for example, "abcdef" with max 3
            // gives "abc...".
            if (inp.length() > max)
                inp = inp.substring(0, max) + "...";
            return inp;
        }
        return "";
    }

    /*
     highlight the first occurrence of the search text.
    */
    public static SpannableString highlightText(String fullText, String searchText, int color) {
        // fullText must be non-null because contains is called on it; with no match or an empty
        // search, the text comes back unstyled.
        if (searchText != null && !searchText.isEmpty() && fullText.contains(searchText)) {
            SpannableString spannableString = new SpannableString(fullText);
            int startIndex = fullText.indexOf(searchText);
            int endIndex = startIndex + searchText.length();
            spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return new SpannableString(fullText);
    }

    /**
     * بررسی تهی بودن رشته ورودی
     *
     * @param value رشته ورودی
     * @return درست/نادرست
     */
    public static boolean isEmptyOrNull(String value) {
        boolean out;
        // The literal text "null" is treated as empty too, so truncate returns "" for it.
        if (value == null || value.equals("null") || "".equals(value))
            out = true;
        else
            out = TextUtils.isEmpty(value);
        return out;
    }

    public static String normalizePhone(String phone) {
        // For example, "+989123456789" drops "+989" and becomes "09123456789"; each branch
        // requires exactly nine digits after the 9.
        if (phone.matches("^\\+989\\d{9}$")) return "09" + phone.substring(4);
        else if (phone.matches("^0989\\d{9}$")) return "09" + phone.substring(4);
        else if (phone.matches("^00989\\d{9}$")) return "09" + phone.substring(5);
        else if (phone.matches("^989\\d{9}$")) return "09" + phone.substring(3);
        else if (phone.matches("^9\\d{9}$")) return "0" + phone;
        // Any other input, including a number already in 09 form, is returned unchanged, and a
        // null phone throws when matches is called.
        return phone;
    }
}
