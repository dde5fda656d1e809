/*
 * Reports notification dismissals. onReceive reads the notification "id" from the broadcast and,
 * when it is present, runs DismissReportTask on a background executor, which sends the dismiss
 * event through PushEventReporter using the context stored on the receiver.
 */
package com.obvaria.brarano.neopush.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

import app.util2.DebugLog;

import config.BackgroundExecutor;

import action.SuccessCallback;

import push.PushEventReporter;

public class NotificationDismissReceiver extends BroadcastReceiver {
    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Stored so DismissReportTask can read it later on the background thread.
        this.appContext = context;

        DebugLog.print("NotificationDismissReceiver() start ");
        int id = intent.getIntExtra("id", -1);
        DebugLog.print("Notification Dismissed " + id);
        // Only the -1 default is filtered out here, so unlike the click receiver, an id of 0 or
        // another negative value is still reported.
        if (id != -1) {
            DebugLog.print("Notification Dismissed " + id);

            BackgroundExecutor executor = new BackgroundExecutor();
            executor.execute(new DismissReportTask(String.valueOf(id)),
                    NotificationDismissReceiver::onDismissReportDone);

        }


    }

    // Nothing to do once the dismiss report task has finished.
    private static void onDismissReportDone(Boolean deliverySent) {
    }


    /**
     * Sends the dismiss event for the given id and returns true regardless of the outcome, because
     * both callbacks are empty.
     */
    private class DismissReportTask implements Callable<Boolean> {
        private final String taskId;

        public DismissReportTask(String id) {
            taskId = id;
        }

        @Override
        public Boolean call() {
            PushEventReporter reporter = new PushEventReporter(appContext);

            reporter.sendPushDismiss(new SuccessCallback() {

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
}
