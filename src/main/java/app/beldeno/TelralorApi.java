/*
 * Wraps five server calls that are all built the same way. A HashMap payload holds an "event" name
 * plus a "jsonStr" field with the serialized JSON arguments, and it is handed to a ReportSender
 * whose listener turns the reply into a call on the caller's callback. The sender's onError
 * records the status code in AppConfig and passes on a text from ErrorMessages. onSuccess parses
 * the reply into a ParsedResponse and, going by its success flag and dataObject, calls the
 * method's own success callback or onError. Any exception while building the request or reading
 * the reply ends in onError with the err_geting_data string.
 */
package app.beldeno;

import android.content.Context;

import action.WarningCallback;

import app.errors.ErrorMessages;

import app.model4.ParsedResponse;

import app.network.parser.TelralorParser;

import app.garmevik.ContextHolder;

import app.util2.DebugLog;
import app.util2.StringUtils;

import callback.DataCallback;
import callback.ItemsCallback;
import callback.ProgressCallback;

import com.negahetazheco.brarano.R;

import config.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;

import upload.ReportSender;

/**
 * getContext and getString3, used by every method below, are inherited from ContextHolder; the
 * Context they rely on is the one passed to super in the constructor.
 */
public class TelralorApi extends ContextHolder {

    /**
     * Keeps the constructor's Context, but the methods in this class read getContext instead of
     * this field.
     */
    Context context6;

    public TelralorApi(Context context) {
        super(context);
        context6 = context;
    }



    /**
     * Sends event khatmquran_add with title and desc; a successful reply must carry a "token"
     * string in dataObject, which goes to callback.onWarning, and a success without that key is
     * reported as an error.
     */
    public void addTelralor(final WarningCallback callback, String title, String desc) {

        try {
                HashMap<String, String> payload = new HashMap<>();


                // The methods in this class differ only in this event value, the jsonStr contents
                // and how a successful dataObject is used; the request and error handling are the
                // same.
                payload.put("event", "khatmquran_add");

                // JSONObject.put declares JSONException, which is why the payload is built inside
                // the try.
                JSONObject obj = new JSONObject();
                obj.put("title", title);
                obj.put("desc", desc);


                payload.put("jsonStr", obj.toString());


            // sendDefault starts the request; the result reaches the caller only through this
            // listener or through the outer catch, never through a return value.
            new ReportSender(getContext())
                        .setParams(payload)
                        .setListener(new ReportSender.ReportResponseListener() {
                            @Override
                            public void onError(int statusCode) {
                                DebugLog.print("ServerLoopj onFail responseCode: "+statusCode);
                                // The status code is stored before the callback runs, so code
                                // inside the caller's onError already sees it as the last error
                                // code.
                                AppConfig.getInstance().setLastErrorCode(getContext(), statusCode);
                                // ErrorMessages maps the numeric status to the text handed to the
                                // callback, using the current context.
                                callback.onError(ErrorMessages.getErrorText(getContext(), statusCode));
                            }

                            @Override
                            public void onSuccess(String response) {

                                try {
                                    // A null or empty body is treated like a failed parse and gets
                                    // the generic err_geting_data message.
                                    if(!StringUtils.isEmptyOrNull(response)) {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // A null result from parse is handled below the same way
                                        // as an empty body.
                                        ParsedResponse parsedResponse = (new ParsedResponse()).parse(jsonObject);
                                        if(parsedResponse != null) {
                                            if(parsedResponse.success == true) {
                                                // Both a null dataObject and one lacking "token"
                                                // fall to the generic error; has is checked first,
                                                // so getString is only reached when the key exists.
                                                if(parsedResponse.dataObject != null && parsedResponse.dataObject.has("token")) {
                                                    callback.onWarning(parsedResponse.dataObject.getString("token"));
                                                } else {
                                                    callback.onError(getString3(R.string.err_geting_data));
                                                }
                                            } else {
                                                // Server messages starting with "SecurityError" are
                                                // replaced by the generic text, and any other
                                                // message is passed on as is. A null message makes
                                                // startsWith throw, which the catch below also turns
                                                // into the generic text.
                                                if(parsedResponse.message.startsWith("SecurityError")) {
                                                    callback.onError(getString3(R.string.err_geting_data));
                                                } else {
                                                    callback.onError(parsedResponse.message);
                                                }
                                            }
                                        } else {
                                            callback.onError(getString3(R.string.err_geting_data));
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));

                                    }

                                } catch (Exception e) {
                                    // Catches JSON parse errors on the body and anything thrown
                                    // while dispatching, including from the callback itself, so a
                                    // callback that throws in onWarning also receives onError.
                                    e.printStackTrace();
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            }
                        })
                        .sendDefault();


        } catch (Exception e) {
            // Reached when building the payload or the ReportSender chain throws; onError is then
            // called directly from this method rather than from the listener.
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }

    }

