/*
 * Holds settings read from a JSON string. The String constructor copies deviceCount into ver,
 * password into data, and code and entry into their same-named fields, each only when the key is
 * present; the other fields keep their declared defaults.
 */
package app.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettings {
    private String text;
    private boolean enabled = false;
    private String title = "";
    private String entry = "";
    private int ver = 0;

    private String data = "";
    private String code = "";

    public String getCode() {
        return code;
    }

    public int getVer() {
        return ver;
    }


    public String getEntry() {
        return entry;
    }

    public String getText() {
        return text;
    }

    public String getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }


    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setData(String data) {
        this.data = data;
    }

    public DeviceSettings() {
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either counts as blank.
     */
    private boolean isBlank(String str) {
        return TextUtils.isEmpty(str) || str.isEmpty();
    }

    /**
     * A blank string, a parse failure or a non-integer deviceCount stops reading, but keys read
     * before the failure keep their values. Example: {"deviceCount":2,"code":"x"} gives ver 2 and
     * code "x", with data and entry staying "". text, enabled and title are never set from JSON.
     */
    public DeviceSettings(String jsonData) {
        if(isBlank(jsonData)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(jsonData);

            if(jo.has("deviceCount")) {
                setVer(jo.getInt("deviceCount"));
            }

            if(jo.has("password")) {
                setData(jo.getString("password"));
            }

            if(jo.has("code")) {
                setCode(jo.getString("code"));
            }

            if(jo.has("entry")) {
                setEntry(jo.getString("entry"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
