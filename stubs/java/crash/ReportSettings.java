/*
 * Stand-in for the report settings that CrashlyticsTransport (a fragment of firebase-crashlytics) hands to its
 * sender; the served library holds them only under other names. The fragment calls no member.
 */
package crash;

public class ReportSettings {
}
