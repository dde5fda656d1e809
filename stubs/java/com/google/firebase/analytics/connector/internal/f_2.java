/*
 * Stand-in for the obfuscated listener holder that AnalyticsConnectorImpl (a fragment) keeps for the "clx" origin;
 * no served package holds it under this name. Only the constructor it calls.
 */
package com.google.firebase.analytics.connector.internal;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import analytics.AnalyticsConnector;

public final class f_2 {
    final AppMeasurementSdk measurement;
    final AnalyticsConnector.ConnectorListener listener;

    public f_2(AppMeasurementSdk measurement, AnalyticsConnector.ConnectorListener listener) {
        this.measurement = measurement;
        this.listener = listener;
    }
}
