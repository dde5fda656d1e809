/*
 * Sends device and subscription details to a server endpoint and turns the JSON reply into a
 * Summary plus local side effects. The two request methods build the same parameter map and differ
 * only in transport: ReportSender versus PostRequestTask. On a successful reply both run
 * parseAppInfo first and then the preference parsers, in a fixed order, against the same data
 * object. parseAppInfo applies expiration and stores categories, item updates, added entries and
 * user details before it returns the Summary. Results reach the caller only through DataCallback
 * or SuccessCallback.
 */
package app.garmevik;

import android.content.Context;
import android.util.DisplayMetrics;

import app.account2.AccountResponseParser;
import app.device.DeviceInfo;
import app.errors.ErrorMessages;
import app.model4.ParsedResponse;
import app.model4.Summary;
import app.prefs.AppPreferences;
import app.store.CategoryDao;
import app.store.ItemDao;
import app.store.MadahDao;
import app.util2.DebugLog;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ValidationUtils;

import action.DataCallback;
import action.SuccessCallback;

import config.AppConfig;
import config.CalendarAppConfig;

import market.MarketHelper;

import notification.DailyAlarmScheduler;

import storage.prefs.AccountInfoStore;
import storage.prefs.ExpireStore;

import upload.PostRequestTask;
import upload.ReportSender;

