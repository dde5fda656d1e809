/*
 * Converts JSON replies into model objects: a list of UserProfile, one ReadingProgress, a list of
 * ReadingBookmark and a list of ZekrGroupItem. Each method takes the whole reply, looks for its
 * own top-level key and builds fresh objects per element, so the methods share no state and can be
 * called in any order on the same reply. Several key names are not literals but come from string
 * resources through getString2, inherited from BaseHelper along with the Context given to the
 * constructor. Each method runs its reads inside one try block, so a single failed read discards
 * everything that method has parsed so far.
 */
package app.network.parser;

import android.content.Context;

import com.negahetazheco.brarano.R;

import app.base.BaseHelper;
import app.telralor.ReadingBookmark;
import app.telralor.ReadingProgress;
import app.profile.UserProfile;

import java.util.ArrayList;

import zekr.model.ZekrGroupItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns server JSON replies into telralor model objects. Every parse method returns null, never an
 * empty value, when its key is absent, its array is empty, or any read throws.
 */
public class TelralorParser extends BaseHelper {

    /**
     * The Context is handed to BaseHelper, which supplies the getString2 lookup used below for
     * resource-named keys.
     */
    public TelralorParser(Context context) {
        super(context);
    }

    /**
     * Reads the "ktml" array into UserProfile objects, storing each JSON key in the setter the
     * code pairs it with: id to level, title to mobile, desc to name, user to nickname, token to
     * email, the dateEnd key to refCode, the lastRead key to balance, status to expireTimestamp
     * and the isAdmin key to verified. An absent key leaves its setter uncalled, but a present key
     * whose value cannot be read as the requested type throws, and the whole result becomes null.
     */
    public ArrayList<UserProfile> parseKtmlList(JSONObject json) {
        try {
            if (json.has("ktml")) {
                JSONArray jsonArray = json.getJSONArray("ktml");
                if (jsonArray.length() > 0) {
                    ArrayList<UserProfile> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must be a JSON object; getJSONObject throws on anything
                        // else, and the exception abandons the partly built list.
                        JSONObject jsonZekr = jsonArray.getJSONObject(i);
                        UserProfile item = new UserProfile();
                        if (jsonZekr.has("id")) {
                            item.setLevel(jsonZekr.getInt("id"));
                        }
                        if (jsonZekr.has("title")) {
                            item.setMobile(jsonZekr.getString("title"));
                        }
                        if (jsonZekr.has("desc")) {
                            item.setName(jsonZekr.getString("desc"));
                        }
                        if (jsonZekr.has("user")) {
                            item.setNickname(jsonZekr.getString("user"));
                        }
                        if (jsonZekr.has("token")) {
                            item.setEmail(jsonZekr.getString("token"));
                        }
                        // The key name is fetched from a string resource on each use, so it is
                        // looked up twice here, once for has and once for getString.
                        if (jsonZekr.has(getString2(R.string.label_dateEnd))) {
                            item.setRefCode(jsonZekr.getString(getString2(R.string.label_dateEnd)));
                        }
                        if (jsonZekr.has(getString2(R.string.label_lastRead))) {
                            item.setBalance(jsonZekr.getInt(getString2(R.string.label_lastRead)));
                        }
                        if (jsonZekr.has("status")) {
                            item.setExpireTimestamp(jsonZekr.getInt("status"));
                        }
                        if (jsonZekr.has(getString2(R.string.label_isAdmin))) {
                            // Only the integer 1 marks the profile verified; 0, 2 or any other
                            // number gives false, while a value that cannot be read as an int
                            // throws.
                            item.setVerified(jsonZekr.getInt(getString2(R.string.label_isAdmin)) == 1);
                        }
                        items.add(item);
                    }

                    return items;
                }
            }
        } catch (Exception exp) {
            // The error is only printed, and control falls through to the null return, so callers
            // cannot tell a failed read from a missing key or an empty array.
            exp.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the "telralorStat" object. An object with none of the expected keys still yields a
     * ReadingProgress with no setters called. Null comes only from a missing "telralorStat" key or a
     * failed read.
     */
    public ReadingProgress parseTelralorStat(JSONObject json) {
        try {
            if (json.has("telralorStat")) {
                JSONObject jsonObject1 = json.getJSONObject("telralorStat");
                ReadingProgress item = new ReadingProgress();
                if (jsonObject1.has("title")) {
                    item.setNameValue(jsonObject1.getString("title"));
                }
                if (jsonObject1.has("number")) {
                    // Counts such as number, remain and readed are read with getInt; a value that
                    // cannot be read as an int throws, and the ReadingProgress built so far is
                    // dropped.
                    item.setNumber(jsonObject1.getInt("number"));
                }
                if (jsonObject1.has(getString2(R.string.label_remain))) {
                    item.setRemain(jsonObject1.getInt(getString2(R.string.label_remain)));
                }
                if (jsonObject1.has(getString2(R.string.label_readed))) {
                    item.setReaded(jsonObject1.getInt(getString2(R.string.label_readed)));
                }
                if (jsonObject1.has(getString2(R.string.label_dateStart))) {
                    item.setDateStart(jsonObject1.getString(getString2(R.string.label_dateStart)));
                }
                if (jsonObject1.has(getString2(R.string.label_dateEnd))) {
                    item.setDateEnd(jsonObject1.getString(getString2(R.string.label_dateEnd)));
                }
                if (jsonObject1.has("user")) {
                    item.setUser(jsonObject1.getInt("user"));
                }
                // Eight period counters follow, from today through lastYear; each is copied only
                // when present, so an absent one keeps whatever value ReadingProgress starts with.
                if (jsonObject1.has("today")) {
                    item.setToday(jsonObject1.getInt("today"));
                }
                if (jsonObject1.has("yesterday")) {
                    item.setYesterday(jsonObject1.getInt("yesterday"));
                }
                if (jsonObject1.has("thisWeek")) {
                    item.setThisWeek(jsonObject1.getInt("thisWeek"));
                }
                if (jsonObject1.has("lastWeek")) {
                    item.setLastWeek(jsonObject1.getInt("lastWeek"));
                }
                if (jsonObject1.has("thisMonth")) {
                    item.setThisMonth(jsonObject1.getInt("thisMonth"));
                }
                if (jsonObject1.has("lastMonth")) {
                    item.setLastMonth(jsonObject1.getInt("lastMonth"));
                }
                if (jsonObject1.has("thisYear")) {
                    item.setThisYear(jsonObject1.getInt("thisYear"));
                }
                if (jsonObject1.has("lastYear")) {
                    item.setLastYear(jsonObject1.getInt("lastYear"));
                }

                return item;
            }
        } catch (Exception exp) {
            // Same failure rule as the list parsers: the trace is printed and null is returned.
            exp.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the "telralorUsers" array into ReadingBookmark objects: id to page, title to label, the
     * dateStart key to text, and the lastRead key to position. The null rules match parseKtmlList:
     * a missing key, an empty array or one bad element each give null.
     */
    public ArrayList<ReadingBookmark> parseTelralorUsers(JSONObject json) {
        try {
            if (json.has("telralorUsers")) {
                JSONArray jsonArray = json.getJSONArray("telralorUsers");
                if (jsonArray.length() > 0) {
                    ArrayList<ReadingBookmark> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonZekr = jsonArray.getJSONObject(i);
                        // Every field here is optional; an element with none of the known keys
                        // still adds a ReadingBookmark with nothing set.
                        ReadingBookmark item = new ReadingBookmark();
                        if (jsonZekr.has("id")) {
                            item.setPage(jsonZekr.getInt("id"));
                        }
                        if (jsonZekr.has("title")) {
                            item.setLabel(jsonZekr.getString("title"));
                        }
                        if (jsonZekr.has(getString2(R.string.label_dateStart))) {
                            item.setText(jsonZekr.getString(getString2(R.string.label_dateStart)));
                        }
                        if (jsonZekr.has(getString2(R.string.label_lastRead))) {
                            item.setPosition(jsonZekr.getInt(getString2(R.string.label_lastRead)));
                        }
                        items.add(item);
                    }

                    return items;
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the "khatmzekr" array into ZekrGroupItem objects (keys id, title, category, total, done,
     * subscribers, dateEnd). A group can be subscribed while done is below total. The null rules
     * match parseKtmlList.
     */
    public ArrayList<ZekrGroupItem> parseTelralorList(JSONObject json) {
        try {
            if (json.has("khatmzekr")) {
                JSONArray jsonArray = json.getJSONArray("khatmzekr");
                if (jsonArray.length() > 0) {
                    ArrayList<ZekrGroupItem> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonZekr = jsonArray.getJSONObject(i);
                        ZekrGroupItem item = new ZekrGroupItem();
                        // id and total use getInt with no default, so an element missing either
                        // one throws and the whole method returns null, even if earlier elements
                        // parsed fine.
                        item.id = jsonZekr.getInt("id");
                        // The remaining fields fall back to defaults when absent: empty strings
                        // for title, category and dateEnd, 0 for done and subscribers.
                        item.title = jsonZekr.optString("title", "");
                        item.category = jsonZekr.optString("category", "");
                        item.total = jsonZekr.getInt("total");
                        item.done = jsonZekr.optInt("done", 0);
                        item.subscribers = jsonZekr.optInt("subscribers", 0);
                        item.endDate = jsonZekr.optString("dateEnd", "");
                        // Derived rather than read: done 3 with total 5 gives true, done 5 with
                        // total 5 gives false, and a missing done (0) gives true whenever total is
                        // positive.
                        item.canSubscribe = item.done < item.total;
                        items.add(item);
                    }

                    return items;
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return null;
    }
}
