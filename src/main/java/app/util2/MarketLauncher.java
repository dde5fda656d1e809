/*
 * Opens app store pages with intents flagged to start a new task. openStoreListing uses a
 * store-specific deep link when the market name matches and that store's app is installed, and
 * otherwise a generic market link. openRatingPage chooses the package check, deep link and web
 * base from a numeric choice. It falls back to ViewUtils.openUrl with the web base plus the
 * package name when the store app is missing or the launch fails.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.AdUtils;

/**
 * توابع کمکی بازار
 *
 */
public class MarketLauncher {

    /**
     * باز کردن صفحه برنامه در مخزن مشخص
     */
    public static void openStoreListing(Context context, String marketName, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The market name is compared case-sensitively; an unknown name or a missing store app
            // drops to the generic link.
            if ("Cafebazaar".equals(marketName) && AdUtils.isPackageInstalled(context, "com.farsitel.bazaar")) {
                try {
                    intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                } catch (Exception e) {
                    intent.setData(Uri.parse("https://cafebazaar.ir/app/" + packageName + "/?l=fa"));
                }
            } else if ("Myket".equals(marketName) && AdUtils.isPackageInstalled(context, "ir.mservices.market")) {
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
            // A failed start here is only printed, with no web fallback, unlike openRatingPage.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * باز کردن صفحه ثبت نظر برای برنامه در بازار انتخاب شده
     *
     * @param choice {0:bazaar} {1:myket} {2..:googlePlayStore}
     */
    public static void openRatingPage(Context context, int choice) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url;
        // These defaults apply to any choice other than 0 or 1, including negatives: the generic
        // market link and web base are used. The installed-package check then uses the same
        // package as choice 1.
        String storeAppPackageName = "ir.mservices.market";
        String storeAppPackageUrl = "https://play.google.com/store/apps/details?id=";
        String storeCommentPart = "market://details?id=" + packageName;
        if (choice == 0) {
            storeAppPackageName = "com.farsitel.bazaar";
            storeAppPackageUrl = "https://cafebazaar.ir/app/";
            storeCommentPart = "bazaar://details?id=" + packageName;
        } else if (choice == 1) {
            storeAppPackageUrl = "https://myket.ir/app/";
            storeCommentPart = "myket://comment/#Intent;scheme=comment;package=" + packageName + ";end";
        }
        // The fallback URL is the base plus packageName; for example, choice 0 without the store
        // app opens the choice-0 web base followed by the package name.
        if (ActivityUtils.isPackageInstalled(context, storeAppPackageName)) {
            try {
                url = storeCommentPart;
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.openUrl(context, storeAppPackageUrl + packageName);
            }
        } else {
            ViewUtils.openUrl(context, storeAppPackageUrl + packageName);
        }
    }

}
