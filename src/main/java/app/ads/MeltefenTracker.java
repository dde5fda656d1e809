/*
 * Handles an ad click in two steps. onAdClick first acts on the banner's click type, opening a web
 * address for type 1 or a store page for type 2, and then calls trackClick to report the click.
 * Reporting happens only when a network is available: it posts the package name and banner id to
 * the banner or popup base URL with "/click" appended. The reply is logged only when debug flags
 * are set.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MeltefenTracker {

    public static void onAdClick(final Context context, final BannerItem banner, final boolean fromBanner) {
        // A null banner returns before any action or report.
        if (banner == null) return;

        if (AdSettings.clickDebug) {
            Log.i("MELTEFEN", "setOnClick: " + banner.getUrl() + " " + banner.getOnclickType());
        }

        // Click types other than 1 and 2, and type 1 or 2 with a URL that fails its check, open
        // nothing but still reach the click report below.
        switch (banner.getOnclickType()) {
            case 1:
                if (AdUtils.isWebUrl(banner.getUrl())) {
                    AdUtils.openUrl(context, banner.getUrl());
                }
                break;
            case 2:
                if (AdUtils.isMarketUrl(banner.getUrl())) {
                    MarketLink marketInfo = MarketLink.parse(banner.getUrl());
                    if (AdSettings.clickDebug)
                        Log.i("MELTEFEN", "marketInfo: " + marketInfo.toString());
                    AdUtils.openMarket(context, marketInfo.marketType, marketInfo.packageName);
                } else {
                    if (AdSettings.clickDebug)
                        Log.e("MELTEFEN", "setOnClick: isValidMarketLink false.");
                }
                break;
        }

        trackClick(context, banner.getId(), fromBanner);
    }

    public static void trackClick(final Context context, int id, final boolean fromBanner) {
        // Without a network the click is dropped quietly; there is no queue or retry.
        if (AdUtils.isNetworkAvailable(context)) {
            AdApi adApi = new AdApi(context);
            // fromBanner chooses between the banner and the popup base URL; both get the same
            // "/click" suffix and the same parameters.
            String url = (fromBanner ? adApi.getBannerUrl() : adApi.getPopupUrl()) + "/click";
            String appToken = adApi.getAppToken();

            HashMap<String, String> params = new HashMap<>();
            params.put("package", context.getPackageName());
            params.put("id", String.valueOf(id));

            PostRequestTask task = new PostRequestTask(context, new ResponseCallback() {

                @Override
                public void onFailure(String s) {
                    // When fromBanner is true but bannerDebug is off, the else-branch still logs
                    // if the general debug flag is on. Both failure and success are logged at
                    // error level.
                    if (fromBanner && AdSettings.bannerDebug)
                        Log.e("MELTEFEN", "sendClick onFail: " + s);
                    else if (AdSettings.debug)
                        Log.e("MELTEFEN", "sendClick onFail: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    if (fromBanner && AdSettings.bannerDebug)
                        Log.e("MELTEFEN", "sendClick onSuccess: " + s);
                    else if (AdSettings.debug)
                        Log.e("MELTEFEN", "sendClick onSuccess: " + s);
                }
            }, appToken, params);
            task.execute(url);
        }
    }

}
