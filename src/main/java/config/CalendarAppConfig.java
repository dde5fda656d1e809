package config;

import android.content.Context;

import app.util2.PrefsUtils;
import app.util2.StringUtils;
import market.MarketHelper;

/**
 * The external calendar app that the server may name (answer field "calendarPackage"). While one
 * is set, the calendar buttons open that app, or its store page when it is not installed.
 */
public class CalendarAppConfig {

    private static final String KEY = "calendarPackage";

    private final Context context;

    private CalendarAppConfig(Context context) {
        this.context = context;
    }

    public static CalendarAppConfig getInstance(Context context) {
        return new CalendarAppConfig(context.getApplicationContext());
    }

    public void setCalendarPackage(String packageName) {
        PrefsUtils.putStringPref(context, KEY, packageName);
    }

    public void clear() {
        PrefsUtils.removePref(context, KEY);
    }

    public boolean isEnabled() {
        return !StringUtils.isEmptyOrNull(PrefsUtils.getStringPref(context, KEY, ""));
    }

    /**
     * {market, package}, or null when none is set. Index 0 is the market the store page is opened
     * in (MarketLauncher.openStoreListing).
     */
    public String[] getCalendarApp() {
        String packageName = PrefsUtils.getStringPref(context, KEY, "");
        if (StringUtils.isEmptyOrNull(packageName))
            return null;
        return new String[]{MarketHelper.getMarketName(context), packageName};
    }
}
