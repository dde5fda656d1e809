/*
 * Sets up the Google Datatransport pipeline for crash reports. create initializes TransportRuntime
 * and gets a factory aimed at a CCTDestination built from the two static strings. It gets a
 * transport named FIREBASE_CRASHLYTICS_REPORT with json encoding, whose transformer turns each
 * CrashReportData into UTF-8 bytes through JsonEncoder. That transport is wrapped in a
 * ReportSender together with the session provider and report settings, and send hands each
 * CrashReport to it and returns its Task.
 */
package app.transport;

import android.content.Context;

import crash.CrashReport;
import crash.ReportSettings;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.gms.tasks.Task;

import report.CrashReportData;

import serialization.JsonEncoder;

import settings.SessionProvider;

import java.nio.charset.Charset;

public class CrashlyticsTransport {
  /**
   * interleave runs in the static initializer, so an input pair it rejects would throw while the
   * class loads and leave the class unusable.
   */
  private static final String firstPart =
      interleave("", "");

  private static final String secondPart =
      interleave("", "");

  private static final JsonEncoder encoder = new JsonEncoder();

  private final ReportSender reportSender;

  private final Transformer<CrashReportData, byte[]> transport;

  /**
   * A lambda over encodeReport; create passes this same instance both to the transport and to the
   * constructor.
   */
  private static final Transformer<CrashReportData, byte[]> transformer = (report) -> encodeReport(report);

  CrashlyticsTransport(ReportSender reportSender, Transformer<CrashReportData, byte[]> transform){
    this.reportSender = reportSender;
    this.transport = transform;
  }

  public static CrashlyticsTransport create(Context context, SessionProvider appIdProvider, ReportSettings reportSettings){
    // initialize has to run before getInstance, because the runtime cannot be obtained before it
    // is initialized.
    TransportRuntime.initialize(context);

    TransportFactory factory = TransportRuntime.getInstance().newFactory(new CCTDestination(firstPart, secondPart));

    Transport<CrashReportData> transport = factory.getTransport("FIREBASE_CRASHLYTICS_REPORT",
            CrashReportData.class, Encoding.of("json"), transformer);
    ReportSender reportSender = new ReportSender(transport, appIdProvider.getSessionProvider(), reportSettings);
    return new CrashlyticsTransport(reportSender, transformer);

  }

  private static byte[] encodeReport(CrashReportData report){
    // JsonEncoder produces the text form and the explicit UTF-8 charset fixes the bytes, whatever
    // the device's default charset.
    return encoder.encode(report).getBytes(Charset.forName("UTF-8"));
  }

  // Merges two strings by alternating their characters; the first may be one longer.
  private static String interleave(String part1, String part2) {
    // Example: "abc" and "de" give diff 1 and produce "adbec"; "ab" and "abc" give diff -1 and
    // throw.
    int diff = part1.length() - part2.length();
    if (diff < 0 || diff > 1) {
      throw new IllegalArgumentException("Invalid input received");
    }
    StringBuilder buf = new StringBuilder(part1.length() + part2.length());
    for (int i = 0; i < part1.length(); i++) {
      buf.append(part1.charAt(i));
      if (part2.length() > i) {
        buf.append(part2.charAt(i));
      }
    }
    return buf.toString();
  }

  /**
   * isDataCollectionDisabled is passed unchanged to sendReport, and the caller gets the Task
   * exposed by the result's getTask.
   */
  public Task<CrashReport> send(CrashReport report, boolean isDataCollectionDisabled){
    return reportSender.sendReport(report, isDataCollectionDisabled).getTask();
  }
}
