/*
 * Sends two telralor requests through ReportSender and passes the results to the caller's
 * callback. Each method builds a parameter map with an "event" value, registers a response
 * listener and calls sendDefault. On a transport failure, the response code goes to AppConfig and
 * then to ErrorMessages for the callback's text. A successful body is parsed into ParsedResponse.
 * An empty body, unparseable JSON, a null parse result or a thrown exception all end in the
 * err_geting_data string.
 */
package app.norronex;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.HashMap;

import app.util2.DebugLog;
import app.util2.StringUtils;
import app.errors.ErrorMessages;
import app.network.parser.TelralorParser;
import app.model4.ParsedResponse;
import app.garmevik.ContextHolder;
import callback.ProgressCallback;
import config.AppConfig;
import listener.ListCallback;
import upload.ReportSender;

import org.json.JSONObject;

/**
 * Client for the telralor requests. Results and failures go to the supplied callback, and error texts
 * come from string resources.
 */
public class TelralorClient extends ContextHolder {

    Context context8;

    public TelralorClient(Context context) {
        super(context);
        context8 = context;
    }


    /**
     * Requests the telralor list with event "khatmzekr_get". Any exception in building, sending or
     * parsing ends in the generic data-error text.
     */
    public void fetchTelralor(final ListCallback callback) {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("event", "khatmzekr_get");

            new ReportSender(getContext())
                    .setParams(parameters)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // The code goes to AppConfig first, so the app-level handling runs
                            // before the caller receives the mapped error text.
                            AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    JSONObject data = new JSONObject(response);

                                    ParsedResponse parsedResponse = new ParsedResponse().parse(data);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            // Only the parsed response's dataObject is given to
                                            // TelralorParser, and the list it returns goes
                                            // straight to onItemsLoaded. If onItemsLoaded itself
                                            // throws, the catch below also calls onError.
                                            callback.onItemsLoaded(new TelralorParser(getContext()).parseTelralorList(parsedResponse.dataObject));
                                        } else {
                                            // Server messages reach the caller as sent, except
                                            // those starting with "SecurityError", which are
                                            // replaced by the generic text. A null message makes
                                            // startsWith throw, and the catch then reports the
                                            // generic text.
                                            callback.onError(parsedResponse.message.startsWith("SecurityError") ? getString(R.string.err_geting_data) : parsedResponse.message);
                                        }
                                    } else {
                                        callback.onError(getString(R.string.err_geting_data));
                                    }
                                } else {
                                    callback.onError(getString(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString(R.string.err_geting_data));
        }
    }

    /**
     * Subscribes to telralor id with the given number using event "khatmzekr_subscribe". The server's
     * confirmed number is returned through onProgress.
     */
    public void subscribeTelralor(final ProgressCallback callback, int id, int number) {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("event", "khatmzekr_subscribe");

            JSONObject jsonObject = new JSONObject();
            // Both numbers are sent as strings inside one JSON string under "jsonStr". For
            // example, id 7 and number 3 give a jsonStr whose "id" is "7" and "number" is "3".
            jsonObject.put("id", String.valueOf(id));
            jsonObject.put("number", String.valueOf(number));
            parameters.put("jsonStr", jsonObject.toString());

            new ReportSender(getContext())
                    .setParams(parameters)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));

                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    JSONObject data = new JSONObject(response);

                                    ParsedResponse parsedResponse = new ParsedResponse().parse(data);

                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            // A success response is accepted only when dataObject
                                            // exists and holds "number". That value goes to
                                            // onProgress with 0 as the second argument. A "number"
                                            // that getInt cannot read as an int throws, and the
                                            // inner catch turns that into the generic error.
                                            if (parsedResponse.dataObject != null) {
                                                try {
                                                    if (parsedResponse.dataObject.has("number")) {
                                                        callback.onProgress(parsedResponse.dataObject.getInt("number"),0);
                                                    } else {
                                                        callback.onError(getString(R.string.err_geting_data));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    callback.onError(getString(R.string.err_geting_data));
                                                }
                                            } else {
                                                callback.onError(getString(R.string.err_geting_data));
                                            }
                                        } else {
                                            // Applies the same SecurityError replacement as
                                            // fetchTelralor.
                                            callback.onError(parsedResponse.message.startsWith("SecurityError") ? getString(R.string.err_geting_data) : parsedResponse.message);
                                        }
                                    } else {
                                        callback.onError(getString(R.string.err_geting_data));
                                    }
                                } else {
                                    callback.onError(getString(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(getString(R.string.err_geting_data));
                            }
                        }
                    }).sendDefault();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString(R.string.err_geting_data));
        }
    }
}
