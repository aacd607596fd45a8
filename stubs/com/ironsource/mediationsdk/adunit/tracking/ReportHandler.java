// Stand-in for IronSource LevelPlay SDK (not served): the reporter's ReportHandler client; it holds the reporter it reports through.
package com.ironsource.mediationsdk.adunit.tracking;

public class ReportHandler {
    final AdEventReporter reporter;

    public ReportHandler(AdEventReporter reporter) {
        this.reporter = reporter;
    }
}
