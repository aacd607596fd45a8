// Stand-in for IronSource LevelPlay SDK (not served): the reporter's AdUnitHelper client; it holds the reporter it reports through.
package com.ironsource.mediationsdk.adunit.tracking;

public class AdUnitHelper {
    final AdEventReporter reporter;

    public AdUnitHelper(AdEventReporter reporter) {
        this.reporter = reporter;
    }
}
