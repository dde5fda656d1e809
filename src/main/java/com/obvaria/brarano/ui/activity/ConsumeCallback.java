/*
 * Receives the end of an asynchronous consume and posts the result, with the pay token of the
 * consumed purchase, to the application handler, where ConsumeResultRunnable finishes the purchase
 * activity.
 */
package com.obvaria.brarano.ui.activity;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.util.BillingHelper;
import com.obvaria.brarano.util.Purchase;

import billing.AdResult;

class ConsumeCallback implements BillingHelper.ConsumeFinishedListener {
	final ActivityPardakhtCafebazaar activity;
	final String payToken;

	ConsumeCallback(ActivityPardakhtCafebazaar activity, String payToken) {
		this.activity = activity;
		this.payToken = payToken;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, AdResult result) {
		// Posting moves the call to finishWithResult out of the callback and onto the handler's
		// thread.
		ApplicationLoader.getHandler().post(new ConsumeResultRunnable(this, result));
	}
}
