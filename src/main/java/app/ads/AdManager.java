/*
 * Requests banner lists and popup ads from the ad server and hands the results to an AdListener or
 * shows them in a PopupDialog. Each request builds a parameter map, posts it with PostRequestTask,
 * and parses the reply in the callback, which runs on the main thread after the request ends.
 * parseItems turns the "items" array into BannerItem objects and drops market-link ads whose app
 * is already installed. A listener must be set before loadBanners does anything.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    private Context context;
    private String deviceId;
    private AdListener listener;
    private AdApi apiConfig;

    /**
     * Static, so these flags are shared by every AdManager instance.
     */
    public static boolean bannerEnabled;
    public static boolean popupEnabled;

    public AdManager(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
        this.apiConfig = new AdApi(context);
    }

    public AdManager setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
        return this;
    }

    public AdManager setBannerEnabled(boolean enabled) {
        // Also copies the value into AdSettings.bannerDebug.
        bannerEnabled = AdSettings.bannerDebug = enabled;
        return this;
    }

    public void loadBanners(int sizeType, int bannerCount) {
        // Uses "fa" as the language when none is given.
        loadBannersInLanguage(sizeType, bannerCount, "fa");
    }

    public void loadBannersInLanguage(int sizeType, int bannerCount, String language) {
        // Without a listener, or without a network, the call returns and no callback is ever made.
        if (listener == null) return;

        if (!AdUtils.isNetworkAvailable(context)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", this.deviceId);
        params.put("num", String.valueOf(bannerCount));
        params.put("sizeType", String.valueOf(sizeType));
        params.put("lang", language);
        // The device JSON is sent as a string value inside the request JSON, not as a nested
        // object.
        params.put("device", this.apiConfig.getDeviceInfo());

        PostRequestTask postTask = new PostRequestTask(
                this.context,
                new ResponseCallback() {
                    public void onSuccess(String response) {
                        if (LogConfig.logBanner) {
                            Log.i("MELTEFEN", "onSuccess: " + response);
                        }

                        try {
                            // An empty body, "null" or a failed read (PostRequestTask then passes
                            // "") ends here.
                            if (AdUtils.isEmpty(response)) {
                                listener.onAdsFailed("ListEmpty3");
                                return;
                            }

                            JSONObject jsonObject = new JSONObject(response);
                            ApiResponse res = ApiResponse.parse(jsonObject);

                            if (res != null) {
                                if (res.success) {
                                    ArrayList<BannerItem> ads = parseItems(context, res.jsonObject);
                                    // ads is null when no item survives parseItems, so onAdsLoaded
                                    // can receive null.
                                    listener.onAdsLoaded(ads);
                                } else {
                                    listener.onAdsFailed("ListEmpty1");
                                }
                            } else {
                                listener.onAdsFailed("ListEmpty2");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Each failure path reports its own code: ListEmpty1 when the server
                            // says it failed, ListEmpty2 when parsing gives null, ListEmpty3 for
                            // an empty body, ListEmpty4 for an exception.
                            listener.onAdsFailed("ListEmpty4");
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        listener.onAdsFailed(response);
                        if (LogConfig.logBanner) {
                            Log.e("MELTEFEN", "onFail " + response);
                        }
                    }
                },
                apiConfig.getAppToken(),
                params
        );

        postTask.execute(apiConfig.getBannerUrl() + "/get");
    }

    public void showPopup(Activity activity) {
        showPopupInLanguage(activity, "fa");
    }

    public void showPopupInLanguage(Activity activity, String language) {
        if (LogConfig.logPopup) {
            Log.i("MELTEFEN", " popup start");
        }

        // Popup requests report nothing to the listener; offline, failed or empty replies end
        // without any visible result.
        if (!AdUtils.isNetworkAvailable(context)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", this.deviceId);
        params.put("lang", language);
        params.put("device", this.apiConfig.getDeviceInfo());

        PostRequestTask postTask = new PostRequestTask(
                this.context,
                new ResponseCallback() {
                    public void onSuccess(String response) {
                        if (LogConfig.logPopup) {
                            Log.i("MELTEFEN", "onSuccess popup" + response);
                        }

                        try {
                            if (AdUtils.isEmpty(response)) return;

                            JSONObject jsonObject = new JSONObject(response);
                            ApiResponse res = ApiResponse.parse(jsonObject);

                            if (res != null && res.success) {
                                ArrayList<BannerItem> ads = parseItems(context, res.jsonObject);
                                if (ads != null) {
                                    // parseItems returns null rather than an empty list, so a
                                    // non-null list always has an item 0.
                                    BannerItem popup = ads.get(0);
                                    // Only the first item is shown, and only when its id is above
                                    // zero.
                                    if (popup.getId() > 0) {
                                        new PopupDialog(activity, popup).show();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        if (LogConfig.logPopup) {
                            Log.e("MELTEFEN", "onFail " + response);
                        }
                    }
                },
                apiConfig.getAppToken(),
                params
        );

        postTask.execute(apiConfig.getPopupUrl() + "/get");
    }

    /**
     * Returns null when jsonObject is null, has no "items", yields no item that passes shouldShow,
     * or throws anywhere; one bad entry therefore drops the whole list.
     */
    private ArrayList<BannerItem> parseItems(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("items")) {
                    if (LogConfig.logParser) {
                        Log.i("MELTEFEN", "ParserJsonMeltefen " + jsonObject.toString());
                    }

                    JSONArray itemsArray = jsonObject.getJSONArray("items");
                    ArrayList<BannerItem> bannerItems = new ArrayList<>();

                    for (int i = 0; i < itemsArray.length(); i++) {
                        JSONObject item = itemsArray.getJSONObject(i);
                        BannerItem bannerItem = new BannerItem();

                        // Fields missing from an item leave the BannerItem's own defaults in
                        // place.
                        if (item.has("image")) {
                            bannerItem.setImage(item.getString("image"));
                        }

                        if (item.has("text")) {
                            bannerItem.setText(item.getString("text"));
                        }

                        if (item.has("textBtn")) {
                            bannerItem.setTextBtn(item.getString("textBtn"));
                        }

                        if (item.has("id")) {
                            bannerItem.setId(item.getInt("id"));
                        }

                        if (item.has("onclick_type")) {
                            bannerItem.setOnclickType(item.getInt("onclick_type"));
                        }

                        if (item.has("url")) {
                            bannerItem.setUrl(item.getString("url"));
                        }

                        if (shouldShow(context, bannerItem.getOnclickType(), bannerItem.getUrl())) {
                            bannerItems.add(bannerItem);
                        }
                    }

                    if (!bannerItems.isEmpty()) {
                        return bannerItems;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private boolean shouldShow(Context context, int onclickType, String url) {
        if (onclickType == 2 /* ONCLICK_OPEN_MARKET */) {
            MarketLink marketLink = MarketLink.parse(url);
            if (marketLink != null) {
                return !AdUtils.isPackageInstalled(context, marketLink.packageName);
            }
        }
        return true;
    }

    public AdManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }
}
