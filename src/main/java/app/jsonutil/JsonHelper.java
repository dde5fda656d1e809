package app.jsonutil;

import org.json.JSONObject;

/**
 * Null-safe reads from server JSON.
 */
public class JsonHelper {

    /** The string under key, or "" when the object is null or lacks it. */
    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }
}
