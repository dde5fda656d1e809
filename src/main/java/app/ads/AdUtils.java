/*
 * Static helpers used by the ad classes: network check, empty-string test, installed-package
 * lookup, URL checks, and launching a store page or link with an ACTION_VIEW intent. Both launch
 * methods add FLAG_ACTIVITY_NEW_TASK so a non-activity context can start them, and they swallow
 * any exception thrown while doing so.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;

/**
 * کلاس Util
 */
public class AdUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns true only for an active network that is connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void openMarket(Context context, String whereIsLink, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            if ("Cafebazaar".equals(whereIsLink)
                    && isPackageInstalled(context, "com.farsitel.bazaar")) {
                try {
                    intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                } catch (Exception e) {
                    intent.setData(Uri.parse("https://cafebazaar.ir/app/" + packageName + "/?l=fa"));
                }
            } else if ("Myket".equals(whereIsLink)
                    && isPackageInstalled(context, "ir.mservices.market")) {
                try {
                    intent.setData(Uri.parse("myket://details?id=" + packageName));
                } catch (Exception e) {
                    intent.setData(Uri.parse("https://myket.ir/app/" + packageName));
                }
            } else {
                try {
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                } catch (Exception e) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                }
            }

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(String s) {
        // A literal "null" string also counts as empty, which covers JSON nulls read with
        // getString.
        return s == null || s.equals("null") || "".equals(s) || TextUtils.isEmpty(s);
    }

    @SuppressLint("WrongConstant")
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any installed package resolves; a missing one throws NameNotFoundException, which
            // maps to false.
            pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMarketUrl(String url) {
        if (isEmpty(url)) return false;

        ArrayList<String> regexPatterns = new ArrayList<>();
        regexPatterns.add("market://details\\?id=[a-zA-Z0-9._]+");
        regexPatterns.add("https://play\\.google\\.com/store/apps/details\\?id=[a-zA-Z0-9._]+");
        regexPatterns.add("https://cafebazaar\\.ir/app/([a-zA-Z0-9._]+)");
        regexPatterns.add("cafebazaar://details\\?id=[a-zA-Z0-9._]+");
        regexPatterns.add("https://myket\\.ir/app/([a-zA-Z0-9._]+)");
        regexPatterns.add("myket://details\\?id=[a-zA-Z0-9._]+");

        for (String pattern : regexPatterns) {
            if (url.matches(pattern)) return true;
        }

        return false;
    }

    public static boolean isWebUrl(String url) {
        if (isEmpty(url)) return false;
        // Also matches the whole string against the platform's WEB_URL pattern.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Errors such as no app to handle the link are ignored, so the call may silently do nothing.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
        }
    }
}
