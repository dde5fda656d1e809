/*
 * Sends account requests to the server and turns each reply into a call on the caller's callback.
 * Every public method puts an "event" name, and where needed a "jsonStr" JSON body, into a
 * parameter map, hands it to a ReportSender with an anonymous listener and calls sendDefault. The
 * listener's onSuccess parses the body into a ParsedResponse and reads fields from its dataObject
 * through AccountResponseParser. Its onError either calls AppConfig.onUnauthorized and returns a
 * null or empty result for 401 and 404, or calls AppConfig.handleResponseCode and returns an error
 * text. The login paths also store the account in AccountInfoStore and apply the expiration before
 * returning a token, and login can instead return a DeviceSettings that loginDevice later sends
 * back.
 */
package app.account;

import android.content.Context;
import android.util.DisplayMetrics;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.HashMap;

import action.SuccessCallback;
import action.WarningCallback;

import app.account2.AccountResponseParser;
import app.device.DeviceInfo;
import app.errors.ErrorMessages;
import app.telralor.callback.TelralorItemCallback;
import app.telralor.callback.TelralorListCallback;
import app.telralor.callback.TelralorNamedCallback;
import app.telralor.callback.TelralorSelectCallback;
import app.model.CredentialPair;
import app.model.DeviceSettings;
import app.model.DownloadInfo;
import app.model.SessionData;
import app.model4.ParsedResponse;
import app.garmevik.ContextHolder;
import app.util2.DebugLog;
import app.util2.PrefsUtils;
import app.util2.StringUtils;

import config.AppConfig;

import market.MarketHelper;

import storage.prefs.AccountInfoStore;

import upload.ReportSender;

import org.json.JSONObject;

/**
 * Each method is independent and keeps no state between calls, so requests can be issued in any
 * order. Two families of error handling coexist. loginDevice, logout, deleteDevice and getDevices
 * log through ErrorMessages.logException and report ErrorMessages.getServerErrorText or
 * getErrorText. The others print the stack trace and report the err_geting_data text. A caller
 * that compares error strings must know which family a method belongs to.
 */
public class UserApi extends ContextHolder {

    /**
     * Holds the Context given to the constructor. Only updateUser reads it, when saving the
     * account through AccountInfoStore. Every other call site goes through getContext().
     */
    Context context4;
    /**
     * The same Context is passed to ContextHolder and also kept in context4, so both stay set for
     * the object's whole life.
     */
    public UserApi(final Context context) {
        super(context);
        this.context4 = context;
    }

