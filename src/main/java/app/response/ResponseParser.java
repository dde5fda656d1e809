/*
 * Turns JSON server responses into referral objects, using BaseHelper's hasKey check first. One
 * method builds a list of Referrer entries from the refl array, and the other builds an InfoResult
 * from the info object. Each returns null when the input is null, the key is absent or parsing
 * throws.
 */
package app.response;

import android.content.Context;

import app.base.BaseHelper;
import referral.InfoResult;
import referral.Referrer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser extends BaseHelper {

    public ResponseParser(Context context) {
        super(context);
    }

    public ArrayList<Referrer> parseReflections(JSONObject response) {
        if (response == null) return null;

        try {
            if (hasKey(response, "refl")) {
                JSONArray array = response.getJSONArray("refl");
                // An empty refl array returns null rather than an empty list, so callers cannot
                // tell it apart from a missing key.
                if (array.length() > 0) {
                    ArrayList<Referrer> list = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject entry = array.getJSONObject(i);

                        Referrer linkEntry = new Referrer();
                        // Missing fields default to empty strings and a timestamp of 0, while an
                        // element that is not an object throws and discards the whole list.
                        linkEntry.setEntry(entry.optString("entry", ""));
                        linkEntry.setName(entry.optString("name", ""));
                        linkEntry.setTimestamp(entry.optInt("timestamp", 0));

                        list.add(linkEntry);
                    }

                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public InfoResult parseInfo(JSONObject response) {
        if (response == null) return null;

        try {
            if (hasKey(response, "info")) {
                JSONObject info = response.getJSONObject("info");

                InfoResult r = new InfoResult();
                // refCode stays null when absent, unlike desc, which defaults to an empty string.
                r.setRefCode(info.optString("refCode", null));
                // The flag is true only when the value is exactly 1, so an absent value or any
                // other number gives false.
                r.setShowRefLink(info.optInt("showRefLink", 0) == 1);
                r.setDesc(info.optString("desc", ""));

                return r;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
