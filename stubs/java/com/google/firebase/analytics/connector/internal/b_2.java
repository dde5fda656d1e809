/*
 * Stand-in for the obfuscated checks class that AnalyticsConnectorImpl (a fragment) calls, which no served package
 * holds under this name. Written from its callers: an origin, event or property passes when it is named.
 */
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;
import android.text.TextUtils;

public final class b_2 {
    public static boolean f(String origin) {
        return !TextUtils.isEmpty(origin);
    }

    public static boolean d(String name, Bundle params) {
        return !TextUtils.isEmpty(name) && params != null;
    }

    public static boolean c(String origin, String name, Bundle params) {
        return f(origin) && d(name, params);
    }

    public static void b(String origin, String name, Bundle params) {
        // The event goes on unchanged.
    }

    public static boolean g(String origin, String name) {
        return f(origin) && !TextUtils.isEmpty(name);
    }
}
