// Stand-in for IronSource LevelPlay SDK (not served): the reporter's LoadHandler client; it holds the reporter it reports through.
package com.ironsource.mediationsdk.adunit.tracking;

public class LoadHandler {
    final AdEventReporter reporter;

    public LoadHandler(AdEventReporter reporter) {
        this.reporter = reporter;
    }
}
