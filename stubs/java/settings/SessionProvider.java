/*
 * Stand-in for the session source that CrashlyticsTransport (a fragment of firebase-crashlytics) reads; the served
 * library holds it only under other names. Only the member the fragment calls.
 */
package settings;

public interface SessionProvider {
    String getSessionProvider();
}
