/*
 * Finishes the purchase activity as a success in both cases, on the application handler.
 * consumeStatus is 2 when consuming worked and 1 when it failed, and the pay token is returned
 * either way.
 */
package com.obvaria.brarano.ui.activity;

import android.util.Log;

import billing.AdResult;

class ConsumeResultRunnable implements Runnable {

	final ConsumeCallback callback;
	final AdResult result;

	ConsumeResultRunnable(ConsumeCallback callback, AdResult result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.isSuccess()) {
			Log.d("ActivityCafebazaar", "consumeFinishedListener tr.");
			callback.activity.finishWithResult(true, "", callback.payToken, 2);
		} else {
			Log.d("ActivityCafebazaar", "consumeFinishedListener fl.");
			callback.activity.finishWithResult(true, "", callback.payToken, 1);
		}
	}
}
