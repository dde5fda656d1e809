/*
 * Stand-in for the analytics connector interface that AnalyticsConnectorImpl (a fragment of Firebase's measurement
 * connector) implements; the served firebase-measurement-connector names its members otherwise. Only the members
 * the fragment overrides or names.
 */
package analytics;

import android.os.Bundle;

public interface AnalyticsConnector {
    void logEvent(String origin, String name, Bundle params);

    ConnectorHandle registerListener(String origin, ConnectorListener listener);

    void setUserProperty(String origin, String name, Object value);

    interface ConnectorHandle {
    }

    interface ConnectorListener {
    }
}
