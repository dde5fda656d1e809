/*
 * Turns a JSON object into a response holder with a success flag, error text and an optional
 * nested object and array. Each value is copied only when its key is present, so absent keys leave
 * false or null.
 */
package app.ads;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    public boolean success;
    public String error;
    public JSONObject jsonObject;
    public JSONArray jsonArray;

    /**
     * Returns null for a null or empty input, and also when a present key holds the wrong type.
     * For example, {"jsonArray": {}} makes getJSONArray throw, and the catch turns that into null
     * instead of a partly filled response.
     */
    public static ApiResponse parse(JSONObject jsonResult) {
        try {
            if (jsonResult != null && jsonResult.length() > 0) {
                ApiResponse response = new ApiResponse();

                if (jsonResult.has("result")) {
                    response.success = jsonResult.getBoolean("result");
                }

                if (jsonResult.has("error")) {
                    response.error = jsonResult.getString("error");
                }

                if (jsonResult.has("jsonObject")) {
                    response.jsonObject = jsonResult.getJSONObject("jsonObject");
                }

                if (jsonResult.has("jsonArray")) {
                    response.jsonArray = jsonResult.getJSONArray("jsonArray");
                }

                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
