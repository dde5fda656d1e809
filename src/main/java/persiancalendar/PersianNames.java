package persiancalendar;

/**
 * Persian names of the Jalali months (index 0 is Farvardin) and of the weekdays (index 0 is
 * Saturday).
 */
public class PersianNames {
    public static String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    public static String[] weekdayNames = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه",
            "پنجشنبه", "جمعه"};
}
