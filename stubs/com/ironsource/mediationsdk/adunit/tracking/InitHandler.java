// Stand-in for IronSource LevelPlay SDK (not served): the reporter's InitHandler client; it holds the reporter it reports through.
package com.ironsource.mediationsdk.adunit.tracking;

public class InitHandler {
    final AdEventReporter reporter;

    public InitHandler(AdEventReporter reporter) {
        this.reporter = reporter;
    }
}
