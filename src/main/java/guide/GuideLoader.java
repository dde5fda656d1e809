/*
 * Requests a guide page from the server and hands the caller either a URL or an error text through
 * a WarningCallback. loadGuide builds form parameters with an event name and a JSON string holding
 * the page, then sends them with ReportSender. The listener parses the reply into a
 * ParsedResponse; on success extractUrl pulls the url field, and otherwise an error message is
 * built from the server message or the HTTP code. Failures on every path end in callback.onError
 * rather than propagating to the caller.
 */
package guide;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.HashMap;

import app.util2.DebugLog;
import app.util2.StringUtils;
import app.errors.ErrorMessages;
import app.model4.ParsedResponse;
import app.garmevik.ContextHolder;
import action.WarningCallback;
import upload.ReportSender;

import org.json.JSONObject;

public class GuideLoader extends ContextHolder {

    public GuideLoader(Context context){
        super(context);
    }

    public void loadGuide(final WarningCallback callback, String page) {
        try {

            final HashMap<String, String> params = new HashMap<>();
            params.put("event", "guide_get");

            JSONObject jsonObject = new JSONObject();
            // The page name travels inside a JSON string under the jsonStr parameter, not as a
            // separate form field.
            jsonObject.put("page",page);
            params.put("jsonStr", jsonObject.toString());

            ReportSender.ReportResponseListener listener = new ReportSender.ReportResponseListener() {
                @Override
                public void onSuccess(String data) {
                    try {
                        if (!StringUtils.isEmptyOrNull(data)) {
                            JSONObject jsonContent = new JSONObject(data);
                            final ParsedResponse parsedResponse = new ParsedResponse().parse(jsonContent);
                            // A parsed response that is null or not successful goes to onError;
                            // when it is null, the server message passed on is the empty string.
                            if (parsedResponse != null && parsedResponse.success) {
                                // extractUrl may return the empty string when the data object has
                                // no url field, and onWarning is still called with it.
                                callback.onWarning(extractUrl(parsedResponse.dataObject));
                            } else {
                                callback.onError(ErrorMessages.getServerErrorText(getContext(), parsedResponse != null ? parsedResponse.message : ""));
                            }
                        } else {
                            callback.onError(getString3(R.string.err_geting_data));
                        }
                    } catch (Exception e) {
                        ErrorMessages.logException(e);
                        callback.onError(getString3(R.string.err_geting_data));
                    }
                }

                @Override
                public void onError(int responseCode) {
                    DebugLog.print("ServerLoopj onFail responseCode: " + responseCode);
                    // HTTP-level failure, where the response code is mapped to a user-facing
                    // message.
                    callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
                }
            };
            new ReportSender(getContext())
                    .setParams(params)
                    .setListener(listener)
                    .sendDefault();

        }catch (Exception ex){
            // Catches failures while building the request, such as a JSONException from put,
            // before anything is sent.
            ErrorMessages.logException(ex);
            callback.onError(getString3(R.string.err_geting_data));
        }

    }
    /**
     * Returns the url string from the data object, or the empty string when the object is null,
     * has no url, or getString throws.
     */
    public String extractUrl(JSONObject responseObject) {
        String result = "";
        try {
            if (responseObject == null) {
            } else if (responseObject.has("url")) {
                result = responseObject.getString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
}
