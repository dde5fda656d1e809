/*
 * Adds a home-screen shortcut that opens a given activity with optional extras. createShortcut
 * chooses the path by API level. From Android O it asks ShortcutManager to pin a shortcut and
 * waits for a callback broadcast, with a timed "deny" broadcast from ShortcutTimeoutTask as the
 * fallback. Below O it sends the launcher install broadcast and reports success at once. On the
 * pinned path, the shortcut id, the broadcast action, the receiver's filter and the shortcut
 * intent's action are all the same string.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.negahetazheco.brarano.R;

import java.util.List;

import app.util2.DebugLog;
import app.util2.ToastUtils;

public class ShortcutCreator {

    private final Activity activity;
    private final Context context;

    public ShortcutCreator(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    private void createPinnedShortcut(Class<? extends Activity> activityClass, Bundle bundle, String label, int icon, String shortcutId) {

        // Returns below API 26, where ShortcutManager pinning is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);

        if (shortcutManager == null
                || !ShortcutSupport.isPinRequestSupported(shortcutManager)) {
            ToastUtils.showMessage(context, "launcher Not Supported Of ShortCut");
            return;
        }

        // A pinned shortcut with the same id already present stops the request with a toast, so
        // repeat calls for one id do not request a second pin.
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();

        boolean workingShortcutExists = false;
        for (int i = 0; i < pinnedShortcuts.size() && !workingShortcutExists; i++) {
            ShortcutInfo shortcutInfo = pinnedShortcuts.get(i);
            workingShortcutExists = shortcutInfo.getId().equals(shortcutId);
        }

        if (workingShortcutExists) {
            ToastUtils.showToast(context, R.string.shortcut_toast_exists);
            return;
        }

        // The id string also serves as the broadcast action, such as "1005", so the receiver and
        // the timeout task see only broadcasts for this shortcut.
        String ACTION_APPROVE_SHORTCUT = shortcutId;

        Intent shortcutPinnedReceiverIntent = new Intent(ACTION_APPROVE_SHORTCUT);
        shortcutPinnedReceiverIntent.putExtra("msg", "approve");

        // Starts a 10-second timer before the pin is requested. Cancelling it from the receiver
        // interrupts its sleep, so no deny broadcast follows.
        AsyncTask<Void, Void, Void> shortcutTimeoutTask = new ShortcutTimeoutTask(10, ACTION_APPROVE_SHORTCUT).execute();

        // Registered on the application context so that it outlives this activity. It unregisters
        // itself on the first matching broadcast, whether that is the system's approve callback or
        // the timeout's deny, so each request handles at most one answer.
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String msgValue = intent.getStringExtra("msg");
                if (msgValue == null) msgValue = "NULL";

                activity.getApplicationContext().unregisterReceiver(this);

                shortcutTimeoutTask.cancel(true);

                DebugLog.print(String.format("ShortcutReceiver activity = \"%1$s\" : msg = %2$s", intent.getAction(), msgValue));
            }
        }, new IntentFilter(ACTION_APPROVE_SHORTCUT), Context.RECEIVER_NOT_EXPORTED);


        Intent intentShortCut1 = new Intent(context, activityClass);

        if (bundle != null) intentShortCut1.putExtras(bundle);

        // ShortcutInfo.Builder.setIntent rejects an intent without an action, so the id is set as
        // the action.
        intentShortCut1.setAction(ACTION_APPROVE_SHORTCUT);

        ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, ACTION_APPROVE_SHORTCUT)
                .setShortLabel(label)
                .setIcon(Icon.createWithResource(context, icon))
                .setIntent(intentShortCut1)
                .build();

        // Request code 99 is fixed, with FLAG_IMMUTABLE from Android S on and FLAG_UPDATE_CURRENT
        // before. The system sends this broadcast, carrying msg "approve", once the shortcut is
        // pinned.
        IntentSender shortcutCallbackIntent = PendingIntent.getBroadcast(context, 99, shortcutPinnedReceiverIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();

        ShortcutPinner.requestPin(shortcutManager, pinShortcutInfo, shortcutCallbackIntent);

    }

    private void createLegacyShortcut(Class<? extends Activity> activityClass, Bundle bundle, String label, int icon) {

        // NEW_TASK and CLEAR_TOP let the launcher start the activity and bring an existing
        // instance to the top. The success toast is shown right after the broadcast is sent, with
        // no reply from the launcher; "duplicate" false asks the launcher not to add a second
        // copy.
        Intent intentShortCut = new Intent(activity.getApplicationContext(), activityClass);

        if (bundle != null) intentShortCut.putExtras(bundle);

        intentShortCut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentShortCut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent shortcutIntent = new Intent();

        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intentShortCut);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", label);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(activity, icon));

        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", false);
        activity.sendBroadcast(shortcutIntent);

        ToastUtils.showInfo(activity, R.string.shortcut_toast_success);
    }

    /**
     * Ids are offset by 1000 before use, so id 5 becomes shortcut id "1005".
     */
    public void createShortcut(Class<? extends Activity> activityClass, Bundle bundle, String label, int icon, int id) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createPinnedShortcut(activityClass, bundle, label, icon, String.valueOf(id + 1000));
        else
            createLegacyShortcut(activityClass, bundle, label, icon);

    }

    // Sends a "deny" broadcast if the pin request is not answered in time
    @SuppressLint("StaticFieldLeak")
    private class ShortcutTimeoutTask extends AsyncTask<Void, Void, Void> {

        /**
         * Seconds times 1000, so the 10 passed in createPinnedShortcut gives 10000 ms.
         */
        final int delayMillis;
        String action;

        private ShortcutTimeoutTask(int timeoutSeconds, String action) {
            this.delayMillis = timeoutSeconds * 1000;
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // An interrupt from cancel(true) lands in the catch below and skips the deny
                // broadcast.
                Thread.sleep(delayMillis);

                Intent intent = new Intent(action);
                intent.putExtra("msg", "deny");
                // Sent through the outer activity with the same action, so the registered receiver
                // treats it as the answer and unregisters.
                activity.sendBroadcast(intent);

            } catch (InterruptedException ignore) {
            }

            return null;
        }
    }
}
