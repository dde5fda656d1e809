package app.util2;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * تبدیل اعداد فارسی/عربی به انگلیسی
 * قالب‌بندی اعداد با جداکننده
 */
public class NumberUtils {
    /**
     * نرمال‌سازی اعداد رشته‌ای به نگارش انگلیسی
     *
     * @param str رشته ورودی
     * @return رشته با اعداد انگلیسی
     */
    public static String normalizeDigits(String str) {

        char[] arabic = new char[]{'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};
        char[] farsi = new char[]{'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

        StringBuilder output = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            boolean changed = false;
            for (int digit = 0; digit < 10; digit++) {
                if (str.charAt(i) == arabic[digit]) {
                    output.append((char) (str.charAt(i) + 0x30 - 0x660));
                    changed = true;
                    break;
                }
            }
            if (!changed)
                for (int digit = 0; digit < 10; digit++) {
                    if (str.charAt(i) == farsi[digit]) {
                        output.append((char) (str.charAt(i) + 0x30 - 0x6f0));
                        changed = true;
                        break;
                    }
                }
            if (!changed) output.append(str.charAt(i));
        }
        return output.toString();
    }

    /**
     * قالب‌بندی عددی با جداکننده هزارگان
     *
     * @param value عدد ورودی
     * @return رشته قالب‌بندی‌شده
     */
    public static String formatInteger(int value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    public static String formatLong(long value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }
}
