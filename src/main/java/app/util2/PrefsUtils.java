package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static SharedPreferences prefs;

    /**
     * خواندن مقدار بولی از نام و پارامتر ذخیره مشخص.
     *
     * @return True/False
     */
    public static Boolean getBooleanPref(Context context, String prefKey, Boolean def) {
        String[] configArray = splitPrefKey(prefKey);
        prefs = context.getSharedPreferences(configArray[0], Context.MODE_PRIVATE);
        return prefs.getBoolean(configArray[1], def);
    }

    /**
     * خواندن مقدار عددی از فضای ذخیره مشخص.
     *
     * @return عدد
     */
    public static int getIntPref(Context context, String prefKey, int def) {
        String[] configArray = splitPrefKey(prefKey);
        prefs = context.getSharedPreferences(configArray[0], Context.MODE_PRIVATE);
        return prefs.getInt(configArray[1], def);
    }

    private static String[] splitPrefKey(String prefKey) {
        String[] configArray = new String[2];
        if (!StringUtils.isEmptyOrNull(prefKey)) {
            if (prefKey.contains("QURANCONFIG_")) {
                configArray[0] = "QURANCONFIG";
                configArray[1] = "" + prefKey.replace("QURANCONFIG_", "");
            } else if (prefKey.contains("MAFATIHCONFIG_")) {
                configArray[0] = "MAFATIHCONFIG";
                configArray[1] = "" + prefKey.replace("MAFATIHCONFIG_", "");
            } else if (prefKey.contains("APPCONFIG_")) {
                configArray[0] = "APPCONFIG";
                configArray[1] = "" + prefKey.replace("APPCONFIG_", "");
            } else {
                configArray[0] = "config";
                configArray[1] = "" + prefKey;
            }
        } else {
            configArray[0] = "config";
            configArray[1] = "" + prefKey;
        }
        return configArray;
    }

    /**
     * خواندن مقدار رشته‌ای از نام و پارامتر ذخیره مشخص.
     *
     * @return رشته
     */
    public static String getStringPref(Context context, String prefKey, String def) {
        String[] configArray = splitPrefKey(prefKey);

        prefs = context.getSharedPreferences(configArray[0], Context.MODE_PRIVATE);
        return prefs.getString(configArray[1], def);
    }

    /**
     * حذف مقدار ذخیره شده در فضای ذخیره سازی مشخص شده.
     */
    public static void removePref(Context context, String prefKey) {
        String[] configArray = splitPrefKey(prefKey);
        prefs = context.getSharedPreferences(configArray[0], Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(configArray[1]);
        editor.apply();
    }

    /**
     * ذخیره مقدار بولی در قالبی که کلید و فضای ذخیره سازی داشته باشد.
     */
    public static void putBooleanPref(Context context, String prefKey, Boolean value) {
        String[] configArray = splitPrefKey(prefKey);
        SharedPreferences.Editor editor = context.getSharedPreferences(configArray[0], Context.MODE_PRIVATE).edit();
        editor.putBoolean(configArray[1], value);
        editor.apply();
    }

    /**
     * ذخیره مقدار عددی در قالبی که کلید و فضای ذخیره سازی داشته باشد.
     */
    public static void putIntPref(Context context, String prefKey, int value) {
        String[] configArray = splitPrefKey(prefKey);
        SharedPreferences.Editor editor = context.getSharedPreferences(configArray[0], Context.MODE_PRIVATE).edit();
        editor.putInt(configArray[1], value);
        editor.apply();
    }

    /**
     * ذخیره مقدار رشته‌ای در قالبی که کلید و فضای ذخیره سازی داشته باشد.
     */
    public static void putStringPref(Context context, String prefKey, String value) {
        String[] configArray = splitPrefKey(prefKey);
        SharedPreferences.Editor editor = context.getSharedPreferences(configArray[0], Context.MODE_PRIVATE).edit();
        editor.putString(configArray[1], value);
        editor.apply();
    }
}
