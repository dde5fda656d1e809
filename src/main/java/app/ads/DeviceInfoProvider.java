/*
 * Answers string-keyed questions about the screen, telephony, build, locale, app package, clock
 * and network, one key per call to getDeviceProperty. The held Context supplies resources, system
 * services, the content resolver and the package manager, while Build fields and the default
 * locale are read directly. Two helpers reduce raw values before they are returned: getNetworkType
 * classifies the active connection, and mapCarrierName folds several SIM operator name spellings
 * into short tokens. getDensityBucket turns the screen dpi into a resource bucket name and is also
 * reachable by key.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DeviceInfoProvider {
    /**
     * Kept for the object's lifetime; every display, telephony, package and network key is read
     * through it on each call, with nothing cached.
     */
    private Context context;

    public DeviceInfoProvider(Context c) {
        this.context = c;
    }


    /**
     * With no active network the result is "Unknown". Wi-Fi gives "wifi", mobile gives a
     * generation label, and any other transport also gives "Unknown".
     */
    private String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return "Unknown";
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the listed subtypes are classified; any other mobile subtype, for example UMTS
            // or NR, reaches the default and reports "Unknown".
            int networkType = activeNetwork.getSubtype();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "Unknown";
            }
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "Unknown";
        }
    }

    private String mapCarrierName(String carrierName) {
        if ("".equals(carrierName)) {
            return "empty";
        } else if (carrierName.equals("mci")) {
            return "mci";
        } else if (carrierName.equals("rightel")) {
            return "rightel";
        } else if (carrierName.equals("MTN Irancell") ||
                carrierName.equals("irancell")) {
            return "irancell";
        } else if (carrierName.equals("IR-TCI") ||
                carrierName.equals("IR MCI") ||
                carrierName.equals("MCI") ||
                carrierName.equals("IRMCI") ||
                carrierName.equals("IR-MCI") ||
                carrierName.equals("TCI") ||
                carrierName.equals("MCI Iran")) {
            return "mci";
        } else if (carrierName.equals("RighTel@") ||
                carrierName.equals("Righ Tel")) {
            return "rightel";
        } else {
            return carrierName;
        }
    }

    /**
     * Runs one if-else chain in which the first exact key match wins; a null or unrecognised key
     * leaves the initial empty string. Each display key reads DisplayMetrics again, so the values
     * reflect the resources at the time of the call.
     */
    public String getDeviceProperty(String type) {
        String result = "";
        if ("DISPLAY_DENSITY".equals(type)) {
            result = String.valueOf(context.getResources().getDisplayMetrics().density);
        } else if ("DISPLAY_DENSITY_DPI".equals(type)) {
            result = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        } else if ("DISPLAY_HEIGHT_PIXELS".equals(type)) {
            result = String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
        } else if ("DISPLAY_SCALED_DENSITY".equals(type)) {
            result = String.valueOf(context.getResources().getDisplayMetrics().scaledDensity);
        } else if ("DISPLAY_WIDTH_PIXELS".equals(type)) {
            result = String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
        } else if ("DISPLAY_X_DPI".equals(type)) {
            result = String.valueOf(context.getResources().getDisplayMetrics().xdpi);
        } else if ("DISPLAY_Y_DPI".equals(type)) {
            result = String.valueOf(context.getResources().getDisplayMetrics().ydpi);
        } else if ("DISPLAY_DENSITY_NAME".equals(type)) {
            result = getDensityBucket();
        } else if ("SCREEN_ORIENTATION".equals(type)) {
            // The result is the numeric Configuration orientation constant as text, not a word
            // such as "portrait".
            result = String.valueOf(context.getResources().getConfiguration().orientation);
        }
        else if ("TELEPHONY_CALL_STATE".equals(type)) {
            // Each telephony key looks up TelephonyManager again and converts its answer with
            // String.valueOf; a null answer becomes the text "null" rather than an empty string.
            result = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
        } else if ("TELEPHONY_PHONE_TYPE".equals(type)) {
            result = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
        } else if ("TELEPHONY_COUNTRY_ISO".equals(type)) {
            result = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
        } else if ("TELEPHONY_SIM_OPERATOR".equals(type)) {
            result = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        } else if ("TELEPHONY_SIM_OPERATOR_NAME".equals(type)) {
            result = mapCarrierName(String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName()));
        } else if ("TELEPHONY_NETWORK_OPERATOR".equals(type)) {
            result = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
        } else if ("TELEPHONY_NETWORK_OPERATOR_NAME".equals(type)) {
            result = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        } else if ("LANGUAGE".equals(type)) {
            // Reports the language code of the process default locale, such as "en", with no
            // region part.
            result = Locale.getDefault().getLanguage();
        }
        else if ("LIBRARY_NAME".equals(type)) {
            // A fixed value, not read from the device.
            result = "Android";
        } else if ("MODEL".equals(type)) {
            result = Build.MODEL;
        } else if ("BRAND".equals(type)) {
            result = Build.BRAND;
        } else if ("BOOTLOADER".equals(type)) {
            result = Build.BOOTLOADER;
        } else if ("BOARD".equals(type)) {
            result = Build.BOARD;
        } else if ("DEVICE".equals(type)) {
            result = Build.DEVICE;
        } else if ("DISPLAY".equals(type)) {
            result = Build.DISPLAY;
        } else if ("FINGERPRINT".equals(type)) {
            result = Build.FINGERPRINT;
        } else if ("HARDWARE".equals(type)) {
            result = Build.HARDWARE;
        } else if ("MANUFACTURER".equals(type)) {
            result = Build.MANUFACTURER;
        } else if ("HOST".equals(type)) {
            result = Build.HOST;
        } else if ("ID".equals(type)) {
            result = Build.ID;
        } else if ("PRODUCT".equals(type)) {
            result = Build.PRODUCT;
        } else if ("RADIO".equals(type)) {
            result = Build.RADIO;
        } else if ("TAGS".equals(type)) {
            result = Build.TAGS;
        } else if ("VERSION_OS".equals(type)) {
            result = Build.VERSION.RELEASE;
        } else if ("SERIAL".equals(type)) {
            result = Build.SERIAL;
        } else if ("SDKINT".equals(type)) {
            result = Integer.toString(Build.VERSION.SDK_INT);
        } else if ("ANDROID_ID".equals(type)) {
            // This is the one identity value read from secure settings through the content
            // resolver rather than from Build.
            result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if ("USER".equals(type)) {
            result = Build.USER;
        } else if ("PACKAGE_NAME".equals(type)) {
            result = context.getPackageName();
        } else if ("PACKAGE_VERSION".equals(type)) {
            try {
                result = String.valueOf(context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // On failure the requested key itself is returned.
                result = type;
            }
        } else if ("TIME".equals(type)) {
            // Double.toString of a millisecond count uses exponent notation for large values:
            // 1700000000000 becomes "1.7E12", not a plain digit string. The build time below is
            // formatted the same way.
            result = Double.toString(System.currentTimeMillis());
        } else if ("TIME_ENGINEER_BUILD".equals(type)) {
            result = Double.toString(Build.TIME);
        } else if ("NETWORK_TYPE".equals(type)) {
            result = getNetworkType();
        }
        return result;
    }

    /**
     * Exact constants match: 120 ldpi, 160 mdpi, 213 tvdpi, 240 hdpi, 320 xhdpi, 480 xxhdpi,
     * 640 xxxhdpi. A value above xhdpi takes the next bucket up, such as 420 giving "xxhdpi"; any
     * other value gives "hdpi".
     */
    public String getDensityBucket() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This starting value is what any unmatched density at or below xhdpi keeps; for example,
        // 100 or 280 dpi both report "hdpi".
        String densityBucket = "hdpi";

        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityBucket = "ldpi";
                break;
            case DisplayMetrics.DENSITY_TV:
                densityBucket = "tvdpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityBucket = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityBucket = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityBucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityBucket = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityBucket = "xxxhdpi";
                break;
            default:
                // The higher threshold is tested first: 560 is above 480 and gives "xxxhdpi",
                // while 400 is above 320 but not above 480 and gives "xxhdpi".
                if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH)
                    densityBucket = "xxxhdpi";
                else if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH)
                    densityBucket = "xxhdpi";
                break;
        }

        return densityBucket;
    }
}
