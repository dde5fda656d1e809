/*
 * Stand-in for the crash report that CrashlyticsTransport (a fragment of firebase-crashlytics) sends; the served
 * library holds it only under other names. It carries the data that the transport encodes.
 */
package crash;

import report.CrashReportData;

public class CrashReport {
    public final CrashReportData data;

    public CrashReport(CrashReportData data) {
        this.data = data;
    }
}
