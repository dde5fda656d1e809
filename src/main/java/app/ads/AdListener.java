/*
 * Receives the outcome of a banner request made through AdManager.
 */
package app.ads;

import java.util.ArrayList;

public interface AdListener {
    void onAdsLoaded(ArrayList<BannerItem> ads);
    void onAdsFailed(String error);
}
