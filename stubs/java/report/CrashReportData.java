/*
 * Stand-in for the report payload type of CrashlyticsTransport (a fragment of firebase-crashlytics); the served
 * library holds it only under other names. The fragment calls no member.
 */
package report;

public class CrashReportData {
}
