/*
 * Writes billing log messages under the tag IabHelper. Debug lines are written only when
 * debugEnabled is set, while errors and warnings are always written with a fixed prefix.
 */
package com.obvaria.brarano.util;

import android.util.Log;

public class IabLogger {

    boolean debugEnabled = false;
    String logTag = "IabHelper";

    void logDebug(String msg) {
        if (debugEnabled) {
            Log.d(logTag, msg);
        }
    }

    void logError(String msg) {
        Log.e(logTag, "In-app billing error: " + msg);
    }

    void logWarning(String msg) {
        Log.w(logTag, "In-app billing warning: " + msg);
    }

}
