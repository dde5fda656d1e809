/*
 * Reads the nested "item" object of a server reply into an AdInfo, copying each present key into a
 * setter whose name often differs from the key. The result is null when the reply or its "item"
 * key is missing, or when any read fails.
 */
package app.item;

import android.content.Context;

import org.json.JSONObject;

import adinfo.AdInfo;

public class ItemParser {

    Context context;

    public ItemParser(Context context) {
        this.context = context;
    }

    public AdInfo parseItem(JSONObject resOBJ) {
        try {
            if (resOBJ != null && resOBJ.has("item")) {
                JSONObject jsonItem = resOBJ.getJSONObject("item");
                if (jsonItem != null) {

                    AdInfo item = new AdInfo();
                    // Numeric keys map as id to index, type to height, showType to adType and
                    // onclick_type to width; a non-numeric value for any of them throws, and the
                    // method returns null.
                    if (jsonItem.has("id")) {
                        item.setIndex(jsonItem.getInt("id"));
                    }
                    if (jsonItem.has("type")) {
                        item.setHeight(jsonItem.getInt("type"));
                    }
                    if (jsonItem.has("showType")) {
                        item.setAdType(jsonItem.getInt("showType"));
                    }
                    if (jsonItem.has("onclick_type")) {
                        item.setWidth(jsonItem.getInt("onclick_type"));
                    }
                    // String keys map as className to title, extras to body, url to iconUrl,
                    // app_package to imageUrl, content to ctaText and image to link.
                    if (jsonItem.has("className")) {
                        item.setTitle(jsonItem.getString("className"));
                    }

                    if (jsonItem.has("extras")) {
                        item.setBody(jsonItem.getString("extras"));
                    }
                    if (jsonItem.has("url")) {
                        item.setIconUrl(jsonItem.getString("url"));
                    }
                    if (jsonItem.has("app_package")) {
                        item.setImageUrl(jsonItem.getString("app_package"));
                    }
                    if (jsonItem.has("content")) {
                        item.setCtaText(jsonItem.getString("content"));
                    }
                    if (jsonItem.has("image")) {
                        item.setLink(jsonItem.getString("image"));
                    }

                    return item;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

}
