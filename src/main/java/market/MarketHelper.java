/*
 * Works out which app store this build targets from the manifest meta-data keys "market_name" and
 * "market_package", then routes store-page links and purchases to that store. getMarketName and
 * getMarketPackage both read through readMetaData, which catches lookup failures and returns ""
 * instead. openDetailsInMarket and openDetails send a VIEW intent to a store deep link. They do
 * this when that store's client package is installed, or for IS_GOOGLEPLAY without that check;
 * otherwise they send it to the app website. startPurchase opens an in-app payment activity for
 * IS_CAFEBAZAR or IS_MYKET, or a browser payment URL built from the stored token.
 */
package market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.obvaria.brarano.ui.activity.ActivityPardakhtCafebazaar;
import com.obvaria.brarano.ui.activity.ActivityPardakhtMyket;
import com.negahetazheco.brarano.R;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import storage.prefs.TokenStore;

public class MarketHelper {
    // Market names as stored in the "market_name" meta-data
    public static final String IS_CAFEBAZAR = "Cafebazaar";
    public static final String IS_MYKET = "Myket";
    public static final String IS_GOOGLEPLAY = "GooglePlay";


    /**
     * Gives the package name of the target store's client app. The open and purchase methods pass
     * it to ActivityUtils.isPackageInstalled to decide whether a deep link or in-app payment can
     * be used.
     */
    public static String getMarketPackage(Context context) {
        return MarketHelper.readMetaData(context, "market_package");
    }

    // Reads a string from the application's manifest meta-data; empty on failure
    private static String readMetaData(Context context, String s) {
        String META_DATA = null;
        try {
            // GET_META_DATA is needed for ai.metaData to be filled. Any exception from the lookup
            // or the bundle read is caught below, so callers get "" rather than an exception.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            META_DATA = bundle.getString(s);
        } catch (Exception e) {
            e.printStackTrace();
            META_DATA = "";
        }
        return META_DATA;
    }

    /**
     * Matches the name against the IS_ constants. Any other value, for example "" after a failed
     * manifest read, falls to the default and gets the IS_CAFEBAZAR label.
     */
    public static String getMarketLabel(Context context) {
        switch (MarketHelper.getMarketName(context)) {
            case IS_CAFEBAZAR:
                return context.getString(R.string.market_cafebazaar);
            case IS_MYKET:
                return context.getString(R.string.market_myket);
            case IS_GOOGLEPLAY:
                return context.getString(R.string.market_GooglePlay);
            default:
                return context.getString(R.string.market_cafebazaar);
        }
    }

