package app.account2;

import android.content.Context;

import com.negahetazheco.brarano.R;

import app.base.BaseHelper;
import app.model.CredentialPair;
import app.model.DeviceSettings;
import app.model.DownloadInfo;
import app.model.SessionData;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import config.AppConfig;
import storage.prefs.ExpireStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parse the user data got from the backend
 */

public class AccountResponseParser extends BaseHelper {

    public AccountResponseParser(Context context) {
        super(context);
    }

    /**
     * Builds one SessionData per entry of the "device" array. Returns null, not an empty list,
     * when hasKey rejects "device", the array is empty, or any entry fails to read, because the
     * catch sits outside the loop.
     */
    public ArrayList<SessionData> parseDevices(JSONObject jsonObject) {
        try {

            if (hasKey(jsonObject, "device")) {
                JSONArray jsonArray = jsonObject.getJSONArray("device");

                if (jsonArray.length() > 0) {
                    ArrayList<SessionData> mDevices = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        SessionData sessionData = new SessionData();

                        // Each field is optional. A missing key leaves that setter uncalled, so
                        // the SessionData default stays.
                        if (c.has("id"))
                            sessionData.setKey(c.getString("id"));

                        if (c.has("brand"))
                            sessionData.setLabel(c.getString("brand"));

                        if (c.has("ip"))
                            sessionData.setNotes(c.getString("ip"));


                        if (c.has("timestamp"))
                            sessionData.setVersion(c.getInt("timestamp"));


                        // Only the exact int 1 marks the session active. Any other number leaves
                        // it inactive.
                        if (c.has("isCurrent"))
                            sessionData.setActive(c.getInt("isCurrent") == 1);


                        mDevices.add(sessionData);
                    }
                    return mDevices;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The JSON key names come from string resources, so editing those strings changes which keys
     * are read. Mobile wins over email when both are present. Returns "" for a null object, for
     * neither key, or for a failed read.
     */
    public String parseAccountId(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has(getString2(R.string.label_mobile))) {
                    return jsonObject.getString(getString2(R.string.label_mobile));
                } else if (jsonObject.has(getString2(R.string.label_email))) {
                    return jsonObject.getString(getString2(R.string.label_email));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Only a positive ttl is written. A missing key, zero, a negative value or a read error leaves
     * the stored "ttl" as it was.
     */
    public void saveTtl(JSONObject jsonObject) {
        try {
            if (hasKey(jsonObject, "ttl")) {
                int ttl = jsonObject.getInt("ttl");
                if (ttl > 0)
                    PrefsUtils.putIntPref(getContext(), "ttl", ttl);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse the expire data of user from the backend
     *
     * @param jsonObject : The data json object to parse
     **/
    public void applyExpiration(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                if (jsonObject.has("expireTimestamp")) {
                    int expire_timestamp = jsonObject.getInt("expireTimestamp");
                    ExpireStore.getInstance(getContext()).setExpireTime(expire_timestamp);
                }

                if (jsonObject.has("desc")) {
                    String desc = jsonObject.getString("desc");
                    PrefsUtils.putStringPref(getContext(), "TAKE_GIHFT_DESC", desc);
                }

                if (ExpireStore.getInstance(getContext()).isExpired()) {
                    AppConfig.getInstance().handleExpiration(getContext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parse the deviceCount data of user from the backend
     *
     * @param jsonObject : The deviceCount json object to parse
     **/
    public int parseDeviceCount(JSONObject jsonObject) {
        try {
            if (hasKey(jsonObject, "deviceCount")) {
                return jsonObject.getInt("deviceCount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parse the sessionInfo data of user
     *
     * @param jsonObject : The data json object to parse
     **/
    public CredentialPair parseSessionInfo(JSONObject jsonObject) {
        CredentialPair credentialPair;
        try {
            if (hasKey(jsonObject, "info")) {
                JSONObject c = jsonObject.getJSONObject("info");

                if (c != null) {
                    credentialPair = new CredentialPair();

                    if (c.has("entry")) {
                        credentialPair.setPassword(c.getString("entry"));
                    }
                    if (c.has("name")) {
                        credentialPair.setUsername(c.getString("name"));
                    }
                    return credentialPair;

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parse the isLogin data of user from the backend
     *
     * @param jsonObject : The data json object to parse
     **/
    public boolean parseIsLogin(JSONObject jsonObject) {

        try {

            if (hasKey(jsonObject, "isLogin")) {
                return (jsonObject.getInt("isLogin") == 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parse the subscription info data of user from the backend
     *
     * @param jsonObject : The data json object to parse
     **/
    public DeviceSettings parseSubscriptionInfo(JSONObject jsonObject) {
        DeviceSettings deviceSettings = null;

        try {

            deviceSettings = new DeviceSettings();

            if (!hasKey(jsonObject, "deviceCount")) {
                return null;
            }
            if (!hasKey(jsonObject, "entry")) {
                return null;
            }
            if (!hasKey(jsonObject, "device")) {
                return null;
            }

            deviceSettings.setText(jsonObject.toString());


            return deviceSettings;


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Parse the user referral data of user from the backend
     *
     * @param jsonObject : The data json object to parse
     **/
    public DownloadInfo parseUserInfo(JSONObject jsonObject) {
        DownloadInfo downloadInfo;
        try {
            if (hasKey(jsonObject, "info")) {
                JSONObject c = jsonObject.getJSONObject("info");

                if (c != null) {
                    downloadInfo = new DownloadInfo();

                    if (c.has("entry"))
                        downloadInfo.setTitle(c.getString("entry"));
                    if (c.has("name"))
                        downloadInfo.setUrl(c.getString("name"));

                    if (c.has("balance"))
                        downloadInfo.setDownloadedBytes(c.getInt("balance"));
                    if (c.has("refCode"))
                        downloadInfo.setLocalPath(c.getString("refCode"));

                    if (c.has("showRefLink"))
                        downloadInfo.setCompleted(c.getInt("showRefLink") == 1);

                    if (c.has("desc"))
                        downloadInfo.setMimeType(c.getString("desc"));

                    if (c.has("expireTimestamp"))
                        downloadInfo.setStatusCode(c.getInt("expireTimestamp"));

                    if (c.has("daysLeft"))
                        downloadInfo.setMaxProgress(c.getInt("daysLeft"));

                    // Runs even when "expireTimestamp" was absent, writing whatever getStatusCode
                    // holds by default. Unlike applyExpiration, no isExpired check follows.
                    ExpireStore.getInstance(getContext()).setExpireTime(downloadInfo.getStatusCode());

                    // Writes the "desc" value (setMimeType keeps it for getUrl) to the same pref
                    // that applyExpiration fills from "desc". An empty or null value keeps the
                    // previous pref.
                    if (!StringUtils.isEmptyOrNull(downloadInfo.getUrl()))
                        PrefsUtils.putStringPref(getContext(), "TAKE_GIHFT_DESC", downloadInfo.getUrl());

                    return downloadInfo;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parse the token data of user from the backend
     *
     * @param jsonObject : The data json object to parse
     **/
    public String parseToken(JSONObject jsonObject) {

        try {
            if (hasKey(jsonObject, "token")) {
                return jsonObject.getString("token");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return "";
    }

    /**
     * Parse the username  of user from the backend
     *
     * @param jsonObject : The data json object to parse
     * @return username
     **/
    public String parseUsername(JSONObject jsonObject) {

        try {
            if (hasKey(jsonObject, "uname")) {
                return jsonObject.getString("uname");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return "";
    }


}