    /**
     * Sends khatmquran_delete for one entry id; success carries no data, so onWarning gets an
     * empty string as the success signal.
     */
    public void deleteTelralor(final WarningCallback callback, int entryId) {

        try {
                HashMap<String, String> payload = new HashMap<>();


                payload.put("event", "khatmquran_delete");

                JSONObject obj = new JSONObject();
                // The id is sent as a JSON string, not a number: entryId 42 becomes {"id":"42"}.
                obj.put("id", String.valueOf(entryId));


                payload.put("jsonStr", obj.toString());


            new ReportSender(getContext())
                        .setParams(payload)
                        .setListener(new ReportSender.ReportResponseListener() {
                            @Override
                            public void onError(int statusCode) {
                                DebugLog.print("ServerLoopj onFail responseCode: "+statusCode);
                                AppConfig.getInstance().setLastErrorCode(getContext(), statusCode);
                                callback.onError(ErrorMessages.getErrorText(getContext(), statusCode));
                            }

                            @Override
                            public void onSuccess(String response) {

                                try {
                                    if(!StringUtils.isEmptyOrNull(response)) {
                                        JSONObject jsonObject = new JSONObject(response);

                                        ParsedResponse parsedResponse = (new ParsedResponse()).parse(jsonObject);
                                        if(parsedResponse != null) {
                                            if(parsedResponse.success == true) {
                                                // dataObject is not read here; any reply with
                                                // success set counts, even one without data.
                                                callback.onWarning("");
                                            } else {
                                                if(parsedResponse.message.startsWith("SecurityError")) {
                                                    callback.onError(getString3(R.string.err_geting_data));
                                                } else {
                                                    callback.onError(parsedResponse.message);
                                                }
                                            }
                                        } else {
                                            callback.onError(getString3(R.string.err_geting_data));
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            }
                        })
                        .sendDefault();


        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }

    }


    /**
     * Requests a list by sending the type argument under the "token" key; a successful dataObject
     * is turned into items by TelralorParser.parseKtmlList and passed to onItemsLoaded.
     */
    public void getTelralor(final ItemsCallback callback, String type, boolean isSuggestion) {

        try {
                HashMap<String, String> payload = new HashMap<>();


                payload.put("event", "khatmquran_get");

                JSONObject obj = new JSONObject();
                obj.put("token", type);
                // The flag is sent as a JSON number, not a boolean: isSuggestion true gives
                // "suggestion":1 and false gives 0.
                obj.put("suggestion", isSuggestion? 1 : 0);


                payload.put("jsonStr", obj.toString());


            new ReportSender(getContext())
                        .setParams(payload)
                        .setListener(new ReportSender.ReportResponseListener() {
                            @Override
                            public void onError(int statusCode) {
                                DebugLog.print("ServerLoopj onFail responseCode: "+statusCode);
                                AppConfig.getInstance().setLastErrorCode(getContext(), statusCode);
                                callback.onError(ErrorMessages.getErrorText(getContext(), statusCode));
                            }

                            @Override
                            public void onSuccess(String response) {

                                try {
                                    if(!StringUtils.isEmptyOrNull(response)) {
                                        JSONObject jsonObject = new JSONObject(response);

                                        ParsedResponse parsedResponse = (new ParsedResponse()).parse(jsonObject);
                                        if(parsedResponse != null) {
                                            if(parsedResponse.success == true) {
                                                // dataObject goes to parseKtmlList without a null
                                                // check here; anything the parser throws is caught
                                                // below and reported as the generic error.
                                                callback.onItemsLoaded(new TelralorParser(getContext()).parseKtmlList(parsedResponse.dataObject));

                                            } else {
                                                if(parsedResponse.message.startsWith("SecurityError")) {
                                                    callback.onError(getString3(R.string.err_geting_data));
                                                } else {
                                                    callback.onError(parsedResponse.message);
                                                }
                                            }
                                        } else {
                                            callback.onError(getString3(R.string.err_geting_data));
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            }
                        })
                        .sendDefault();


        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }

    }

    /**
     * Sends khatmquran_stat for one entry and, on success, hands onDataLoaded two results parsed
     * from the same dataObject.
     */
    public void getTelralorStats(final DataCallback callback, int entryId) {

        try {
                HashMap<String, String> payload = new HashMap<>();


                payload.put("event", "khatmquran_stat");

                JSONObject obj = new JSONObject();
                obj.put("id", String.valueOf(entryId));


                payload.put("jsonStr", obj.toString());


            new ReportSender(getContext())
                        .setParams(payload)
                        .setListener(new ReportSender.ReportResponseListener() {
                            @Override
                            public void onError(int statusCode) {
                                DebugLog.print("ServerLoopj onFail responseCode: "+statusCode);
                                AppConfig.getInstance().setLastErrorCode(getContext(), statusCode);
                                callback.onError(ErrorMessages.getErrorText(getContext(), statusCode));
                            }

                            @Override
                            public void onSuccess(String response) {

                                try {
                                    if(!StringUtils.isEmptyOrNull(response)) {
                                        JSONObject jsonObject = new JSONObject(response);

                                        ParsedResponse parsedResponse = (new ParsedResponse()).parse(jsonObject);
                                        if(parsedResponse != null) {
                                            if(parsedResponse.success == true) {
                                                // Two separate TelralorParser instances read the one
                                                // dataObject, parseTelralorStat for the first
                                                // argument and parseTelralorUsers for the second. If
                                                // either throws, onDataLoaded is not called and the
                                                // generic error is reported.
                                                callback.onDataLoaded(new TelralorParser(getContext()).parseTelralorStat(parsedResponse.dataObject), new TelralorParser(getContext()).parseTelralorUsers(parsedResponse.dataObject));

                                            } else {
                                                if(parsedResponse.message.startsWith("SecurityError")) {
                                                    callback.onError(getString3(R.string.err_geting_data));
                                                } else {
                                                    callback.onError(parsedResponse.message);
                                                }
                                            }
                                        } else {
                                            callback.onError(getString3(R.string.err_geting_data));
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            }
                        })
                        .sendDefault();


        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }

    }

    /**
     * Sends khatmquran_subscribe and reports two integers from the reply through onProgress.
     */
    public void subscribe(final ProgressCallback callback, int entryId, int type) {

        try {
                HashMap<String, String> payload = new HashMap<>();


                payload.put("event", "khatmquran_subscribe");

                JSONObject obj = new JSONObject();
                obj.put("id", String.valueOf(entryId));
                // Both values are sent as strings: entryId 7 and type 3 give
                // {"id":"7","number":"3"}.
                obj.put("number", String.valueOf(type));


                payload.put("jsonStr", obj.toString());


            new ReportSender(getContext())
                        .setParams(payload)
                        .setListener(new ReportSender.ReportResponseListener() {
                            @Override
                            public void onError(int statusCode) {
                                DebugLog.print("ServerLoopj onFail responseCode: "+statusCode);
                                AppConfig.getInstance().setLastErrorCode(getContext(), statusCode);
                                callback.onError(ErrorMessages.getErrorText(getContext(), statusCode));
                            }

                            @Override
                            public void onSuccess(String response) {

                                try {
                                    if(!StringUtils.isEmptyOrNull(response)) {
                                        JSONObject jsonObject = new JSONObject(response);

                                        ParsedResponse parsedResponse = (new ParsedResponse()).parse(jsonObject);
                                        if(parsedResponse != null) {
                                            if(parsedResponse.success == true) {
                                                if(parsedResponse.dataObject != null) {
                                                    try {

                                                        // The reply keys are not literals but the strings
                                                        // getString3 returns for R.string.label_start and
                                                        // R.string.label_end, so those resources decide
                                                        // which keys are read; a reply missing either key is
                                                        // an error.
                                                        if (parsedResponse.dataObject.has(getString3(R.string.label_start)) && parsedResponse.dataObject.has(getString3(R.string.label_end))) {
                                                            // getInt accepts numbers and numeric strings but
                                                            // throws for other values. Example: a reply with 10
                                                            // under the start key and 20 under the end key calls
                                                            // onProgress(10, 20).
                                                            callback.onProgress(parsedResponse.dataObject.getInt(getString3(R.string.label_start)), parsedResponse.dataObject.getInt(getString3(R.string.label_end)));

                                                        } else {
                                                            callback.onError(getString3(R.string.err_geting_data));
                                                        }
                                                    } catch (Exception e) {
                                                        // Inner catch for a bad start or end value; it
                                                        // reports the same generic error the outer handler
                                                        // would.
                                                        e.printStackTrace();
                                                        callback.onError(getString3(R.string.err_geting_data));
                                                    }

                                                } else {
                                                    callback.onError(getString3(R.string.err_geting_data));
                                                }
                                            } else {
                                                if(parsedResponse.message.startsWith("SecurityError")) {
                                                    callback.onError(getString3(R.string.err_geting_data));
                                                } else {
                                                    callback.onError(parsedResponse.message);
                                                }
                                            }
                                        } else {
                                            callback.onError(getString3(R.string.err_geting_data));
                                        }
                                    } else {
                                        callback.onError(getString3(R.string.err_geting_data));

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            }
                        })
                        .sendDefault();


        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }

    }

}