import com.obvaria.brarano.notify.NotificationCalendar;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.lib.NBlib;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponseParser extends ContextHolder {
    /**
     * Holds the same Context passed to the superclass; the code uses it interchangeably with
     * getContext().
     */
    Context context9;
    public ServerResponseParser(Context context) {
        super(context);
        context9 = context;
    }
    /**
     * Reads the "mcat" array and inserts each entry as a category. Missing keys default to 0 or
     * the empty string, and entries without a positive id or a non-empty title are skipped. For
     * example, {"id":5,"title":"A"} inserts id 5 with parent, mid and start all 0, while an entry
     * with id 0 is ignored. An exception stops the loop, so entries after a malformed one are not
     * stored.
     */
    private void parseMcat(JSONObject dataObject) {
        try {
            if (dataObject != null && dataObject.has("mcat")) {
                JSONArray jArray = dataObject.getJSONArray("mcat");
                DebugLog.print("ParserJsonMeltefen " + dataObject.toString());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jb = jArray.getJSONObject(i);
                    int id = jb.has("id") ? jb
                            .getInt("id") : 0;
                    int parent = jb.has("parent") ? jb
                            .getInt("parent") : 0;
                    int mid = jb.has("mid") ? jb
                            .getInt("mid") : 0;
                    int start = jb.has("start") ? jb
                            .getInt("start") : 0;
                    String title = jb.has("title") ? jb
                            .getString("title") : "";
                    if (id > 0 && !StringUtils.isEmptyOrNull(title))
                        CategoryDao.insert(context9, id, title, parent, mid, start);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Follows the same pattern for the "amq" array. Each entry with a positive id and a non-empty
     * title goes to MadahDao with its file and order, which default to the empty string and 0.
     */
    private void parseAddQari(JSONObject dataObject) {
        try {
            if (dataObject != null && dataObject.has("amq")) {
                JSONArray jArray = dataObject.getJSONArray("amq");
                DebugLog.print("ParserJsonMeltefen addGalretiaQari " + dataObject.toString());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jb = jArray.getJSONObject(i);
                    int id = jb.has("id") ? jb
                            .getInt("id") : 0;
                    int order = jb.has("order") ? jb
                            .getInt("order") : 0;
                    String title = jb.has("title") ? jb
                            .getString("title") : "";
                    String file = jb.has("file") ? jb
                            .getString("file") : "";

                    if (id > 0 && !StringUtils.isEmptyOrNull(title))
                        MadahDao.insert(context9, id, title, file, order);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * For each "mis" entry that has a positive id and a non-empty "sql" string, passes that string
     * to ItemDao.updateField for that id; entries missing either are skipped.
     */
    private void parseEditItemSound(JSONObject dataObject) {
        try {
            if (dataObject != null && dataObject.has("mis")) {
                JSONArray jArray = dataObject.getJSONArray("mis");
                DebugLog.print("ParserJsonMeltefen editGalretiaItemSound " + dataObject.toString());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jb = jArray.getJSONObject(i);
                    int id = jb.has("id") ? jb
                            .getInt("id") : 0;
                    String sql = jb.has("sql") ? jb
                            .getString("sql") : "";

                    if (id > 0 && !StringUtils.isEmptyOrNull(sql))
                        ItemDao.updateField(context9, id, sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the Summary from top-level fields: lnk becomes the title, cpn the subtitle, msg the
     * summary, status the count and ven the total. Absent keys leave the Summary's defaults.
     * Returns null when dataObject is null or when a field read or a later step throws. The
     * callers report that as an error, even though some settings may already have been written.
     */
    private Summary parseAppInfo(JSONObject dataObject) {
        if (dataObject != null) {
            try {
                Summary summary = new Summary();
                if (dataObject.has("lnk"))
                    summary.setTitle(dataObject
                            .getString("lnk"));
                if (dataObject.has("cpn"))
                    summary.setSubtitle(dataObject
                            .getString("cpn"));
                if (dataObject.has("msg"))
                    summary.setSummary(dataObject
                            .getString("msg"));
                if (dataObject.has("status"))
                    summary.setCount(dataObject
                            .getInt("status"));
                if (dataObject.has("ven"))
                    summary.setTotal(dataObject.getInt("ven"));

                // Expiration is applied before the list parsers, so a throw here skips all of them
                // and makes the method return null.
                AccountResponseParser accountResponseParser = new AccountResponseParser(getContext());
                accountResponseParser.applyExpiration(dataObject);
                parseMcat(dataObject);
                parseEditItemSound(dataObject);
                parseAddQari(dataObject);
                parseUser(dataObject);
                return summary;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    /**
     * Stores "chbehav" as a boolean pref that is true only when the value is exactly 1; when the
     * key is absent, the stored pref is left unchanged.
     */
    private void parseChBehav(JSONObject dataObject) {
        try {
            if (dataObject != null && dataObject.has("chbehav")) {
                boolean cper = dataObject.getInt("chbehav")==1;
                PrefsUtils.putBooleanPref(getContext(),"chbehav",cper);
                DebugLog.print("chbehav "+dataObject.getInt("chbehav"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A "calendarPackage" value is recorded in CalendarAppConfig and turns off the home calendar,
     * events and owghat views and the calendar notification; the current notification is then
     * hidden and the daily alarm cancelled. Without the key the config is cleared, so every
     * non-null reply either sets or resets it. The preferences turned off here are not turned back
     * on by the else branch.
     */
    private void parseCalendar(JSONObject dataObject) {
        if (dataObject != null) {
            try {
                if (dataObject.has("calendarPackage")) {
                    String pkg = dataObject.getString("calendarPackage");
                    CalendarAppConfig.getInstance(getContext()).setCalendarPackage(pkg);
                    AppPreferences.setShowCalendarHome(getContext(),false);
                    AppPreferences.setShowEventsHome(getContext(),false);
                    AppPreferences.setShowOwghatHome(getContext(),false);
                    AppPreferences.setShowCalendarNotification(getContext(),false);
                    NotificationCalendar.hideNotification(getContext());
                    DailyAlarmScheduler.cancelDailyAlarm(getContext());
                }else {
                    CalendarAppConfig.getInstance(getContext()).clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the integer "chowar" value straight to AppPreferences; nothing is written when the
     * key is absent.
     */
    private void parseChowar(JSONObject dataObject) {
        try {
            if (dataObject != null && dataObject.has("chowar")) {

                AppPreferences.setOwghatArabicEdit(getContext(),dataObject.getInt("chowar"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works like parseChBehav for the "cper" key: the pref is stored true only for the value 1.
     */
    private void parseCper(JSONObject dataObject) {
        try {
            if (dataObject != null && dataObject.has("cper")) {
                boolean cper = dataObject.getInt("cper")==1;
                PrefsUtils.putBooleanPref(getContext(),"cper",cper);
                DebugLog.print("cper "+dataObject.getInt("cper"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always writes the "cdd" pref, so an earlier value is overwritten on every call. It catches
     * only JSONException.
     */
    private void parseCdd(JSONObject dataObject) {
        String cdd = "";
        try {
            // The pref gets the "cdd" string only when both keys exist and cds is true. For
            // example, {"cds":false,"cdd":"x"} stores the empty string.
            if(dataObject.has("cds") && dataObject.has("cdd"))
                if(dataObject.getBoolean("cds") )
                    cdd = dataObject.getString("cdd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefsUtils.putStringPref(getContext(),"cdd",cdd);
    }
    /**
     * Saves the account only when the "user" object has both name and entry and neither is empty.
     */
    private void parseUser(JSONObject dataObject) {
        try {
            if (dataObject != null && dataObject.has("user")) {
                JSONObject userObject = dataObject.getJSONObject("user");
                if(userObject.has("name") && userObject.has("entry")) {
                    String userName = userObject.getString("name");
                    String userEntry = userObject.getString("entry");
                    if(!StringUtils.isEmptyOrNull(userName) && !StringUtils.isEmptyOrNull(userEntry))
                        AccountInfoStore.getInstance(getContext()).saveAccount(userName,userEntry);
                }
                // This check is independent of the account save: a token equal to "invalid" clears
                // the session through AppConfig, and any other token, or none, leaves the session
                // as it is.
                if (userObject.has("token") && "invalid".equals(userObject.getString("token"))) {
                    AppConfig.getInstance().clearSession(context9);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects the stored "|FT|" pref (empty if unset), the market name, the subscription state
     * and its expiry time, plus a JSON string of device properties, and sends them with
     * ReportSender. On success the callback gets onData with the Summary. A failed request gives a
     * server error text. An empty, unparsable or unsuccessful reply gives the err_geting_data
     * string.
     */
    public void requestServerLoopj(final DataCallback callback){
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fid",
                    PrefsUtils.getStringPref(getContext(),
                            "|FT|", ""));
            params.put("mrt",MarketHelper.getMarketName(context9));
            // status is the negation of isExpired, so "true" means not expired; the expiry time is
            // sent alongside as a number string.
            params.put("status",String.valueOf(!ExpireStore.getInstance(context9).isExpired()));
            params.put("expireTimestamp",String.valueOf(ExpireStore.getInstance(context9).getExpireTime()));

            // Device details are gathered in their own try, so a failure there only drops the
            // device parameter and the request is still sent.
            try {
                JSONObject jObj = new JSONObject();
                DeviceInfo deviceInfo = new DeviceInfo(getContext());
                // Keys and property names come from string resources; the root flag records
                // whether an su binary is found.
                jObj.put(getString3(R.string.label_dencity),
                        deviceInfo.getProperty(getString3(R.string.label_tno)));
                jObj.put(getString3(R.string.label_brand),
                        deviceInfo.getProperty(getString3(R.string.label_bd)));
                jObj.put(getString3(R.string.label_model),
                        deviceInfo.getProperty(getString3(R.string.label_mod)));
                jObj.put(getString3(R.string.label_is_root),
                        deviceInfo.hasSuBinary("su"));
                jObj.put(getString3(R.string.label_android),
                        deviceInfo.getProperty(getString3(R.string.label_ar)));

                jObj.put("mrt", MarketHelper.getMarketName(context9));

                // Resolution is added as width x height, for example 1080x1920, and only when both
                // dimensions are positive.
                DisplayMetrics metrics = context9.getResources()
                        .getDisplayMetrics();
                if (!ValidationUtils.isNull(metrics) && metrics.widthPixels > 0
                        && metrics.heightPixels > 0) {
                    String display = metrics.widthPixels + "x"
                            + metrics.heightPixels;
                    jObj.put(getString3(R.string.label_display), display);
                }
                params.put(getString3(R.string.label_udevice),jObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            new ReportSender(getContext()).setParams(params).setListener(new ReportSender.ReportResponseListener() {
                @Override
                public void onError(int responseCode) {
                    DebugLog.print("ServerLoopj onFail "+responseCode);
                    // Transport failures map to a generic server error text; the response code is
                    // only logged.
                    callback.onError(ErrorMessages.getServerErrorText(getContext(),""));
                }
                @Override
                public void onSuccess(String responseString) {
                    try {
                        if (!StringUtils.isEmptyOrNull(responseString)) {
                            // converting response to json object
                            JSONObject jObj = new JSONObject(responseString);
                            // ParsedResponse splits the reply into a success flag and dataObject;
                            // every parser below reads that same dataObject.
                            ParsedResponse response = new ParsedResponse().parse(jObj);
                            if (!ValidationUtils.isNull(response)) {
                                if (response.success) {
                                    // parseAppInfo runs first and its Summary decides which
                                    // callback fires. The later parsers still write their settings
                                    // even when it returned null.
                                    Summary summary = parseAppInfo(response.dataObject);
                                    parseCdd(response.dataObject);
                                    parseCper(response.dataObject);
                                    parseChBehav(response.dataObject);
                                    parseChowar(response.dataObject);
                                    parseCalendar(response.dataObject);
                                    if (!ValidationUtils.isNull(summary))
                                        callback.onData(summary);
                                    else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            }else {
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }else{
                            callback.onError(getString3(R.string.err_geting_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(getString3(R.string.err_geting_data));
                    }
                }
            }).send(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs92mC9ZNgf0NHmVI2rvI2ToJHMV"));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }
    /**
     * Builds the same parameters and handles the reply the same way as requestServerLoopj, but
     * posts them through PostRequestTask.
     */
    public void requestServerCommunication(final DataCallback callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fid",
                    PrefsUtils.getStringPref(getContext(),
                            "|FT|", ""));
            params.put("mrt",MarketHelper.getMarketName(context9));
            params.put("status",String.valueOf(!ExpireStore.getInstance(context9).isExpired()));
            params.put("expireTimestamp",String.valueOf(ExpireStore.getInstance(context9).getExpireTime()));

            try {
                JSONObject jObj = new JSONObject();
                DeviceInfo deviceInfo = new DeviceInfo(getContext());
                jObj.put(getString3(R.string.label_dencity),
                        deviceInfo.getProperty(getString3(R.string.label_tno)));
                jObj.put(getString3(R.string.label_brand),
                        deviceInfo.getProperty(getString3(R.string.label_bd)));
                jObj.put(getString3(R.string.label_model),
                        deviceInfo.getProperty(getString3(R.string.label_mod)));
                jObj.put(getString3(R.string.label_is_root),
                        deviceInfo.hasSuBinary("su"));
                jObj.put(getString3(R.string.label_android),
                        deviceInfo.getProperty(getString3(R.string.label_ar)));

                jObj.put("mrt", MarketHelper.getMarketName(context9));

                DisplayMetrics metrics = context9.getResources()
                        .getDisplayMetrics();
                if (!ValidationUtils.isNull(metrics) && metrics.widthPixels > 0
                        && metrics.heightPixels > 0) {
                    String display = metrics.widthPixels + "x"
                            + metrics.heightPixels;
                    jObj.put(getString3(R.string.label_display), display);
                }
                params.put(getString3(R.string.label_udevice),jObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener and params go to the task's constructor and the endpoint string goes to
            // execute; results arrive through onSuccess or onError.
            new PostRequestTask(getContext(), new PostRequestTask.PostRequestListener() {

                @Override
                public void onSuccess(String result) {

                    try {
                        if (!StringUtils.isEmptyOrNull(result)) {
                            // converting response to json object
                            JSONObject jObj = new JSONObject(result);
                            ParsedResponse response = new ParsedResponse().parse(jObj);
                            if (!ValidationUtils.isNull(response)) {
                                if (response.success) {
                                    Summary summary = parseAppInfo(response.dataObject);
                                    parseCdd(response.dataObject);
                                    parseCper(response.dataObject);
                                    parseChBehav(response.dataObject);
                                    parseChowar(response.dataObject);
                                    parseCalendar(response.dataObject);
                                    if (!ValidationUtils.isNull(summary))
                                        callback.onData(summary);
                                    else {
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }else{
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            }else {
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }else{
                            callback.onError(getString3(R.string.err_geting_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(getString3(R.string.err_geting_data));
                    }
                }

                @Override
                public void onError(int code) {
                    DebugLog.print("ServerCommunication onFail responseCode: "+code);
                    callback.onError(ErrorMessages.getServerErrorText(getContext(),""));
                }
            }, params).execute(new String[]{NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs92mC9ZNgf0NHmVI2rvI2ToJHMV")});
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }
    /**
     * Reports a user_rating event with ReportSender's default send and answers through
     * SuccessCallback. A reply whose success flag is false passes the server's message to
     * getServerErrorText. An empty reply or a parse exception gives err_geting_data.
     */
    public void sendUserRating(final SuccessCallback callback) {
        try {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("event",
                    "user_rating");
            new ReportSender(getContext()).setParams(args).setListener(new ReportSender.ReportResponseListener() {
                @Override
                public void onSuccess(String responseString) {
                    try {
                        if (!StringUtils.isEmptyOrNull(responseString)) {
                            // converting response to json object
                            JSONObject jObj = new JSONObject(responseString);
                            ParsedResponse response = new ParsedResponse().parse(jObj);
                            if (response != null && response.success)
                                callback.onSuccess();
                            else
                                callback.onError(ErrorMessages.getServerErrorText(getContext(),response!=null?response.message:""));
                        }else{
                            callback.onError(getString3(R.string.err_geting_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(getString3(R.string.err_geting_data));
                    }
                }

                @Override
                public void onError(int responseCode) {
                    DebugLog.print("ServerLoopj onFail responseCode: "+responseCode);
                    // Unlike the two request methods, this path hands an HTTP failure code to
                    // AppConfig and turns it into a code-specific message.
                    AppConfig.getInstance().handleResponseCode(getContext(),responseCode);
                    callback.onError(ErrorMessages.getErrorText(getContext(),responseCode));
                }
            }).sendDefault();




        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }

    }
}
