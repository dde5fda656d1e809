/*
 * Sends three kinds of ticket request to the server and turns each reply into callback results.
 * Each method puts an event name and a JSON string of arguments into a parameter map and sends it
 * through ReportSender.sendDefault. All three handle the outcome the same way. A transport failure
 * goes first to AppConfig with its status code, then to callback.onError. A reply is parsed with
 * ParsedResponse, and only one whose success flag is set reaches TicketParser or the success
 * callback. Any exception, whether while building the request or while handling the reply, is
 * logged and reported as the generic data error.
 */
package ticket;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.HashMap;

import app.util2.DebugLog;
import app.util2.StringUtils;

import org.json.JSONObject;

import config.AppConfig;

import rc.TicketParser;

import upload.ReportSender;

import callback.TicketCallback;
import listener.TicketMessagesCallback;

import app.garmevik.ContextHolder;

import app.errors.ErrorMessages;

import app.model4.ParsedResponse;

import action.SuccessCallback;

public class TicketController extends ContextHolder {

    /**
     * The inherited getContext and getString calls below depend on the context passed here.
     */
    public TicketController(Context context) {
        super(context);
    }

    /**
     * Requests one page of tickets. The page number is the only argument; for example, page 2
     * gives jsonStr {"page":2}.
     */
    public void loadTicketPage(final TicketCallback callback, int page) {
        // JSONObject.put declares a checked JSONException; any failure here or while starting the
        // send is caught at the end and reported as the generic error.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "ticket_get");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            // The server gets its arguments as one serialized JSON string under "jsonStr", next to
            // the event name.
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {

                        @Override
                        public void onError(int status) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + status);
                            // AppConfig handles the status before the callback receives its
                            // translated message.
                            AppConfig.getInstance().handleResponseCode(getContext(), status);
                            callback.onError(ErrorMessages.getErrorText(getContext(), status));
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                // A null or empty body goes straight to the generic data error,
                                // without trying to parse it.
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    JSONObject responseObject = new JSONObject(response);
                                    ParsedResponse parsedResponse = (new ParsedResponse()).parse(responseObject);
                                    // Both a null parse result and a reply whose success flag is
                                    // false reach the else branch. The server's message is used
                                    // when present, and an empty string is passed when parse
                                    // returned null.
                                    if (parsedResponse != null && parsedResponse.success) {
                                        callback.onTicketsLoaded(new TicketParser(TicketController.this.getContext()).parseTickets(parsedResponse.dataObject));
                                    } else {
                                        callback.onError(ErrorMessages.getServerErrorText(getContext(), parsedResponse != null ? parsedResponse.message : ""));

                                    }
                                } else {
                                    callback.onError(getString(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                ErrorMessages.logException(e);
                                callback.onError(getString(R.string.err_geting_data));
                            }
                        }
                    })
                    .sendDefault();
        } catch (Exception e) {
            ErrorMessages.logException(e);
            callback.onError(getString(R.string.err_geting_data));

        }
    }

    /**
     * Fetches the messages of one ticket, sending ticketId as the "id" field. It differs from
     * loadTicketPage only in parsing with parseMessages and then calling callback.onSuccess.
     */
    public void loadTicketDetail(final TicketMessagesCallback callback, String ticketId) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "ticket_detail");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", ticketId);
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {

                        @Override
                        public void onError(int status) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + status);
                            AppConfig.getInstance().handleResponseCode(getContext(), status);
                            callback.onError(ErrorMessages.getErrorText(getContext(), status));
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    JSONObject responseObject = new JSONObject(response);
                                    ParsedResponse parsedResponse = (new ParsedResponse()).parse(responseObject);
                                    if (parsedResponse != null && parsedResponse.success) {
                                        // parseMessages receives the same dataObject field that
                                        // loadTicketPage hands to parseTickets.
                                        callback.onSuccess(new TicketParser(TicketController.this.getContext()).parseMessages(parsedResponse.dataObject));
                                    } else {
                                        callback.onError(ErrorMessages.getServerErrorText(getContext(), parsedResponse != null ? parsedResponse.message : ""));

                                    }
                                } else {
                                    // Empty replies get the same generic text as a parse failure,
                                    // so the callback cannot tell the two apart.
                                    callback.onError(getString(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                ErrorMessages.logException(e);
                                callback.onError(getString(R.string.err_geting_data));
                            }
                        }
                    })
                    .sendDefault();
        } catch (Exception e) {
            ErrorMessages.logException(e);
            callback.onError(getString(R.string.err_geting_data));

        }
    }

    /**
     * Submits a ticket message with its id, type, category number, text and image string.
     */
    public void sendTicket(final SuccessCallback callback, String text, String image, String id, int cat, int type) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", "ticket_send");

            JSONObject jsonObject = new JSONObject();
            // org.json drops a key whose value is null, so a null id, text or image is sent with
            // that field left out instead of as a null value.
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("cat", cat);
            jsonObject.put("text", text);
            jsonObject.put("img", image);
            params.put("jsonStr", jsonObject.toString());
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(new ReportSender.ReportResponseListener() {

                        @Override
                        public void onError(int status) {
                            DebugLog.print("ServerLoopj onFail responseCode: " + status);
                            AppConfig.getInstance().handleResponseCode(getContext(), status);
                            callback.onError(ErrorMessages.getErrorText(getContext(), status));
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (!StringUtils.isEmptyOrNull(response)) {
                                    JSONObject responseObject = new JSONObject(response);
                                    ParsedResponse parsedResponse = (new ParsedResponse()).parse(responseObject);
                                    if (parsedResponse != null && parsedResponse.success) {
                                        // Only the success flag is checked here; the reply's data
                                        // object is never read.
                                        callback.onSuccess();
                                    } else {
                                        callback.onError(ErrorMessages.getServerErrorText(getContext(), parsedResponse != null ? parsedResponse.message : ""));

                                    }
                                } else {
                                    callback.onError(getString(R.string.err_geting_data));
                                }
                            } catch (Exception e) {
                                ErrorMessages.logException(e);
                                callback.onError(getString(R.string.err_geting_data));
                            }
                        }
                    })
                    .sendDefault();
        } catch (Exception e) {
            ErrorMessages.logException(e);
            // The three methods report setup failures the same way, so SuccessCallback.onError
            // gets the generic data error text.
            callback.onError(getString(R.string.err_geting_data));

        }
    }


}
