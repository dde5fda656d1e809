/*
 * Runs six gift requests against the server, each through the same request and response steps. A
 * method puts an event name, and for most calls a jsonStr argument object, into a parameter map.
 * It hands the map to a new ReportSender and returns before the server answers, so results arrive
 * later through the listener. The listener turns the body into a ParsedResponse and either passes
 * GiftParser output to the caller's handler or reports one error string. The class adds no fields
 * of its own, so calls share only the context and can be made in any order.
 */
package app.gift4;

import android.content.Context;

import com.negahetazheco.brarano.R;

import callbacks2.ItemResultHandler;
import callbacks2.ListResultHandler;
import callbacks2.SecondListResultHandler;
import callbacks2.ThirdListResultHandler;

import java.util.ArrayList;
import java.util.HashMap;

import action.WarningCallback;

import app.errors.ErrorMessages;
import app.gift.GiftParser;
import app.model4.ParsedResponse;
import app.garmevik.ContextHolder;
import app.util2.DebugLog;
import app.util2.StringUtils;

import config.AppConfig;

import market.MarketHelper;

import model.CounterModel;
import model.ItemModel;

import org.json.JSONObject;

import upload.ReportSender;

/**
 * Every collaborator here takes the context inherited from ContextHolder through getContext(): the
 * sender, the parsers and the error text lookups.
 */
public class GiftService extends ContextHolder {


    public GiftService(Context context) {
        super(context);
    }


