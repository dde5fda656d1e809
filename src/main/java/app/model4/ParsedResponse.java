/*
 * Maps a JSON response onto public fields: the key "rel" to success, "rer" to message, "dobj" to
 * dataObject and "darr" to dataArray.
 */
package app.model4;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParsedResponse {
    public boolean success;
    public String message;
    public JSONObject dataObject;
    public JSONArray dataArray;

    /**
     * Leaves this instance untouched and fills a new one, so it can be called on any instance. A
     * null or empty object returns null. Absent keys leave success false and the other fields
     * null. A key with the wrong type makes the getter throw, which is printed and turns the whole
     * result into null.
     */
    public ParsedResponse parse(JSONObject response) {
        try {
            if (response == null || response.length() <= 0) {
                return null;
            }else{
                ParsedResponse pr=new ParsedResponse();
                if (response.has("rel")) {
                    pr.success = response.getBoolean("rel");
                }

                if (response.has("rer")) {
                    pr.message = response.getString("rer");
                }

                if (response.has("dobj")) {
                    pr.dataObject = response.getJSONObject("dobj");
                }
                if (response.has("darr")) {
                    pr.dataArray = response.getJSONArray("darr");
                }
                return pr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