    /*
    @var none
    @event user_info
     */
    public void getUserInfo(final TelralorItemCallback callback) {
        // Returns the session info through onTelralorChanged. A successful response with no parsable
        // data still ends in the generic error, not in a null callback.
        try {
            // The request carries only the event name and no jsonStr body. The server must
            // identify the user from whatever session data ReportSender attaches.
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_info");
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // An empty or null body skips all parsing and drops to the generic
                                // error at the end of the try block. A body that is not valid JSON
                                // throws in the JSONObject constructor and is caught below with
                                // the same message.
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    // A null ParsedResponse and a successful reply whose session
                                    // info parses to null both fall through to the generic error.
                                    // Only a reply with success false forwards the server's own
                                    // message.
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            // parseSessionInfo reads from
                                            // parsedResponse.dataObject, so the data section of
                                            // the reply decides whether a CredentialPair is
                                            // produced.
                                            final CredentialPair userInfo = new AccountResponseParser(getContext()).parseSessionInfo(parsedResponse.dataObject);
                                            if (userInfo != null) {
                                                callback.onTelralorChanged(userInfo);
                                                return;
                                            }
                                        } else {
                                            callback.onError(parsedResponse.message);
                                            return;
                                        }
                                    }
                                }
                                callback.onError(getString3(R.string.err_geting_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // 401 and 404 are both treated as a lost session.
                            // AppConfig.onUnauthorized runs first, then the callback gets
                            // onTelralorChanged(null). Because the success path never passes null,
                            // a null item here can only mean one of these two codes. For example,
                            // a 500 instead goes to onError with the text getErrorText builds for
                            // 500.
                            if (responseCode == 401 || responseCode == 404) {
                                AppConfig.getInstance().onUnauthorized(getContext());
                                callback.onTelralorChanged(null);
                            } else {
                                callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }


    /*
    @var entry, password, code
    @event user_login
     */
    public void login(final TelralorNamedCallback callback, final String entry, String password, final String code) {
        // The whole request, including the device description, is built inside this try. A failure
        // in any put, resource lookup or DeviceInfo call reports the generic error without a
        // request being sent.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_login");
            // The credentials go into a JSON object that is later serialised into the single
            // "jsonStr" parameter, not into separate form fields.
            JSONObject jObject = new JSONObject();
            jObject.put("password", password);
            jObject.put("entry", entry);
            jObject.put("code", code);

            // Reads the stored preference under the key "|FT|", defaulting to an empty string. A
            // missing preference therefore still sends an "fid" entry, just with no content.
            jObject.put("fid", PrefsUtils.getStringPref(getContext(), "|FT|", ""));
            JSONObject deviceObj = new JSONObject();
            DeviceInfo deviceInfo = new DeviceInfo(getContext());

            // The device object's keys and the property names passed to DeviceInfo.getProperty all
            // come from string resources. Renaming one of those resources changes what the server
            // receives, and loginDevice builds the same object from the same resources.
            deviceObj.put(getString3(R.string.label_dencity), deviceInfo.getProperty(getString3(R.string.label_tno)));
            deviceObj.put(getString3(R.string.label_brand), deviceInfo.getProperty(getString3(R.string.label_bd)));
            deviceObj.put(getString3(R.string.label_model), deviceInfo.getProperty(getString3(R.string.label_mod)));
            // Stores the boolean returned by hasSuBinary for the name "su" under the label_is_root
            // key.
            deviceObj.put(getString3(R.string.label_is_root), deviceInfo.hasSuBinary("su"));
            deviceObj.put(getString3(R.string.label_android), deviceInfo.getProperty(getString3(R.string.label_ar)));
            // Unlike the other keys, "mrt" is a literal. Its value is whatever
            // MarketHelper.getMarketName returns for this context.
            deviceObj.put("mrt", MarketHelper.getMarketName(getContext()));

            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // Both dimensions must be positive before the entry is added, so a zero or missing
            // size leaves the display key out entirely. For example, widthPixels 1080 and
            // heightPixels 2340 give the value "1080x2340".
            if (displayMetrics != null && displayMetrics.widthPixels>0 && displayMetrics.heightPixels>0)
                deviceObj.put(getString3(R.string.label_display), displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

            // The device object is stored as its string form, so the server receives JSON text
            // nested inside a string field rather than a nested object.
            jObject.put(getString3(R.string.label_udevice), deviceObj.toString());

            // Only "event" and "jsonStr" are placed in the map. Any other transport data is up to
            // ReportSender.
            params.put("jsonStr", jObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            AccountResponseParser accountResponseParser = new AccountResponseParser(getContext());
                                            // parseIsLogin splits a successful reply into two
                                            // outcomes. Either the account is logged in and a
                                            // token is expected, or the reply carries device
                                            // settings, and the caller gets those instead of a
                                            // token.
                                            if (accountResponseParser.parseIsLogin(parsedResponse.dataObject)) {
                                                final String username = accountResponseParser.parseUsername(parsedResponse.dataObject);
                                                String accountId = accountResponseParser.parseAccountId(parsedResponse.dataObject);
                                                // Saves the parsed username with the account id.
                                                // When the reply has no id, the entry the user typed
                                                // is stored instead; for example, an empty accountId
                                                // with entry "alice" saves ("alice"'s username,
                                                // "alice").
                                                AccountInfoStore.getInstance(getContext()).saveAccount(username, StringUtils.isEmptyOrNull(accountId) ? entry : accountId);

                                                // The account is saved and the expiration applied
                                                // before the token is checked. A reply with login
                                                // set but no token therefore still changes stored
                                                // state, then ends in the generic error.
                                                accountResponseParser.applyExpiration(parsedResponse.dataObject);
                                                // A second AccountResponseParser is created just for
                                                // the token. It reads the same dataObject, so the
                                                // result matches what the first parser would give.
                                                String token = new AccountResponseParser(getContext()).parseToken(parsedResponse.dataObject);
                                                // Only a non-empty token completes the login. The
                                                // callback then gets the token with null settings,
                                                // while an empty token falls through to the generic
                                                // error below.
                                                if (!StringUtils.isEmptyOrNull(token)) {
                                                    callback.onNamedTelralorLoaded(token, null);
                                                    return;
                                                }
                                            }
                                            else {
                                                // When the reply is not a login, the caller receives
                                                // an empty token with a non-null DeviceSettings.
                                                // That object can be passed to loginDevice, which
                                                // reads its entry, code and data.
                                                DeviceSettings deviceSettings = accountResponseParser.parseSubscriptionInfo(parsedResponse.dataObject);
                                                if (deviceSettings != null) {
                                                    callback.onNamedTelralorLoaded("", deviceSettings);
                                                    return;
                                                }
                                            }
                                        } else {
                                            // The server's message is forwarded as it stands,
                                            // without going through ErrorMessages.
                                            callback.onError(parsedResponse.message);
                                            return;
                                        }
                                    }
                                }
                                // Reached when the body is empty, ParsedResponse is null, or a
                                // successful reply yields neither a token nor device settings.
                                callback.onError(getString3(R.string.err_geting_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // On 401 or 404 the callback receives ("", null). This pair occurs on
                            // no success path, so it can only mean one of these two codes.
                            if (responseCode == 401 || responseCode == 404) {
                                AppConfig.getInstance().onUnauthorized(getContext());
                                // Callers must handle this empty token with null settings
                                // separately from the other success results, since neither value
                                // is usable.
                                callback.onNamedTelralorLoaded("", null);
                            } else {
                                callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /*
    @var entry, password, code
    @event user_login_device
     */
    public void loginDevice(final WarningCallback callback, final DeviceSettings device) {
        // Any exception while building the request, including a NullPointerException from a null
        // device, is logged through ErrorMessages and reported as a server error text.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_login_device");
            final JSONObject jObject = new JSONObject();
            // The DeviceSettings fields are mapped into the same "entry", "code" and "password"
            // keys login uses, with getData supplying the "password" value.
            jObject.put("entry", device.getEntry());
            jObject.put("code", device.getCode());
            jObject.put("password", device.getData());

            // Sends the same "|FT|" preference value as login, under the same "fid" key.
            jObject.put("fid", PrefsUtils.getStringPref(getContext(), "|FT|", ""));
            JSONObject deviceObj = new JSONObject();
            DeviceInfo deviceInfo = new DeviceInfo(getContext());

            // Repeats login's device description key by key. The server gets identical device keys
            // from both login paths only as long as these two blocks are kept the same.
            deviceObj.put(getString3(R.string.label_dencity), deviceInfo.getProperty(getString3(R.string.label_tno)));
            deviceObj.put(getString3(R.string.label_brand), deviceInfo.getProperty(getString3(R.string.label_bd)));
            deviceObj.put(getString3(R.string.label_model), deviceInfo.getProperty(getString3(R.string.label_mod)));
            deviceObj.put(getString3(R.string.label_is_root), deviceInfo.hasSuBinary("su"));
            deviceObj.put(getString3(R.string.label_android), deviceInfo.getProperty(getString3(R.string.label_ar)));
            deviceObj.put("mrt", MarketHelper.getMarketName(getContext()));

            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            if (displayMetrics != null && displayMetrics.widthPixels>0 && displayMetrics.heightPixels>0)
                deviceObj.put(getString3(R.string.label_display), displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

            jObject.put(getString3(R.string.label_udevice), deviceObj.toString());

            params.put("jsonStr", jObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    // Unlike login, there is no parseIsLogin branch here. Any
                                    // successful reply is taken as a completed login and stored
                                    // right away.
                                    if (parsedResponse != null && parsedResponse.success) {
                                        AccountResponseParser accountResponseParser = new AccountResponseParser(getContext());
                                        final String username = accountResponseParser.parseUsername(parsedResponse.dataObject);
                                        String accountId = accountResponseParser.parseAccountId(parsedResponse.dataObject);
                                        // Falls back to the device's entry when the reply has no
                                        // account id, just as login falls back to the typed entry.
                                        AccountInfoStore.getInstance(getContext()).saveAccount(username, StringUtils.isEmptyOrNull(accountId) ? device.getEntry() : accountId);

                                        accountResponseParser.applyExpiration(parsedResponse.dataObject);
                                        // The token is returned through onWarning even though this
                                        // is the success result. A missing token after the account
                                        // has been saved ends in the generic error on the next
                                        // lines.
                                        String token = new AccountResponseParser(getContext()).parseToken(parsedResponse.dataObject);
                                        if (!StringUtils.isEmptyOrNull(token)) {
                                            callback.onWarning(token);
                                            return;
                                        }
                                        callback.onError(getString3(R.string.err_geting_data));
                                        return;
                                    }
                                    // A non-successful reply passes the server's message, or an
                                    // empty string when ParsedResponse is null, through
                                    // getServerErrorText instead of forwarding it raw.
                                    callback.onError(ErrorMessages.getServerErrorText(getContext(), parsedResponse != null ? parsedResponse.message : ""));
                                    return;
                                }
                                // An empty or null body is reported as a server error with no
                                // message.
                                callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
                            } catch (Exception e) {
                                ErrorMessages.logException(e);
                                callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // All HTTP failures go through handleResponseCode and then onError.
                            // This method never returns a null or empty token for 401 or 404.
                            AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();
        } catch (Exception e) {
            ErrorMessages.logException(e);
            callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
        }
    }
    /*
    @var none
    @event user_logout
     */
    public void logout(final SuccessCallback callback) {
        // The request has only the event name. This method clears no stored account itself, so any
        // local cleanup after logout is left to the caller's onSuccess.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_logout");
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    // Success depends only on the parsed success flag. The reply's
                                    // data is not read.
                                    if (parsedResponse != null && parsedResponse.success) {
                                        callback.onSuccess();
                                        return;
                                    }
                                    // A failed reply's message goes through getServerErrorText,
                                    // with an empty string when the reply could not be parsed into
                                    // a ParsedResponse.
                                    callback.onError(ErrorMessages.getServerErrorText(getContext(), parsedResponse != null ? parsedResponse.message : ""));
                                    return;
                                }
                                callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
                            } catch (Exception e) {
                                ErrorMessages.logException(e);
                                callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // Any non-success HTTP code, 401 included, is passed to
                            // handleResponseCode and reported as an error. No success-style result
                            // is produced.
                            AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();
        } catch (Exception e) {
            ErrorMessages.logException(e);
            callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
        }
    }




    /*
    @var entry,refm,password,uname
    @event user_register
     */
    public void register(final WarningCallback callback, String uname, String entry, String password, String refm) {
        // The four fields go into one JSON string. No device description or "fid" value is
        // attached, unlike the login requests.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_register");
            JSONObject jObject = new JSONObject();
            jObject.put("uname", uname);
            jObject.put("password", password);
            jObject.put("entry", entry);
            // refm is sent as given, and a null refm is handed to JSONObject.put as it stands.
            jObject.put("refm", refm);

            params.put("jsonStr", jObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    if (parsedResponse != null) {
                                        // Both outcomes of a parsed reply end with the shared
                                        // return below. So the generic error at the end runs only
                                        // for an empty body or a null ParsedResponse.
                                        if (parsedResponse.success) {
                                            AccountResponseParser accountResponseParser = new AccountResponseParser(getContext());
                                            // The id is read before saveTtl runs, so the
                                            // value handed to the caller comes from the raw
                                            // response data.
                                            String accountId = accountResponseParser.parseAccountId(parsedResponse.dataObject);
                                            // saveTtl writes from the reply's data before the
                                            // caller is notified, so stored state is already
                                            // updated when onWarning runs.
                                            accountResponseParser.saveTtl(parsedResponse.dataObject);
                                            callback.onWarning(accountId);
                                        } else {
                                            callback.onError(parsedResponse.message);
                                        }
                                        return;
                                    }
                                }
                                // A successful register is never reported here. Only an unusable
                                // body reaches this line.
                                callback.onError(getString3(R.string.err_geting_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            if (responseCode == 401 || responseCode == 404) {
                                AppConfig.getInstance().onUnauthorized(getContext());
                                // 401 and 404 come back as onWarning(null), after onUnauthorized
                                // has run.
                                callback.onWarning(null);
                            } else {
                                callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }
    /**
     * Passes the parsed DownloadInfo to onTelralorSelected even when it is null. On 401 or 404 it
     * also calls onTelralorSelected(null), so a null result has more than one cause.
     */
    public void getSubscription(final TelralorSelectCallback callback) {
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_subscription");
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(final String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    // A successful reply always ends in onTelralorSelected,
                                    // whatever parseUserInfo returns. A failed or unparsed reply
                                    // goes to onError.
                                    if (parsedResponse != null && parsedResponse.success) {

                                        AccountResponseParser accountResponseParser = new AccountResponseParser(getContext());
                                        DownloadInfo downloadInfo = accountResponseParser.parseUserInfo(parsedResponse.dataObject);
                                        callback.onTelralorSelected(downloadInfo);

                                    }
                                    else {
                                        // Here the message is forwarded raw, without
                                        // ErrorMessages. An unparsed reply therefore yields an
                                        // empty string rather than a readable text.
                                        callback.onError(parsedResponse != null ? parsedResponse.message : "");
                                        return;
                                    }
                                    // This return means the generic error below is reached only
                                    // when the body is empty or null.
                                    return;
                                }
                                callback.onError(getString3(R.string.err_geting_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            if (responseCode == 401 || responseCode == 404) {
                                AppConfig.getInstance().onUnauthorized(getContext());
                                // onUnauthorized runs before the callback, so the caller sees the
                                // null result after the session has been handled.
                                callback.onTelralorSelected(null);
                            } else {
                                callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /*
    @var name, password
    @event user_update
     */
    public void updateUser(final WarningCallback callback, final String name, String password) {
        // The new name and password are sent together. The callback is called only after the
        // server confirms and the local account record has been rewritten.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_update");
            JSONObject jObject = new JSONObject();
            jObject.put("password", password);
            // Both values go in as given, so an unchanged field must still be supplied by the
            // caller.
            jObject.put("name", name);

            params.put("jsonStr", jObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            // Whatever parseAccountId returns from the reply
                                            // becomes the second value saved with the new name. An
                                            // absent id is stored as it comes back, with no
                                            // fallback to an earlier value.
                                            String newPass = new AccountResponseParser(getContext()).parseAccountId(parsedResponse.dataObject);
                                            // Uses the context4 field rather than getContext(),
                                            // unlike the other AccountInfoStore calls in this
                                            // class.
                                            AccountInfoStore.getInstance(context4).saveAccount(name, newPass);

                                            // Success is an empty string, while 401 or 404 produce
                                            // null. A caller can tell the two apart only by
                                            // checking for null before checking for emptiness.
                                            callback.onWarning("");
                                        } else {
                                            callback.onError(parsedResponse.message);
                                        }
                                        return;
                                    }
                                }
                                callback.onError(getString3(R.string.err_geting_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            if (responseCode == 401 || responseCode == 404) {
                                AppConfig.getInstance().onUnauthorized(getContext());
                                // A lost session on update is reported as onWarning(null) after
                                // onUnauthorized, not as an error text.
                                callback.onWarning(null);
                            } else {
                                callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /*
    @var entry
    @event user_auth
     */
    public void checkAuthEntry(final WarningCallback callback, final String entry) {
        // Shares the "user_auth" event with requestOtp and is told apart only by the "action"
        // value "entry". It saves nothing and only classifies the entry.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_auth");
            JSONObject jObject = new JSONObject();
            jObject.put("entry", entry);
            // The action string selects the server-side branch. Changing it to "otp" would turn
            // this call into requestOtp's request.
            jObject.put("action", "entry");
            params.put("jsonStr", jObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    if (parsedResponse != null)
                                    {
                                        if (parsedResponse.success) {
                                            String accountId = new AccountResponseParser(getContext()).parseAccountId(parsedResponse.dataObject);
                                            // Compares the typed entry with the id the server
                                            // returns. For example, entry "alice" and id "alice"
                                            // give "user", while id "bob" or a null id gives
                                            // "guest". entry must be non-null, or equals throws
                                            // and the catch reports the generic error.
                                            if (entry.equals(accountId)) {
                                                callback.onWarning("user");
                                            }
                                            else {
                                                // Any mismatch, including an id missing from the
                                                // reply, is reported as "guest" and not as an error.
                                                callback.onWarning("guest");
                                            }
                                        } else {
                                            callback.onError(parsedResponse.message);
                                        }
                                    }
                                    else {
                                        // This method spells out each failure branch with if/else
                                        // instead of early returns, but the outcomes match the
                                        // other methods: null ParsedResponse or empty body both
                                        // give the generic error.
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                }
                                else {
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            if (responseCode == 401 || responseCode == 404) {
                                AppConfig.getInstance().onUnauthorized(getContext());
                                // A null result on 401 or 404 is separate from both "user" and
                                // "guest", so callers see three outcomes besides an error.
                                callback.onWarning(null);
                            } else {
                                callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }


    /*
    @var entry
    @event user_auth
     */
    public void requestOtp(final WarningCallback callback, final String entry) {
        // Uses the same "user_auth" event as checkAuthEntry, and only the action value "otp"
        // separates the two requests. On success the account id goes to the caller after
        // saveTtl has stored the auth data.
        try {
            // Builds the same request shape as checkAuthEntry; only the action value differs.
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_auth");
            JSONObject jObject = new JSONObject();
            jObject.put("entry", entry);
            jObject.put("action", "otp");
            params.put("jsonStr", jObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            AccountResponseParser accountResponseParser = new AccountResponseParser(getContext());
                                            String accountId = accountResponseParser.parseAccountId(parsedResponse.dataObject);
                                            accountResponseParser.saveTtl(parsedResponse.dataObject);
                                            callback.onWarning(accountId);
                                        } else {
                                            callback.onError(parsedResponse.message);
                                        }
                                        return;
                                    }
                                }
                                callback.onError(getString3(R.string.err_geting_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            if (responseCode == 401 || responseCode == 404) {
                                AppConfig.getInstance().onUnauthorized(getContext());
                                // As in register, 401 or 404 yields onWarning(null). A caller
                                // waiting for an account id must handle null as a lost session.
                                callback.onWarning(null);
                            } else {
                                callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /*
    @var id, entry, code, password, fid
    @event user_delete_device
     */
    public void deleteDevice(final SuccessCallback callback, String id, DeviceSettings device) {
        // The id is always sent. The device's credentials and "fid" are added only when a
        // DeviceSettings is given.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_delete_device");
            JSONObject jObject = new JSONObject();
            jObject.put("id", id);
            // With a null device the body holds just "id", so one method serves both requests.
            if (device != null) {
                jObject.put("entry", device.getEntry());
                jObject.put("code", device.getCode());
                jObject.put("password", device.getData());
                // "fid" is tied to the device branch here, while both login methods send it on
                // every call.
                jObject.put("fid", PrefsUtils.getStringPref(getContext(), "|FT|", ""));
            }
            params.put("jsonStr", jObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    // Deletion is judged only by the success flag, and no local
                                    // device list or account record is changed here.
                                    if (parsedResponse != null && parsedResponse.success) {
                                        callback.onSuccess();
                                        return;
                                    }
                                    // Uses the same server-error formatting as logout, so an
                                    // unparsed reply gives getServerErrorText with an empty
                                    // message.
                                    callback.onError(ErrorMessages.getServerErrorText(getContext(), parsedResponse != null ? parsedResponse.message : ""));
                                    return;
                                }
                                callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
                            } catch (Exception e) {
                                ErrorMessages.logException(e);
                                callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // Like logout and loginDevice, every HTTP failure goes through
                            // handleResponseCode and ends in onError, with no null-result path.
                            AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();
        } catch (Exception e) {
            ErrorMessages.logException(e);
            callback.onError(ErrorMessages.getServerErrorText(getContext(), ""));
        }
    }

    /*
    @var none
    @event user_devices
     */
    public void getDevices(final TelralorListCallback callback) {
        // Returns the device list together with a separate total. Both are parsed from the same
        // reply.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "user_devices");
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    final JSONObject jObject = new JSONObject(response);
                                    final ParsedResponse parsedResponse = new ParsedResponse().parse(jObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            AccountResponseParser accountResponseParser = new AccountResponseParser(getContext());
                                            // parseDevices decides whether the reply is usable. A
                                            // null list on a successful reply falls through to the
                                            // generic error, while an empty list is still
                                            // delivered.
                                            ArrayList<SessionData> sessionData = accountResponseParser.parseDevices(parsedResponse.dataObject);
                                            // The total comes from a separate parse and is not
                                            // derived from the list size, so the two can differ.
                                            // For example, a page of 10 devices may arrive with a
                                            // total of 25.
                                            int total = accountResponseParser.parseDeviceCount(parsedResponse.dataObject);
                                            if (sessionData != null) {
                                                // The count and the list are delivered together
                                                // through onKhatmsLoaded.
                                                callback.onKhatmsLoaded(total, sessionData);
                                                return;
                                            }
                                        } else {
                                            callback.onError(parsedResponse.message);
                                            return;
                                        }
                                    }
                                }
                                // Reached for an empty body, a null ParsedResponse, or a
                                // successful reply without a parsable device list.
                                callback.onError(getString3(R.string.err_geting_data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // Each HTTP failure is routed through handleResponseCode first, so any
                            // session handling it does has already run when onError reaches the
                            // caller.
                            AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }
}
