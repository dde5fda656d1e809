package config;

import android.content.Context;

import app.util2.PrefsUtils;

/**
 * Server-switched features. The status answer's "chbehav" flag (stored by ServerResponseParser)
 * restricts the menu: dream interpretation and the date converter are hidden.
 */
public class FeatureConfig {

    private final Context context;

    private FeatureConfig(Context context) {
        this.context = context;
    }

    public static FeatureConfig getInstance(Context context) {
        return new FeatureConfig(context.getApplicationContext());
    }

    public boolean isRestricted() {
        return PrefsUtils.getBooleanPref(context, "chbehav", false);
    }
}
