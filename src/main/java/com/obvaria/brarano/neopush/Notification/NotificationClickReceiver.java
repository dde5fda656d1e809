/*
 * Handles taps on push notifications. onReceive reads "click_action_type", "click_action" and "id"
 * from the broadcast intent. When a type is present and the id is positive, it first queues a
 * click report through ClickReportTask and then dispatches on the type: opening a store page, a
 * URL, an app, a Telegram or Instagram profile, or an activity or service of this app. For the
 * last two, the target class name is checked against the app's own manifest, and typed extras are
 * copied from "click_action_bundle" by addIntentExtra. appContext is stored per broadcast so the
 * report task can use it.
 */
package com.obvaria.brarano.neopush.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.ads.AdUtils;
import app.push.PushConfig;

import java.util.concurrent.Callable;

import app.util2.StringUtils;
import app.util2.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import config.BackgroundExecutor;

import action.SuccessCallback;

import push.PushEventReporter;

public class NotificationClickReceiver extends BroadcastReceiver {
    private Context appContext;
    /**
     * Scans the activities declared in this app's own package info and compares each fully
     * qualified name exactly. If the package lookup fails or nothing matches, it returns false.
     */
    private Boolean isActivityRegistered(Context context,
                                                String activityClassName) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null && info.activities.length > 0) {
                for (int i = 0; i < info.activities.length; i++) {
                    if (info.activities[i] != null && info.activities[i].name.equals(activityClassName))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Same scan as isActivityRegistered, but over declared services, and each service name is
     * logged along the way.
     */
    private Boolean isServiceRegistered(Context context,
                                               String serviceClassName) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null && info.services.length > 0) {
                for (int i = 0; i < info.services.length; i++) {
                    DebugLog.log(PushConfig.gcmSenderId, "service: " + info.services[i].name);
                    if (info.services[i] != null && info.services[i].name.equals(serviceClassName))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads a JSON array of {title, type, value} objects from the source intent's
     * "click_action_bundle" and adds each as an extra of the named type. For example,
     * {"title":"tab","type":"Integer","value":"2"} becomes putExtra("tab", 2). Types other than
     * Integer, Boolean, String and Double are ignored. A missing or invalid array is caught by the
     * outer catch, and no extras are added.
     */
    private void addIntentExtra(Intent to, Intent from) {
        String click_action_bundle = from.getStringExtra("click_action_bundle");
        DebugLog.log(PushConfig.gcmSenderId, "handleLaunchBundle: " + click_action_bundle);
        try {
            JSONArray jsonObject = new JSONArray(click_action_bundle);
            if (jsonObject.length() > 0) {
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject jObj = jsonObject.getJSONObject(i);
                    if (jObj.has("title") && jObj.has("type") && jObj.has("value")) {
                        String title = jObj.getString("title");
                        String type = jObj.getString("type");
                        String value = jObj.getString("value");
                        // Entries with an empty title or an empty value are skipped rather than
                        // added as blank extras.
                        if (StringUtils.isEmptyOrNull(title) || value.isEmpty())
                            continue;
                        // This inner catch drops only the entry whose number fails to parse, so
                        // later entries are still copied.
                        try {
                            if (type.equals("Integer"))
                                to.putExtra(title, Integer.parseInt(value));
                            else if (type.equals("Boolean"))
                                to.putExtra(title, Boolean.parseBoolean(value));
                            else if (type.equals("String"))
                                to.putExtra(title, value);
                            else if (type.equals("Double"))
                                to.putExtra(title, Double.parseDouble(value));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Nothing to do once the click report task has finished.
    private static void onClickReportDone(Boolean deliverySent) {
    }

    /**
     * Reports the click for the given push id using the receiver's appContext, and returns true
     * regardless of the outcome, since both callbacks are empty.
     */
    private class ClickReportTask implements Callable<Boolean> {
        private final String taskId;

        public ClickReportTask(String id) {
            taskId = id;
        }

        @Override
        public Boolean call() {
            PushEventReporter reporter = new PushEventReporter(appContext);
            reporter.sendPushClick(new SuccessCallback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String text) {
                }
            }, taskId);
            return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Must be set before ClickReportTask is created, because the task reads it when it runs.
        this.appContext = context;

        DebugLog.log(PushConfig.gcmSenderId, "NotificationClickReceiver() start");

        String action_type = intent.getStringExtra("click_action_type");
        String action = intent.getStringExtra("click_action");
        // The -1 default, together with the id > 0 check below, means a missing id, zero or any
        // negative id skips both the report and the action.
        int id = intent.getIntExtra("id", -1);
        DebugLog.log(PushConfig.gcmSenderId, "Notification Clicked " + id);
        if (!StringUtils.isEmptyOrNull(action_type) && id > 0) {
            {
                BackgroundExecutor executor = new BackgroundExecutor();
                // The report is queued before the dispatch, so it is sent even when the action
                // later returns early or fails.
                executor.execute(new ClickReportTask(String.valueOf(id)),
                        NotificationClickReceiver::onClickReportDone);
            }

            try {

                // An unrecognised type matches no case and opens nothing, and "no_action" only
                // reports the click. In both cases the click is still reported.
                switch (action_type) {
                    case "no_action": {
                        break;
                    }
                    case "googleplay": {
                        DebugLog.log(PushConfig.gcmSenderId, "click googleplay");
                        // Here the action string is the target handed to AdUtils.openMarket for
                        // that store.
                        AdUtils.openMarket(context, "GooglePlay", action);


                        break;
                    }
                    case "bazaar": {
                        DebugLog.log(PushConfig.gcmSenderId, "click bazaar");
                        AdUtils.openMarket(context, "Cafebazaar", action);

                        break;
                    }
                    case "myket": {
                        DebugLog.log(PushConfig.gcmSenderId, "click myket");

                        AdUtils.openMarket(context, "Myket", action);
                        break;
                    }
                    case "open_url": {
                        Intent intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                        // NEW_TASK is needed because the activity is started from a receiver's
                        // context, not from an activity.
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentOpen);
                        break;
                    }
                    case "launch_application": {
                        Intent launchIntent;
                        // If the package is not installed, action is treated as a package id and a
                        // market details page is opened instead.
                        if (!AdUtils.isPackageInstalled(context, action)) {
                            launchIntent = new Intent(Intent.ACTION_VIEW);
                            launchIntent.setData(Uri.parse("market://details?id=" + action));
                        } else {
                            PackageManager manager = context.getPackageManager();
                            launchIntent = manager.getLaunchIntentForPackage(action);
                        }
                        // getLaunchIntentForPackage returns null for an installed app with no
                        // launcher activity, so nothing is started in that case.
                        if (launchIntent == null)
                            break;
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                        break;
                    }
                    case "telegram": {
                        DebugLog.log(PushConfig.gcmSenderId, "click telegram");
                        // When Telegram is not installed, this case does nothing.
                        if (!AdUtils.isPackageInstalled(context, "org.telegram.messenger"))
                            break;
                        if (action.startsWith("@"))
                            action = action.substring(1);
                        Intent intentOpen1 = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("tg://resolve?domain=" + action));
                        intentOpen1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentOpen1);
                        break;
                    }
                    case "start_activity": {
                        // The class name must exactly match an activity declared by this app,
                        // otherwise onReceive returns without starting anything. The click report
                        // has already been queued.
                        if (!isActivityRegistered(context, action)) {
                            DebugLog
                                    .log(PushConfig.gcmSenderId, " activity not found:" + action);
                            return;
                        }
                        DebugLog.log(PushConfig.gcmSenderId, "send data to activity2: " + action);

                        // If Class.forName cannot load the name, the ClassNotFoundException is
                        // caught at the end of the switch.
                        Intent intentActivity = new Intent(context, Class.forName(action));

                        // Copies the typed extras from the incoming broadcast onto the activity
                        // intent.
                        addIntentExtra(intentActivity, intent);

                        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TOP finishes any activities above an existing instance of the
                        // target in its task.
                        intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                        context.startActivity(intentActivity);
                        break;
                    }
                    case "start_service": {
                        // The name must be non-null and match a service declared by this app,
                        // otherwise onReceive returns early.
                        if (action == null || !isServiceRegistered(context, action)) {
                            DebugLog
                                    .log(PushConfig.gcmSenderId, " service not found:" + action);
                            return;
                        }
                        DebugLog.log(PushConfig.gcmSenderId, "send data to service: " + action);
                        Intent intentService = new Intent(context, Class.forName(action));
                        addIntentExtra(intentService, intent);

                        // The service is started with plain startService, with no foreground
                        // start.
                        context.startService(intentService);
                        break;
                    }
                    case "instagram": {
                        if (action.startsWith("@"))
                            action = action.substring(1);
                        // The same "@" stripping applies. The link is opened in the Instagram app
                        // when installed, otherwise by whatever handles http links.
                        Uri uri = Uri.parse("http://instagram.com/_u/" + action);
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                        if (AdUtils.isPackageInstalled(context, "com.instagram.android"))
                            likeIng.setPackage("com.instagram.android");

                        likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(likeIng);
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
