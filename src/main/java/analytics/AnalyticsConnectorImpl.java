/*
 * Wraps AppMeasurementSdk in a lazily built, process-wide connector that forwards events and user
 * properties only after the b_2 checks pass, and keeps at most one listener per origin.
 * getInstance is the only place that builds the connector, so it must run before any other use.
 * For the default app it also subscribes to data-collection-default changes and applies each one
 * to the shared instance under the class lock.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.d_2;
import com.google.firebase.analytics.connector.internal.f_2;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully built connector published by
     * another thread.
     */
    private static volatile AnalyticsConnector instance;
    final AppMeasurementSdk measurement;
    /**
     * Maps an origin string to the listener object made for it; a ConcurrentHashMap, so concurrent
     * registration needs no extra lock.
     */
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk measurementApi) {
        Preconditions.checkNotNull(measurementApi);
        this.measurement = measurementApi;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(FirebaseApp collectionConfig, Context context, Subscriber eventBus) {
        Preconditions.checkNotNull(collectionConfig);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(eventBus);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking: the outer check skips the lock once built, the inner one stops
        // two threads that both saw null from building two connectors.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (collectionConfig.isDefaultApp()) {
                        // Forward data collection changes to the measurement API
                        eventBus.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = event.getPayload().enabled;
                            // Takes the lock that guards creation, so a change event cannot read
                            // instance while getInstance is still assigning it.
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).measurement.setMeasurementEnabled(enabled);
                            }
                        });
                        // Only the default app passes its data collection default to the SDK; for
                        // other apps the bundle stays empty.
                        bundle.putBoolean("dataCollectionDefaultEnabled", collectionConfig.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(AppMeasurementSdk.getInstance(context, null, null, null, bundle));
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin) {
        return !origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one so the checks and the SDK always get a bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A failed check drops the event silently; b_2.b runs only after all three pass.
        if (!b_2.f(origin)) {
            return;
        }
        if (!b_2.d(name, bundle)) {
            return;
        }
        if (!b_2.c(origin, name, bundle)) {
            return;
        }
        b_2.b(origin, name, bundle);
        this.measurement.logEvent(origin, name, bundle);
    }

    @Override
    public AnalyticsConnector.ConnectorHandle registerListener(String origin, AnalyticsConnector.ConnectorListener connectorListener) {
        Object baseConnectorListener;
        Preconditions.checkNotNull(connectorListener);
        // Returns null with nothing stored when the origin fails b_2.f or already has a listener,
        // so the first registration for an origin is kept.
        if (!b_2.f(origin) || hasListener(origin)) {
            return null;
        }
        AppMeasurementSdk measurementApi = this.measurement;
        // Only "fiam" and "clx" get listener objects; any other origin that passes the checks
        // still returns null.
        if ("fiam".equals(origin)) {
            baseConnectorListener = new d_2(measurementApi, connectorListener);
        } else {
            baseConnectorListener = "clx".equals(origin) ? new f_2(measurementApi, connectorListener) : null;
        }
        if (baseConnectorListener == null) {
            return null;
        }
        this.listeners.put(origin, baseConnectorListener);
        // The handle is an empty anonymous object; the listener stays in the map.
        return new AnalyticsConnector.ConnectorHandle() {
        };
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        if (!b_2.f(origin)) {
            return;
        }
        if (b_2.g(origin, name)) {
            this.measurement.setUserProperty(origin, name, value);
        }
    }
}
