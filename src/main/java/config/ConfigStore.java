package config;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Facts about this installation of the app.
 */
public class ConfigStore {

    private final Context context;

    private ConfigStore(Context context) {
        this.context = context;
    }

    public static ConfigStore getInstance(Context context) {
        return new ConfigStore(context.getApplicationContext());
    }

    /**
     * True while the app runs as first installed, false once it has been updated over an older
     * version.
     */
    public boolean isFirstInstall() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
