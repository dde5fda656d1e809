/*
 * The callback that IABReceiver invokes with each relayed intent, while it holds its listener
 * lock.
 */
package com.obvaria.brarano.util;

import android.content.Intent;

interface IntentListener {

    public void onIntentReceived(Intent i);

}
