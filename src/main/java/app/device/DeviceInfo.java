/*
 * Answers queries about the device, its display, telephony state, build, installed app and current
 * network, returning each answer as a string. getProperty is the entry point. It matches the
 * requested name against a fixed set of keys and either reads the value from Context resources,
 * system services and Build fields, or delegates to private helpers. These helpers classify the
 * network connection, normalize SIM operator names and name the screen density bucket.
 * getVersionCode and hasSuBinary are separate lookups that share only the stored Context.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

import app.util2.StringUtils;

public class DeviceInfo {

    /**
     * Every lookup goes through this Context, so it must stay usable for as long as the object is.
     */
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Reports "wifi" for Wi-Fi and a generation label for the listed mobile subtypes. Anything
     * else stays "Unknown", such as an unlisted mobile subtype or a connection that is neither
     * mobile nor Wi-Fi.
     */
    private String getNetworkType() {
        String type = "Unknown";

        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = conMan.getActiveNetworkInfo();

            if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
                // CDMA and GPRS both map to "2G", while EDGE is reported with its own "edge" label
                // rather than "2G".
                switch (active.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = "edge";
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        type = "3G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        type = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "4G";
                        break;
                }
            } else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            }
        } catch (Exception ex) {
            // no active network or service unavailable: keep "Unknown"
        }

        return type;
    }

    /**
     * Matching is exact and case-sensitive: "IR-MCI" becomes "mci" and "MTN Irancell" becomes
     * "irancell", but "Irancell" or "IR-mci" match no entry and come back unchanged. Null or empty
     * input returns "empty".
     */
    private String normalizeOperatorName(String operatorName) {
        if (StringUtils.isEmptyOrNull(operatorName)) {
            operatorName = "empty";
        } else if (operatorName.equals("irancell") || operatorName.equals("MTN Irancell")) {
            operatorName = "irancell";
        } else if (operatorName.equals("mci") || operatorName.equals("IR-TCI")
                || operatorName.equals("IR MCI") || operatorName.equals("MCI")
                || operatorName.equals("IRMCI") || operatorName.equals("IR-MCI")
                || operatorName.equals("TCI") || operatorName.equals("MCI Iran")) {
            operatorName = "mci";
        } else if (operatorName.equals("rightel") || operatorName.equals("RighTel@")
                || operatorName.equals("Righ Tel")) {
            operatorName = "rightel";
        }

        return operatorName;
    }

    /**
     * Each key is compared with equals in order and the first match returns. An unknown key,
     * "LOCATION" and a null key all end in an empty string, since no equals test succeeds for
     * null.
     */
    public String getProperty(String propertyName) {
        if ("DISPLAY_DENSITY".equals(propertyName)) {
            return String.valueOf(context.getResources().getDisplayMetrics().density);
        } else if ("DISPLAY_DENSITY_DPI".equals(propertyName)) {
            return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        } else if ("DISPLAY_DENSITY_NAME".equals(propertyName)) {
            return getDensityName();
        } else if ("DISPLAY_HEIGHT_PIXELS".equals(propertyName)) {
            return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
        } else if ("DISPLAY_SCALED_DENSITY".equals(propertyName)) {
            return String.valueOf(context.getResources().getDisplayMetrics().scaledDensity);
        } else if ("DISPLAY_WIDTH_PIXELS".equals(propertyName)) {
            return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
        } else if ("DISPLAY_X_DPI".equals(propertyName)) {
            return String.valueOf(context.getResources().getDisplayMetrics().xdpi);
        } else if ("DISPLAY_Y_DPI".equals(propertyName)) {
            return String.valueOf(context.getResources().getDisplayMetrics().ydpi);
        } else if ("SCREEN_ORIENTATION".equals(propertyName)) {
            return String.valueOf(context.getResources().getConfiguration().orientation);
        } else if ("TELEPHONY_CALL_STATE".equals(propertyName)) {
            // Each telephony branch fetches the TelephonyManager afresh and passes the result
            // through String.valueOf, so a null value comes back as the text "null" rather than as
            // null.
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
        } else if ("TELEPHONY_CELL_LOCATION".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation());
        } else if ("TELEPHONY_PHONE_TYPE".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
        } else if ("TELEPHONY_COUNTRY_ISO".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
        } else if ("TELEPHONY_SIM_OPERATOR".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        } else if ("TELEPHONY_SIM_OPERATOR_NAME".equals(propertyName)) {
            // Only the SIM operator name is normalized; the network operator name further down is
            // returned as the service reports it.
            return normalizeOperatorName(String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName()));
        } else if ("TELEPHONY_SIM_SERIAL".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        } else if ("TELEPHONY_DEVICE_SOFTWARE_VERSION".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion());
        } else if ("TELEPHONY_NETWORK_OPERATOR".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
        } else if ("TELEPHONY_NETWORK_OPERATOR_NAME".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        } else if ("DEVICE_ID".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } else if ("TELEPHONY_DATA_STATE".equals(propertyName)) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataState());
        } else if ("LANGUAGE".equals(propertyName)) {
            return Locale.getDefault().getLanguage();
        } else if ("LIBRARY_NAME".equals(propertyName)) {
            return "Android";
        } else if ("MODEL".equals(propertyName)) {
            return Build.MODEL;
        } else if ("BRAND".equals(propertyName)) {
            return Build.BRAND;
        } else if ("BOOTLOADER".equals(propertyName)) {
            return Build.BOOTLOADER;
        } else if ("BOARD".equals(propertyName)) {
            return Build.BOARD;
        } else if ("DEVICE".equals(propertyName)) {
            return Build.DEVICE;
        } else if ("CPU_ABI".equals(propertyName)) {
            return Build.CPU_ABI;
        } else if ("CPU_ABI2".equals(propertyName)) {
            return Build.CPU_ABI2;
        } else if ("DISPLAY".equals(propertyName)) {
            return Build.DISPLAY;
        } else if ("FINGERPRINT".equals(propertyName)) {
            return Build.FINGERPRINT;
        } else if ("HARDWARE".equals(propertyName)) {
            return Build.HARDWARE;
        } else if ("MANUFACTURER".equals(propertyName)) {
            return Build.MANUFACTURER;
        } else if ("HOST".equals(propertyName)) {
            return Build.HOST;
        } else if ("ID".equals(propertyName)) {
            return Build.ID;
        } else if ("PRODUCT".equals(propertyName)) {
            return Build.PRODUCT;
        } else if ("RADIO".equals(propertyName)) {
            return Build.RADIO;
        } else if ("TAGS".equals(propertyName)) {
            return Build.TAGS;
        } else if ("VERSION_OS".equals(propertyName)) {
            return Build.VERSION.RELEASE;
        } else if ("SERIAL".equals(propertyName)) {
            return Build.SERIAL;
        } else if ("SDK_VERSION".equals(propertyName)) {
            // SDK_VERSION and ANDROID are two keys for the same integer API level.
            return Integer.toString(Build.VERSION.SDK_INT);
        } else if ("ANDROID".equals(propertyName)) {
            return Integer.toString(Build.VERSION.SDK_INT);
        } else if ("ANDROID_ID".equals(propertyName)) {
            // Unlike the telephony branches, this value is not wrapped, so a null from
            // Settings.Secure is returned as null.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if ("USER".equals(propertyName)) {
            return Build.USER;
        } else if ("PACKAGE_NAME".equals(propertyName)) {
            return context.getPackageName();
        } else if ("APP_VERSION_CODE".equals(propertyName)) {
            // Falls back to "no_version" when the package lookup fails, whereas getVersionCode
            // reports 0 in the same case.
            String appVersionCode = "no_version";
            try {
                appVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // do nothing
            }
            return appVersionCode;
        } else if ("TIME".equals(propertyName)) {
            // Double.toString uses scientific notation for numbers this large, so 1700000000000 ms
            // is returned as "1.7E12", not as plain digits.
            return Double.toString(System.currentTimeMillis());
        } else if ("TIME_ENGINEER_BUILD".equals(propertyName)) {
            // Build.TIME gets the same scientific-notation formatting as TIME.
            return Double.toString(Build.TIME);
        } else if ("NETWORK_TYPE".equals(propertyName)) {
            return getNetworkType();
        } else if ("NETWORK".equals(propertyName)) {
            // Anything that is not Wi-Fi, including "Unknown" when no network is active, is
            // reported as "mobile".
            return "wifi".equals(getNetworkType()) ? "wifi" : "mobile";
        } else if ("LOCATION".equals(propertyName)) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Returns 0 when the running package's info cannot be found.
     */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return 0;
    }

    public String getDensityName() {
        String densityName;
        // Only the exact bucket values below are named; an in-between value above xhdpi takes the
        // next bucket up, such as 420 giving "xxhdpi", and any other value falls to "hdpi".
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        switch(dpi) {
            case DisplayMetrics.DENSITY_LOW: // 120
                densityName = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                densityName = "mdpi";
                break;
            case DisplayMetrics.DENSITY_TV: // 213
                densityName = "tvdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH: // 240
                densityName = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH: // 320
                densityName = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH: // 480
                densityName = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH: // 640
                densityName = "xxxhdpi";
                break;
            default:
                // Thresholds are checked from the highest down: 560 is above 480 and gives
                // "xxxhdpi" even though it is below 640.
                if (dpi > DisplayMetrics.DENSITY_XXHIGH) {
                    densityName = "xxxhdpi";
                } else if (dpi > DisplayMetrics.DENSITY_XHIGH) {
                    densityName = "xxhdpi";
                } else {
                    densityName = "hdpi";
                }
                break;
        }
        return densityName;
    }

    /**
     * Looks for filename directly inside each of eight fixed directories and returns true at the
     * first one where File.exists() finds it; only existence is checked, not whether the file can
     * be run. Each directory ends with a slash, so filename should be a bare name such as "su".
     * Any Throwable during the scan, such as a SecurityException, ends it and yields false.
     */
    public boolean hasSuBinary(String filename) {
        try {
            String[] searchPaths = new String[]{
                    "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                    "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"
            };
            for (String path : searchPaths) {
                if (new File(path + filename).exists()) {
                    return true;
                }
            }
        } catch (Throwable th) {
            // ignore
        }
        return false;
    }
}
