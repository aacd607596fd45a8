// Stand-in for IronSource LevelPlay SDK (not served): the reporter's ShowHandler client; it holds the reporter it reports through.
package com.ironsource.mediationsdk.adunit.tracking;

public class ShowHandler {
    final AdEventReporter reporter;

    public ShowHandler(AdEventReporter reporter) {
        this.reporter = reporter;
    }
}
