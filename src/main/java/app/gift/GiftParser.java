/*
 * Turns parts of a server JSON reply into models. Gift items and gift rows both come from the
 * "gifl" array, gift users come from "giftUsers", and a token comes from top-level fields. Each
 * method copies only the keys that are present, so absent fields keep the model's defaults. The
 * list methods return null rather than an empty list when the array is missing or empty. Any JSON
 * error inside a single entry makes the whole call return null instead of a partial list. Some key
 * names are read from string resources through getString2 from the base helper.
 */
package app.gift;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import model.ConfigModel;
import model.CounterModel;
import model.ItemModel;
import model.LabelModel;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.BaseHelper;

public class GiftParser extends BaseHelper {
    public GiftParser(Context context) {
        super(context);
    }

    /**
     * A null resOBJ throws inside the try and so also ends in the null return below.
     */
    public ArrayList<ItemModel> parseGiftItems(JSONObject resOBJ) {
        try {
            if (resOBJ.has("gifl")) {
                JSONArray jsonGifs = resOBJ.getJSONArray("gifl");
                if (jsonGifs.length() > 0) {
                    ArrayList<ItemModel> gifts = new ArrayList<>();
                    for (int i = 0; i < jsonGifs.length(); i++) {
                        JSONObject jsonGift = jsonGifs.getJSONObject(i);
                        ItemModel gift = new ItemModel();
                        if (jsonGift.has("title")) {
                            gift.setTitle(jsonGift.getString("title"));
                        }
                        if (jsonGift.has("sku")) {
                            // The "sku" value is stored in the url slot of ItemModel, and "price"
                            // in its count slot.
                            gift.setUrl(jsonGift.getString("sku"));
                        }
                        if (jsonGift.has("price")) {
                            gift.setCount(jsonGift.getInt("price"));
                        }
                        if (jsonGift.has("directpay")) {
                            // Only a directpay of exactly 1 sets the flag; 0, 2 or any other
                            // number clears it.
                            gift.setFlagged(jsonGift.getInt("directpay") == 1);
                        }
                        if (jsonGift.has("count")) {
                            JSONArray jsonCounts = jsonGift.getJSONArray("count");
                            ArrayList<Integer> counts = new ArrayList<>();
                            // Zero and negative amounts are dropped, so [0, 5, -1, 10] becomes [5,
                            // 10]; an array with no positive values still sets an empty list.
                            for (int j = 0; j < jsonCounts.length(); j++) {
                                if (jsonCounts.getInt(j) > 0)
                                    counts.add(jsonCounts.getInt(j));
                            }
                            gift.setValues(counts);
                        }
                        gifts.add(gift);
                    }
                    return gifts;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached when the key is absent, the array is empty, or any entry failed to parse.
        return null;
    }

    public ArrayList<LabelModel> parseGiftUsers(JSONObject resOBJ) {
        try {
            if (resOBJ != null) {
                if (resOBJ.has("giftUsers")){
                    JSONArray jsonUsers = resOBJ.getJSONArray("giftUsers");
                    if (jsonUsers.length() > 0) {
                        ArrayList<LabelModel> users = new ArrayList<>();
                        for (int i = 0; i < jsonUsers.length(); i++) {
                            JSONObject jsonUser = jsonUsers.getJSONObject(i);
                            LabelModel user = new LabelModel();
                            if (jsonUser.has("id")) {
                                user.setIndex(jsonUser.getInt("id"));
                            }
                            if (jsonUser.has("title")) {
                                user.setText(jsonUser.getString("title"));
                            }
                            // The date key name comes from a string resource, so which JSON field
                            // is read depends on that resource's text.
                            if (jsonUser.has(getString2(R.string.label_dateStart))) {
                                user.setCaption(jsonUser.getString(getString2(R.string.label_dateStart)));
                            }
                            users.add(user);
                        }
                        return users;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a model for any non-null object, even if none of the keys are present; null comes
     * only from a null input or a failing read. The expiry value is stored as the int count.
     */
    public CounterModel parseToken(JSONObject resOBJ) {
        if (resOBJ != null) {
            try {
                CounterModel tokenObj = new CounterModel();
                if (resOBJ.has("desc")) {
                    tokenObj.setPrefix(resOBJ.getString("desc"));
                }
                if (resOBJ.has("token")) {
                    tokenObj.setSuffix(resOBJ.getString("token"));
                }
                if (resOBJ.has("expireTimestamp")) {
                    tokenObj.setCount(resOBJ.getInt("expireTimestamp"));
                }
                return tokenObj;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds ConfigModel rows from the same "gifl" array that parseGiftItems reads. Fields map
     * onto differently named slots: id to priority, title to hint, desc to name, and the
     * resource-named amount and remain keys to width and height.
     */
    public ArrayList<ConfigModel> parseGifts(JSONObject resOBJ) {
        try {
            if (resOBJ != null) {
                if (resOBJ.has("gifl")) {
                    JSONArray jsonGifts = resOBJ.getJSONArray("gifl");
                    if (jsonGifts.length() > 0) {
                        ArrayList<ConfigModel> gifts = new ArrayList<>();
                        for (int i = 0; i < jsonGifts.length(); i++) {
                            JSONObject jsonGift = jsonGifts.getJSONObject(i);
                            ConfigModel gift = new ConfigModel();
                            if (jsonGift.has("id")) {
                                gift.setPriority(jsonGift.getInt("id"));
                            }
                            if (jsonGift.has("title")) {
                                gift.setHint(jsonGift.getString("title"));
                            }
                            if (jsonGift.has(getString2(R.string.label_type))) {
                                gift.setLabel(jsonGift.getString(getString2(R.string.label_type)));
                            }
                            if (jsonGift.has("desc")) {
                                gift.setName(jsonGift.getString("desc"));
                            }
                            if (jsonGift.has(getString2(R.string.label_amount))) {
                                gift.setWidth(jsonGift.getInt(getString2(R.string.label_amount)));
                            }
                            if (jsonGift.has(getString2(R.string.label_remain))) {
                                gift.setHeight(jsonGift.getInt(getString2(R.string.label_remain)));
                            }
                            if (jsonGift.has(getString2(R.string.label_lock))) {
                                // Both flags below are true only for the integer 1.
                                gift.setVisible(jsonGift.getInt(getString2(R.string.label_lock)) == 1);
                            }
                            if (jsonGift.has("status")) {
                                gift.setActive(jsonGift.getInt("status") == 1);
                            }
                            gifts.add(gift);
                        }
                        return gifts;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

}
