package app.util2;

import android.content.Context;

import app.ads.AdUtils;

/**
 * Whether the device has a connected network. The check itself is AdUtils'.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return AdUtils.isNetworkAvailable(context);
    }

    // The other names the screens call for the same check.
    public static boolean isConnected(Context context) { return isNetworkAvailable(context); }
    public static boolean isOnline(Context context) { return isNetworkAvailable(context); }
    public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }
}