    /**
     * Asks the server to make gift id public with the event gift_do_public. A success carries no
     * data and is reported through callback.onWarning with an empty message, while every failure
     * goes to callback.onError. A caller therefore has to treat that empty onWarning as the
     * success signal.
     */
    public void sendGiftPublic(final WarningCallback callback, int id) {
        try {

            // Each request is a flat string map: event names the server action, and jsonStr
            // carries the arguments as one serialized JSON object.
            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "gift_do_public");

            JSONObject jsonObject = new JSONObject();
            // The id is sent as a JSON string, not a number, so for id 42 jsonStr becomes
            // {"id":"42"}.
            jsonObject.put("id", String.valueOf(id));
            params.put("jsonStr", jsonObject.toString());

            // From the caller's side the request is fire and forget: sendDefault gives back no
            // result, and every outcome arrives through the listener below.
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                // A null or empty body counts as a failure and yields the generic
                                // err_geting_data text without any attempt to parse it.
                                if (!StringUtils.isEmptyOrNull(s)) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // A body that is not valid JSON makes the JSONObject
                                    // constructor throw, and the catch below turns that into the
                                    // generic error.
                                    ParsedResponse parsedResponse = new ParsedResponse().parse(jsonObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            callback.onWarning("");
                                        } else {
                                            // Server messages that begin with SecurityError are
                                            // replaced by the generic text, so only other failure
                                            // messages reach the caller word for word. For
                                            // example, "SecurityError: token" is shown as
                                            // err_geting_data. A null message throws inside
                                            // startsWith and also ends in the generic error
                                            // through the catch.
                                            if (parsedResponse.message.startsWith("SecurityError"))
                                                callback.onError(getString3(R.string.err_geting_data));
                                            else
                                                callback.onError(parsedResponse.message);
                                        }
                                    } else {
                                        // A null ParsedResponse is handled the same way as an
                                        // empty body.
                                        callback.onError(getString3(R.string.err_geting_data));
                                    }
                                } else {
                                    callback.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                // This catch also covers exceptions thrown by the callback itself,
                                // so a callback that throws while handling success is then sent
                                // onError as well.
                                e.printStackTrace();
                                callback.onError(getString3(R.string.err_geting_data));
                            }
                        }


                        @Override
                        public void onError(int responseCode) {
                            // On a transport failure the response code is logged and passed to
                            // AppConfig for app-wide handling. Only after that is it turned into
                            // readable text for the callback.
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();

        } catch (Exception e) {
            // Catches failures while building the parameters or starting the request. Such errors
            // reach the callback as the generic text instead of being thrown to the caller.
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Fetches gift prices with the event gift_cost for the market reported by MarketHelper. They
     * are delivered as the list of ItemModel that GiftParser.parseGiftItems builds.
     */
    public void getGiftCost(final ListResultHandler handler) {
        try {

            final HashMap<String, String> params = new HashMap<>();

            params.put("event", "gift_cost");

            JSONObject jsonObject = new JSONObject();
            // mrt carries the market name read from the context and is the only argument of this
            // call.
            jsonObject.put("mrt", MarketHelper.getMarketName(getContext()));


            params.put("jsonStr", jsonObject.toString());

            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (!StringUtils.isEmptyOrNull(s)) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    ParsedResponse parsedResponse = new ParsedResponse().parse(jsonObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            // Only the response's dataObject is parsed, by a new
                                            // GiftParser created for each response. There is no
                                            // null check on items, so whatever parseGiftItems
                                            // returns is passed straight to deliver.
                                            ArrayList<ItemModel> items = new GiftParser(getContext()).parseGiftItems(parsedResponse.dataObject);
                                            handler.deliver(items);
                                        } else {
                                            if (parsedResponse.message.startsWith("SecurityError"))
                                                handler.onError(getString3(R.string.err_geting_data));
                                            else
                                                handler.onError(parsedResponse.message);
                                        }
                                    } else {
                                        handler.onError(getString3(R.string.err_geting_data));
                                    }
                                } else {
                                    handler.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onError(getString3(R.string.err_geting_data));
                            }
                        }


                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                            handler.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();

        } catch (Exception e) {
            e.printStackTrace();
            handler.onError(getString3(R.string.err_geting_data));
        }
    }


    /**
     * Requests the gift list with the event gift_list. No jsonStr is added, so the map holds only
     * the event key. The output of GiftParser.parseGifts goes to the handler unchanged.
     */
    public void getGiftList(final SecondListResultHandler handler) {
        try {

            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "gift_list");


            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (!StringUtils.isEmptyOrNull(s)) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    ParsedResponse parsedResponse = new ParsedResponse().parse(jsonObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            handler.deliver(new GiftParser(getContext()).parseGifts(parsedResponse.dataObject));
                                        } else {
                                            if (parsedResponse.message.startsWith("SecurityError"))
                                                handler.onError(getString3(R.string.err_geting_data));
                                            else
                                                handler.onError(parsedResponse.message);
                                        }
                                    } else {
                                        handler.onError(getString3(R.string.err_geting_data));
                                    }
                                } else {
                                    handler.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onError(getString3(R.string.err_geting_data));
                            }
                        }


                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                            handler.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();

        } catch (Exception e) {
            e.printStackTrace();
            handler.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Uses the same steps and parser as getGiftList and differs only in the event name gift_self.
     * Both feed parseGifts output to a SecondListResultHandler.
     */
    public void getSelfGifts(final SecondListResultHandler handler) {
        try {

            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "gift_self");


            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (!StringUtils.isEmptyOrNull(s)) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    ParsedResponse parsedResponse = new ParsedResponse().parse(jsonObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            handler.deliver(new GiftParser(getContext()).parseGifts(parsedResponse.dataObject));
                                        } else {
                                            if (parsedResponse.message.startsWith("SecurityError"))
                                                handler.onError(getString3(R.string.err_geting_data));
                                            else
                                                handler.onError(parsedResponse.message);
                                        }
                                    } else {
                                        handler.onError(getString3(R.string.err_geting_data));
                                    }
                                } else {
                                    handler.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onError(getString3(R.string.err_geting_data));
                            }
                        }


                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                            handler.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();

        } catch (Exception e) {
            e.printStackTrace();
            handler.onError(getString3(R.string.err_geting_data));
        }
    }

    /**
     * Requests the users tied to gift id with the event gift_stat and delivers
     * GiftParser.parseGiftUsers output to a ThirdListResultHandler. The id is encoded as a string,
     * the same way as in sendGiftPublic.
     */
    public void getGiftStat(final ThirdListResultHandler handler, int id) {
        try {

            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "gift_stat");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", String.valueOf(id));
            params.put("jsonStr", jsonObject.toString());

            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (!StringUtils.isEmptyOrNull(s)) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    ParsedResponse parsedResponse = new ParsedResponse().parse(jsonObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            handler.deliver(new GiftParser(getContext()).parseGiftUsers(parsedResponse.dataObject));
                                        } else {
                                            if (parsedResponse.message.startsWith("SecurityError"))
                                                handler.onError(getString3(R.string.err_geting_data));
                                            else
                                                handler.onError(parsedResponse.message);
                                        }
                                    } else {
                                        handler.onError(getString3(R.string.err_geting_data));
                                    }
                                } else {
                                    handler.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onError(getString3(R.string.err_geting_data));
                            }
                        }


                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                            handler.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();

        } catch (Exception e) {
            e.printStackTrace();
            handler.onError(getString3(R.string.err_geting_data));
        }
    }


    /**
     * Subscribes to gift id with the given pass using the event gift_subscribe. Unlike the list
     * calls, a success needs a usable payload: the response must be successful, carry a non-null
     * dataObject, and parse to a non-null CounterModel before handler.handle runs. If any of these
     * is missing, the call falls back to the generic error.
     */
    public void subscribeGift(final ItemResultHandler handler, int id, String pass) {
        try {

            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "gift_subscribe");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", String.valueOf(id));
            // The pass goes under the key upass in the same JSON object as id. For example, id 7
            // with pass "abc" gives {"id":"7","upass":"abc"}.
            jsonObject.put("upass", String.valueOf(pass));
            params.put("jsonStr", jsonObject.toString());

            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (!StringUtils.isEmptyOrNull(s)) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    ParsedResponse parsedResponse = new ParsedResponse().parse(jsonObject);
                                    if (parsedResponse != null) {
                                        if (parsedResponse.success) {
                                            // parseToken is only called when dataObject is
                                            // present, so a success with an empty payload never
                                            // reaches the parser.
                                            if (parsedResponse.dataObject != null) {
                                                CounterModel item = new GiftParser(getContext()).parseToken(parsedResponse.dataObject);

                                                if (item != null) {
                                                    handler.handle(item);
                                                } else {
                                                    handler.onError(getString3(R.string.err_geting_data));
                                                }
                                            } else {
                                                handler.onError(getString3(R.string.err_geting_data));
                                            }

                                        } else {
                                            if (parsedResponse.message.startsWith("SecurityError"))
                                                handler.onError(getString3(R.string.err_geting_data));
                                            else
                                                handler.onError(parsedResponse.message);
                                        }
                                    } else {
                                        handler.onError(getString3(R.string.err_geting_data));
                                    }
                                } else {
                                    handler.onError(getString3(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onError(getString3(R.string.err_geting_data));
                            }
                        }


                        @Override
                        public void onError(int responseCode) {
                            // As in the other calls, AppConfig.handleErrorCode runs before the
                            // handler hears of the failure, so any app-wide reaction to the code
                            // happens first.
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                            handler.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();

        } catch (Exception e) {
            e.printStackTrace();
            handler.onError(getString3(R.string.err_geting_data));
        }
    }

}
