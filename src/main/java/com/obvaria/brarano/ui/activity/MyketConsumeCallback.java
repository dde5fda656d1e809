/*
 * Carries a consume result from the billing listener onto the main thread, where
 * ConsumeFinishedRunnable handles it with the activity and token kept here.
 */
package com.obvaria.brarano.ui.activity;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.util.BillingHelper;
import com.obvaria.brarano.util.Purchase;

import billing.AdResult;

class MyketConsumeCallback implements BillingHelper.ConsumeFinishedListener {
    final String token;
    final ActivityPardakhtMyket activity;

    MyketConsumeCallback(ActivityPardakhtMyket activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    public void onConsumeFinished(Purchase purchase, AdResult result) {
        // The purchase argument is dropped; only this callback and the result travel on, through
        // the app's main-looper Handler.
        ApplicationLoader.getHandler().post(new ConsumeFinishedRunnable(this, result));
    }
}
