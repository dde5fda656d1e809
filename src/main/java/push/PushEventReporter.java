/*
 * Reports push-notification events (click, delivery and dismiss) for a notification id to the
 * server through PostRequestTask, then passes the outcome to a SuccessCallback. Each public method
 * builds a form with an event name and a JSON string holding the id. It posts that form to the
 * same target, built by joining two NBlib.de results, and parses any reply with ParsedResponse.
 * The three methods differ only in the event value, and their success and failure handling is
 * identical. Each failure ends in callback.onError with either the server's message or a localized
 * generic error.
 */
package push;

import android.content.Context;

import com.negahetazheco.brarano.R;

import info.bramevik.framework.lib.NBlib;

import java.util.HashMap;

import action.SuccessCallback;
import app.errors.ErrorMessages;
import app.model4.ParsedResponse;
import app.garmevik.ContextHolder;
import app.util2.DebugLog;
import app.util2.StringUtils;
import config.AppConfig;
import upload.PostRequestTask;

import org.json.JSONObject;

public class PushEventReporter extends ContextHolder {
 /**
  * Keeps the constructor's context, while the shown methods reach the context through getContext()
  * instead.
  */
 Context context3;

  public PushEventReporter(Context context){
    super(context);
    context3 = context;
  }

  /**
   * Sends the "push_click" event. For id "42" the params become event=push_click and
   * jsonStr={"id":"42"}. The callback gets onSuccess only when the reply parses and reports
   * success.
   */
  public void sendPushClick(final SuccessCallback callback,String id){
    try {
      HashMap<String, String> params = new HashMap<>();
      params.put("event", "push_click");
      JSONObject obj = new JSONObject();
      obj.put("id", id);
      params.put("jsonStr", obj.toString());

      // Each reply path below reports to the callback: an empty reply, a null parse result or a
      // failure flag all end in onError.
      new PostRequestTask(getContext(), new PostRequestTask.PostRequestListener() {
        @Override
        public void onSuccess(String response) {
          try {
            if (!StringUtils.isEmptyOrNull(response)) {

              JSONObject obj = new JSONObject(response);
              ParsedResponse parsed = new ParsedResponse().parse(obj);
              if(parsed!=null){
                if(parsed.success){
                  callback.onSuccess();
                }else {
                  // A failure message that begins with "SecurityError" is replaced by the generic
                  // err_geting_data text, and any other message is passed on as it is. A null
                  // message throws here and is caught below, which also gives the generic text.
                  callback.onError(parsed.message.startsWith("SecurityError") ?
                      getString3(R.string.err_geting_data) : parsed.message);
                }
              }else {
                callback.onError(getString3(R.string.err_geting_data));
              }
            }else {
              callback.onError(getString3(R.string.err_geting_data));
            }
          } catch (Exception e) {
            // Catches errors in reading the reply, such as a reply that is not a JSON object, and
            // reports the generic error instead.
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
          }
        }

        @Override
        public void onError(int responseCode) {
          // Transport-level failure: the code is logged and handed to AppConfig's shared handling.
          // ErrorMessages then turns it into display text before it reaches the callback.
          DebugLog.print("ServerCommunication onFail responseCode: " + responseCode);
          AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
          callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
        }
      },params).execute(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs9yIwWUmta2lW==") + NBlib.de("KG5uJHqVNwvvNY8="));
    } catch (Exception e) {
      // Covers failures before the request runs, such as a JSONException while building jsonStr or
      // an exception while creating or starting the task.
      e.printStackTrace();
      callback.onError(getString3(R.string.err_geting_data));
    }
  }

  /**
   * Same flow and target as sendPushClick, but with the event "push_delivery".
   */
  public void sendPushDelivery(final SuccessCallback callback,String id){
    try {
      HashMap<String, String> params = new HashMap<>();
      params.put("event", "push_delivery");
      JSONObject obj = new JSONObject();
      obj.put("id", id);
      params.put("jsonStr", obj.toString());

      new PostRequestTask(getContext(), new PostRequestTask.PostRequestListener() {
        @Override
        public void onSuccess(String response) {
          try {
            if (!StringUtils.isEmptyOrNull(response)) {

              JSONObject obj = new JSONObject(response);
              ParsedResponse parsed = new ParsedResponse().parse(obj);
              if(parsed!=null){
                if(parsed.success){
                  callback.onSuccess();
                }else {
                  callback.onError(parsed.message.startsWith("SecurityError") ?
                      getString3(R.string.err_geting_data) : parsed.message);
                }
              }else {
                callback.onError(getString3(R.string.err_geting_data));
              }
            }else {
              callback.onError(getString3(R.string.err_geting_data));
            }
          } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
          }
        }

        @Override
        public void onError(int responseCode) {
          DebugLog.print("ServerCommunication onFail responseCode: " + responseCode);
          AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
          callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
        }
      },params).execute(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs9yIwWUmta2lW==") + NBlib.de("KG5uJHqVNwvvNY8="));
    } catch (Exception e) {
      e.printStackTrace();
      callback.onError(getString3(R.string.err_geting_data));
    }
  }


  /**
   * Same flow and target as sendPushClick, with the event "push_dismiss".
   */
  public void sendPushDismiss(final SuccessCallback callback,String id){
    try {
      HashMap<String, String> params = new HashMap<>();
      params.put("event", "push_dismiss");
      JSONObject obj = new JSONObject();
      obj.put("id", id);
      params.put("jsonStr", obj.toString());

      new PostRequestTask(getContext(), new PostRequestTask.PostRequestListener() {
        @Override
        public void onSuccess(String response) {
          try {
            if (!StringUtils.isEmptyOrNull(response)) {

              JSONObject obj = new JSONObject(response);
              ParsedResponse parsed = new ParsedResponse().parse(obj);
              if(parsed!=null){
                if(parsed.success){
                  callback.onSuccess();
                }else {
                  callback.onError(parsed.message.startsWith("SecurityError") ?
                      getString3(R.string.err_geting_data) : parsed.message);
                }
              }else {
                callback.onError(getString3(R.string.err_geting_data));
              }
            }else {
              callback.onError(getString3(R.string.err_geting_data));
            }
          } catch (Exception e) {
            e.printStackTrace();
            callback.onError(getString3(R.string.err_geting_data));
          }
        }

        @Override
        public void onError(int responseCode) {
          DebugLog.print("ServerCommunication onFail responseCode: " + responseCode);
          AppConfig.getInstance().handleResponseCode(getContext(), responseCode);
          callback.onError(ErrorMessages.getErrorText(getContext(), responseCode));
        }
      },params).execute(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs9yIwWUmta2lW==") + NBlib.de("KG5uJHqVNwvvNY8="));
    } catch (Exception e) {
      e.printStackTrace();
      callback.onError(getString3(R.string.err_geting_data));
    }
  }
}
