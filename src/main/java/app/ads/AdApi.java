/*
 * Builds the ad server endpoint addresses and the per-request data that AdManager sends: a JSON
 * summary of the device and app, and a token read from the app's manifest meta-data. The base
 * address is fixed once in the constructor, and the banner and popup paths are appended to it. The
 * device summary is rebuilt from DeviceInfoProvider and the current display metrics on every call.
 */
package app.ads;

import com.negahetazheco.brarano.R;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONObject;

public class AdApi {

    private Context context;
    private final String baseUrl;

    AdApi(Context context) {
        this.context = context;
        // The setting ad_server_url names the ad server; where it is empty the given address stays.
        String setting = context.getString(R.string.ad_server_url);
        // The default ends in a slash, so getBannerUrl yields ".../v1/banner", and AdManager then
        // appends "/get".
        this.baseUrl = setting.isEmpty() ? "https://api.adserver.example/v1/" : setting;
    }

    public String getBannerUrl() {
        return this.baseUrl + "banner";
    }

    public String getPopupUrl() {
        return this.baseUrl + "popup";
    }

    /**
     * Returns the device summary as a JSON string, or "" if any step throws, so callers always get
     * a non-null string.
     */
    public String getDeviceInfo() {
        DeviceInfoProvider deviceInfo = new DeviceInfoProvider(this.context);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("brand", deviceInfo.getDeviceProperty("BRAND"));
            jsonObject.put("model", deviceInfo.getDeviceProperty("MODEL"));
            jsonObject.put("appVersion", deviceInfo.getDeviceProperty("PACKAGE_VERSION"));
            jsonObject.put("sdk", deviceInfo.getDeviceProperty("SDKINT"));
            jsonObject.put("package", deviceInfo.getDeviceProperty("PACKAGE_NAME"));
            jsonObject.put("lang", deviceInfo.getDeviceProperty("LANGUAGE"));
            jsonObject.put("simName", deviceInfo.getDeviceProperty("TELEPHONY_SIM_OPERATOR_NAME"));
            jsonObject.put("densityName", deviceInfo.getDeviceProperty("DISPLAY_DENSITY_NAME"));
            // Filled from getVersion, which returns "" here.
            jsonObject.put("meltefenVersion", getVersion());

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            // Adds the key only when both sizes are positive, for example "1080x2340"; otherwise
            // the key is left out of the JSON.
            if (dm != null && dm.widthPixels > 0 && dm.heightPixels > 0) {
                jsonObject.put("display", dm.widthPixels + "x" + dm.heightPixels);
            }

            return jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Yields "" when the package lookup throws, and null when the meta-data bundle exists but has
     * no MeltefenToken entry. The result is sent as the auth header by PostRequestTask.
     */
    public String getAppToken() {
        String token = "";
        try {
            ApplicationInfo application = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = application.metaData;
            if (bundle != null) {
                token = bundle.getString("MeltefenToken");
            }

        } catch (Exception e) {
            if (LogConfig.logParser) {
                Log.w("MELTEFEN", "AdsManager :: NameNotFoundException in readAppToken", e);
            }
        }
        return token;
    }

    public static String getVersion() {
        return "";
    }
}
