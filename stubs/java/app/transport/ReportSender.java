/*
 * Stand-in for the report queue that CrashlyticsTransport (a fragment of firebase-crashlytics) sends through; the
 * served library holds it only under other names. Schedules each report on the transport and completes when it is
 * sent or fails.
 */
package app.transport;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.gms.tasks.TaskCompletionSource;

import crash.CrashReport;
import crash.ReportSettings;
import report.CrashReportData;

class ReportSender {
    private final Transport<CrashReportData> transport;

    ReportSender(Transport<CrashReportData> transport, String session, ReportSettings settings) {
        this.transport = transport;
    }

    TaskCompletionSource<CrashReport> sendReport(CrashReport report, boolean isDataCollectionDisabled) {
        TaskCompletionSource<CrashReport> done = new TaskCompletionSource<>();
        transport.schedule(Event.ofUrgent(report.data), error -> {
            if (error != null) done.trySetException(error);
            else done.trySetResult(report);
        });
        return done;
    }
}
