package app.util2;

import android.util.Log;

/**
 * کمک‌کار لاگ‌گیری:
 * چاپ در خروجی استاندارد
 * ایجاد جداکنندهٔ خوانا برای کنسول
 * لاگ خطا با/بدون برچسب سفارشی
 */
public class DebugLog {

    public static final Boolean debugEnabled = false;
    public static final boolean DEBUG = debugEnabled;
    public static final boolean DEBUG_ENABLE = debugEnabled;

    /**
     * چاپ ساده برای عیب‌یابی
     *
     * @param string متن پیام
     */
    public static void print(String string) {
        if (debugEnabled)
            System.out.println("NEO:  " + string);
    }

    /**
     * لاگ خطا
     *
     * @param errorMessage متن خطا
     */
    public static void logError(String errorMessage) {
        if (debugEnabled)
            Log.e("NEO", errorMessage);
    }

    /**
     * لاگ خطا با برچسب سفارشی
     *
     * @param TAG برچسب
     * @param errorMessage متن خطا
     */
    public static void logErrorWithTag(String TAG, String errorMessage) {
        if (debugEnabled)
            Log.e(TAG, errorMessage);
    }

    /**
     * لاگ اطلاعی برای ردیابی عملکرد
     *
     * @param infoMessage متن
     */
    public static void logInfo(String infoMessage) {
        if (debugEnabled)
            Log.i("NEO", infoMessage);
    }

    /**
     * Debug-level log under the given tag.
     */
    public static void log(String tag, String message) {
        if (debugEnabled)
            Log.d(tag, message);
    }

    /**
     * Logs the method that called it, with its class and line.
     */
    public static void trace() {
        if (debugEnabled)
            print(Thread.currentThread().getStackTrace()[3].toString());
    }

    public static void printSeparator() {
        if (debugEnabled)
            System.out.println("***************************************");
    }
}
