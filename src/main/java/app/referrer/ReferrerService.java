/*
 * Requests referrer data from the server and hands the outcome to a caller's handler. Each fetch
 * sends an event parameter through ReportSender. On success the reply is parsed into a
 * ParsedResponse, and its data object is then parsed into either an info result or a list of
 * referrers. Every failure path ends in handler.onError with a message, whether the cause is an
 * empty body, a server failure flag, an HTTP error code or an exception.
 */
package app.referrer;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util2.DebugLog;
import app.util2.StringUtils;

import org.json.JSONObject;

import upload.ReportSender;

import app.garmevik.ContextHolder;

import app.model4.ParsedResponse;

import app.response.ResponseParser;

import app.errors.ErrorMessages;

import config.AppConfig;

import referral.InfoResult;
import referral.Referrer;

import handlers.ItemHandler;
import handlers.ListHandler;

public class ReferrerService extends ContextHolder {
    Context context2;

    public ReferrerService(Context context) {
        super(context);

        this.context2 = context;
    }

    public void fetchReferrerInfo(ItemHandler handler) {
        try {
            HashMap<String, String> ppparams = new HashMap<>();
            ppparams.put("event", "user_referrer_info");
            new ReportSender(getContext()).setParams(ppparams).setListener(new ReportSender.ReportResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!StringUtils.isEmptyOrNull(result)) {
                            JSONObject resOBJ = new JSONObject(result);
                            ParsedResponse pResponse = new ParsedResponse().parse(resOBJ);

                            // A null ParsedResponse, an empty body and a parse exception all
                            // report the same generic resource message; a server-side failure
                            // passes on the server's own message.
                            if (pResponse != null) {
                                if (pResponse.success) {
                                    ResponseParser parser = new ResponseParser(getContext());
                                    InfoResult infoResult = parser.parseInfo(pResponse.dataObject);
                                    // handle runs inside the try, so an exception thrown by the
                                    // handler is caught below and followed by onError for the same
                                    // request.
                                    handler.handle(infoResult);
                                } else {
                                    handler.onError(pResponse.message);
                                }
                            } else {
                                handler.onError(getString2(R.string.err_geting_data));
                            }
                        } else {
                            handler.onError(getString2(R.string.err_geting_data));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        handler.onError(getString2(R.string.err_geting_data));
                    }
                }

                @Override
                public void onError(int responseCode) {
                    DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                    // The response code first goes to AppConfig for app-wide handling and is then
                    // turned into display text for the handler.
                    AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                    handler.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                }
            }).sendDefault();
        } catch (Exception exception) {
            // Reached if building or sending the request throws before any callback; the handler
            // then receives the generic message.
            exception.printStackTrace();
            handler.onError(getString2(R.string.err_geting_data));
        }
    }

    /**
     * Same flow as fetchReferrerInfo, but for the user_referrer event, with the data object parsed
     * into a Referrer list and passed to deliver.
     */
    public void fetchReferrer(ListHandler handler) {
        try {
            HashMap<String, String> ppparams = new HashMap<>();
            ppparams.put("event", "user_referrer");
            new ReportSender(getContext()).setParams(ppparams).setListener(new ReportSender.ReportResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!StringUtils.isEmptyOrNull(result)) {
                            JSONObject resOBJ = new JSONObject(result);
                            ParsedResponse pResponse = new ParsedResponse().parse(resOBJ);

                            if (pResponse != null) {
                                if (pResponse.success) {
                                    ResponseParser parser = new ResponseParser(getContext());

                                    ArrayList<Referrer> referrers = parser.parseReflections(pResponse.dataObject);
                                    // deliver also runs inside the try, so an exception from it is
                                    // followed by onError.
                                    handler.deliver(referrers);
                                } else
                                    handler.onError(pResponse.message);
                            } else
                                handler.onError(getString2(R.string.err_geting_data));
                        } else
                            handler.onError(getString2(R.string.err_geting_data));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        handler.onError(getString2(R.string.err_geting_data));
                    }
                }

                @Override
                public void onError(int responseCode) {
                    DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                    AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
                    handler.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                }
            }).sendDefault();
        } catch (Exception exception) {
            exception.printStackTrace();
            handler.onError(getString2(R.string.err_geting_data));
        }
    }

}
