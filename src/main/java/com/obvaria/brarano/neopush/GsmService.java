/*
 * Receives Firebase data messages and turns the JSON in their "extra" field into a notification.
 * onMessageReceived reads that string and stores the application context. parseExtraJson copies
 * the "date_end" and "notification_config" keys into a Bundle. handleNotificationBundle shows the
 * notification only while "date_end" has not passed, then calls sendDeliveryReport. That method
 * runs DeliveryReportTask on a background executor, and the task reads the shared appContext.
 */
package com.obvaria.brarano.neopush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.notification.NotificationHelper;

import java.util.Map;
import java.util.concurrent.Callable;

import app.util2.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import config.BackgroundExecutor;

import action.SuccessCallback;

import persiancalendar.PersianDate;

import app.push.PushConfig;

import push.PushEventReporter;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class GsmService extends FirebaseMessagingService {
    /**
     * Tag used for the parse and delivery-report log lines in this class.
     */
    public static String logTag = "GCM_Listener";
    /**
     * Set on every message before any handler runs, and read later by DeliveryReportTask on the
     * background thread.
     */
    Context appContext;
    /**
     * Called when a message is received.
     *
     * @param message the received message; its data is read with {@link RemoteMessage#getData()}.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Assign message data to a variable
        Map<String, String> data = message.getData();

        // An empty default means a message without an "extra" key is dropped at the isEmpty check
        // below.
        String extra = "";
        if(data.containsKey("extra")) {
            extra = data.get("extra");
        }

        // Must be assigned before handleNotificationBundle, because both issueNotification3 and
        // the report task use it.
        appContext = getApplicationContext();

        if (!extra.isEmpty()) {
            DebugLog.print("extra " + extra);
            try {
                // Catching Throwable means any failure while parsing, showing or reporting is
                // printed and swallowed, so the messaging callback always returns normally.
                handleNotificationBundle(parseExtraJson(data.get("extra")));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void handleNotificationBundle(Bundle extras) {
        // A bundle without "date_end" shows nothing, even if it carries a notification_config.
        if (extras.containsKey("date_end")) {
            // has expiresTime
            long expiresOn = extras.getLong("date_end");
            // PersianDate millis are divided by 1000, so "date_end" is compared as seconds. For
            // example, with date_end 1000, a current time of 1000 still shows the notification
            // (<=), while 1001 is logged as expired.
            long currentTime = (new PersianDate()).getTimeInMillis()/1000L;
            if (currentTime <= expiresOn) {
                if (extras.containsKey("notification_config")) {
                    NotificationHelper.issueNotification3(appContext,extras.getString("notification_config"));
                    // The delivery report goes out only after the notification has been issued,
                    // and it uses the same config JSON to find the push id.
                    sendDeliveryReport(extras.getString("notification_config"));
                }
            } else {
                DebugLog.log(PushConfig.gcmSenderId,"date_end expire: "+expiresOn+" : "+currentTime);
            }
        }
    }

    /**
     * Copies only the two known keys and never returns null. If the JSON is malformed, the bundle
     * keeps whatever keys were read before the failure, possibly none.
     */
    private Bundle parseExtraJson(String extra) {
        Bundle result = new Bundle();
        try {
            JSONObject root = new JSONObject(extra);
            if (root.has("date_end")) {
                long expire = root.getLong("date_end");
                DebugLog.log(logTag,  "date_end: "+expire);
                result.putLong("date_end", expire);
            }
            if (root.has("notification_config")) {
                String config = root.getString("notification_config");
                DebugLog.log(logTag,  "notification_config: "+config);
                result.putString("notification_config", config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void  sendDeliveryReport(String notification_config) {
        try {
            DebugLog.log(logTag,  "Sending delivery report");
            JSONObject jsonObject = new JSONObject(notification_config);
            // "id" must be an int. If it is missing or non-numeric, JSONException is caught below
            // and no report is sent.
            int pushId = jsonObject.getInt("id");

            // A new executor is created for each report, and the result is handed to
            // onDeliveryReportDone.
            BackgroundExecutor executor = new BackgroundExecutor();
            executor.execute(new DeliveryReportTask(String.valueOf(pushId)),
                    GsmService::onDeliveryReportDone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Nothing to do once the delivery report task has finished.
    private static void onDeliveryReportDone(Boolean deliverySent) {
    }

    /**
     * A non-static inner class, so call() reads the outer service's appContext at the moment it
     * runs.
     */
    private class DeliveryReportTask implements Callable<Boolean> {
        private final String taskId;

        public DeliveryReportTask(String id) {
            taskId = id;
        }

        @Override
        public Boolean call() {
            PushEventReporter reporter = new PushEventReporter(appContext);
            reporter.sendPushDelivery(new SuccessCallback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String text) {
                }
            }, taskId);
            // Returns true whatever sendPushDelivery later reports, because both callbacks are
            // empty.
            return true;
        }
    }

}
