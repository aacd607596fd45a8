// Stand-in for IronSource LevelPlay SDK (not served): the reporter's StateHandler client; it holds the reporter it reports through.
package com.ironsource.mediationsdk.adunit.tracking;

public class StateHandler {
    final AdEventReporter reporter;

    public StateHandler(AdEventReporter reporter) {
        this.reporter = reporter;
    }
}
