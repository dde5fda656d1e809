/*
 * Reports the end of a consume, through returnBack, to the activity held by its
 * MyketConsumeCallback.
 */
package com.obvaria.brarano.ui.activity;

import android.util.Log;

import billing.AdResult;

class ConsumeFinishedRunnable implements Runnable {
    final MyketConsumeCallback outer;
    final AdResult result;

    ConsumeFinishedRunnable(MyketConsumeCallback outer, AdResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {

        // Both outcomes report success with the token. Only consumeStatus differs: 2 for a
        // completed consume and 1 otherwise.
        if (result.isSuccess()) {

            Log.d("ActivityMyket", "consumeFinishedListener tr.");
            outer.activity.returnBack(true, "", outer.token, 2);

        } else {

            Log.d("ActivityMyket", "consumeFinishedListener fl.");
            outer.activity.returnBack(true, "", outer.token, 1);

        }
    }
}
