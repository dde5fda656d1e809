/*
 * Sends two message requests through ReportSender, both built from an event name plus a jsonStr
 * argument map, and both return before the server answers. One records a click on a message and
 * ignores the answer. The other fetches a message for the app's market and passes the parsed item
 * to a MessageCallback. The fetch follows the shared response checks: an empty body, bad JSON, a
 * null ParsedResponse or an unsuccessful response all end in callback.onError.
 */
package app.message;

import android.content.Context;

import com.negahetazheco.brarano.R;

import callback.MessageCallback;

import java.util.HashMap;

import app.errors.ErrorMessages;
import app.item.ItemParser;
import app.model4.ParsedResponse;
import app.garmevik.ContextHolder;
import app.util2.DebugLog;
import app.util2.StringUtils;

import config.AppConfig;

import market.MarketHelper;

import org.json.JSONObject;

import upload.ReportSender;

public class MessageService extends ContextHolder {
    /**
     * Kept alongside the context given to ContextHolder. Only getMessages reads it, for the market
     * name, while the sender, the parser and the error texts use getContext().
     */
    Context context;
    public MessageService(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Reports a click on message id with the event message_click and takes no callback. The
     * response body is ignored and failures are only logged, so the caller never learns whether
     * the click was recorded. Unlike getMessages, a failure code is not passed to
     * AppConfig.handleErrorCode here.
     */
    public void clickMessage(int id) {
        try {

            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "message_click");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", String.valueOf(id));
            params.put("jsonStr", jsonObject.toString());

            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {
                        @Override
                        public void onSuccess(String s) {
                        }


                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                        }
                    }).sendDefault();

        } catch (Exception e) {
            // Exceptions while building or sending are printed and swallowed, so this method never
            // throws to its caller.
            e.printStackTrace();
        }
    }

    /**
     * Fetches a message for the market named by MarketHelper with the event message_get, sending
     * the market name under mrt.
     */
    public void getMessages(final  MessageCallback callback) {
        try {

            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "message_get");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mrt", MarketHelper.getMarketName(context));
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
                                            // The result of parseItem is handed to onMessage as is,
                                            // with no null check here.
                                            callback.onMessage(new ItemParser(getContext()).parseItem(parsedResponse.dataObject));

                                        } else {
                                            // As in the other requests, messages that begin with
                                            // SecurityError are replaced by the generic text, and
                                            // a null message falls through to the catch.
                                            if (parsedResponse.message.startsWith("SecurityError"))
                                                callback.onError(getString3(R.string.err_geting_data));
                                            else
                                                callback.onError(parsedResponse.message);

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


                        @Override
                        public void onError(int responseCode) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                            // The failure code goes to AppConfig before the callback is told,
                            // which keeps the same order as the other requests.
                            AppConfig.getInstance().handleErrorCode(getContext(), responseCode);
                            callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                        }
                    }).sendDefault();

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
        }
    }
}