    /**
     * The returned value is whatever readMetaData gives for "market_name". Callers compare it with
     * the IS_ constants using equals.
     */
    public static String getMarketName(Context context) {
        String META_DATA = "Cafebazaar";
        try {
            META_DATA = MarketHelper.readMetaData(context, "market_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return META_DATA;
    }

    /**
     * Unlike openDetails, the store name comes from the caller instead of the manifest. The
     * installed-client check uses the manifest's market_package whichever marketName is passed.
     * For example, marketName "Myket" with no store client installed skips both deep-link branches
     * and opens the website.
     */
    public static void openDetailsInMarket(Activity activity, String marketName, String packageName) {
        String url;
        Intent i = new Intent("android.intent.action.VIEW");
        // The intent is fired from an Activity but is flagged to start in a new task, so the store
        // or browser opens in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            //*** اگر کافه بازار مورد نظر باشد و کاربر کافه بازار دارد
            if (MarketHelper.IS_CAFEBAZAR.equals(marketName) && ActivityUtils.isPackageInstalled(activity, MarketHelper.getMarketPackage(activity))) {
                // bazaar://details?id=app_package_name  - direct link
                try {
                    // Store-specific scheme handled by the installed client. The catch swaps in
                    // the store's https page, so the intent always has data before startActivity.
                    url = "bazaar://details?id=" + packageName;
                    i.setData(Uri.parse(url));
                } catch (Exception e) {
                    url = "https://cafebazaar.ir/app/" + packageName + "/?l=fa";
                    i.setData(Uri.parse(url));
                }
                activity.startActivity(i);
            } else if (MarketHelper.IS_MYKET.equals(marketName) && ActivityUtils.isPackageInstalled(activity, MarketHelper.getMarketPackage(activity))) {
                try {
                    url = "myket://details?id=" + packageName;
                    i.setData(Uri.parse(url));
                } catch (Exception e) {
                    url = "https://myket.ir/app/" + packageName;
                    i.setData(Uri.parse(url));
                }
                activity.startActivity(i);
            } else if (MarketHelper.IS_GOOGLEPLAY.equals(marketName)) {
                try {
                    url = "market://details?id=" + packageName;
                    i.setData(Uri.parse(url));
                } catch (Exception e) {
                    url = "https://play.google.com/store/apps/details?id=" + packageName;
                    i.setData(Uri.parse(url));
                }
                activity.startActivity(i);
            } else {
                // Used for an unrecognised marketName, or when the named store's client is not
                // installed.
                url = "http://app-site.example";
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            }

        } catch (Exception e) {
            // Failures here, including no app able to handle the intent, are only logged; this
            // method makes no second attempt.
            e.printStackTrace();
        }
    }

    /**
     * The request code is 1001 for both in-app payment activities and 1000 for the browser route.
     * consumableType, sku and cacheToken are passed on as extras under their own names.
     */
    public static void startPurchase(Activity activity, String consumableType, String sku, String cacheToken, boolean isDirectpay) {
        try {
            String marketName = MarketHelper.getMarketName(activity);
            // These two lines only log; the "cper" preference is read just to print it and does
            // not affect routing.
            DebugLog.print("cper " + PrefsUtils.getBooleanPref(activity, "cper", Boolean.FALSE));
            DebugLog.print("isDirectpay  " + isDirectpay);

            // A true isDirectpay skips both in-app branches, so the browser route is taken even
            // when a store client is installed.
            if (!isDirectpay && MarketHelper.IS_CAFEBAZAR.equals(marketName)
                    && ActivityUtils.isPackageInstalled(activity, MarketHelper.getMarketPackage(activity))) {
                Intent sharedIntent = new Intent(activity, ActivityPardakhtCafebazaar.class);
                sharedIntent.putExtra("consumableType", consumableType);
                sharedIntent.putExtra("sku", sku);
                sharedIntent.putExtra("cacheToken", cacheToken);
                activity.startActivityForResult(sharedIntent, 1001);
            } else if (!isDirectpay && MarketHelper.IS_MYKET.equals(marketName)
                    && ActivityUtils.isPackageInstalled(activity, MarketHelper.getMarketPackage(activity))) {
                Intent sharedIntent = new Intent(activity, ActivityPardakhtMyket.class);
                sharedIntent.putExtra("consumableType", consumableType);
                sharedIntent.putExtra("sku", sku);
                sharedIntent.putExtra("cacheToken", cacheToken);
                activity.startActivityForResult(sharedIntent, 1001);
            } else {
                // هدایت کاربر به مرورگر - باید توکن داشته باشد
                String token = TokenStore.getInstance(activity).getToken();
                // The browser route needs a login token. With a null or empty token, only a toast
                // is shown and nothing is launched.
                if (!StringUtils.isEmptyOrNull(token)) {
                    Intent intentHelp = new Intent("android.intent.action.VIEW");
                    intentHelp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // For example, token "abc" and cacheToken "x1" give ".../pay/start/abc/x1".
                    String url = "https://app-site.example/pay/start/" + token + "/" + cacheToken;
                    intentHelp.setData(Uri.parse(url));
                    activity.startActivityForResult(intentHelp, 1000);
                } else
                    ToastUtils.showToast(activity, R.string.premium_err_sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as openDetailsInMarket, but the store name is read from the manifest. On any
     * exception it retries with the website URL. That retry's startActivity sits outside the try,
     * so a failure there propagates to the caller.
     */
    public static void openDetails(Activity activity, String packageName) {
        String url;
        String marketName = MarketHelper.getMarketName(activity);
        Intent i = new Intent("android.intent.action.VIEW");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            //*** اگر کافه بازار مورد نظر باشد و کاربر کافه بازار دارد
            if (MarketHelper.IS_CAFEBAZAR.equals(marketName) && ActivityUtils.isPackageInstalled(activity, MarketHelper.getMarketPackage(activity))) {
                try {
                    // bazaar://details?id=app_package_name  - direct link
                    url = "bazaar://details?id=" + packageName;
                    i.setData(Uri.parse(url));
                } catch (Exception e) {
                    url = "https://cafebazaar.ir/app/" + packageName + "/?l=fa";
                    i.setData(Uri.parse(url));
                }
                activity.startActivity(i);
            } else if (MarketHelper.IS_MYKET.equals(marketName) && ActivityUtils.isPackageInstalled(activity, MarketHelper.getMarketPackage(activity))) {
                try {
                    url = "myket://details?id=" + packageName;
                    i.setData(Uri.parse(url));
                } catch (Exception e) {
                    url = "https://myket.ir/app/" + packageName;
                    i.setData(Uri.parse(url));
                }
                activity.startActivity(i);
            } else if (MarketHelper.IS_GOOGLEPLAY.equals(marketName)) {
                try {
                    url = "market://details?id=" + packageName;
                    i.setData(Uri.parse(url));
                } catch (Exception e) {
                    url = "https://play.google.com/store/apps/details?id=" + packageName;
                    i.setData(Uri.parse(url));
                }
                activity.startActivity(i);
            } else {
                url = "http://app-site.example";
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "http://app-site.example";
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        }
    }
}
