// Stand-in for Google datatransport runtime (transport-runtime: not on the class path, the app needs it for nothing else, and its real types keep these members private): the uploader; i is its client health metrics store.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;

public class Uploader {
    public final ClientHealthMetricsStore i;

    public Uploader(ClientHealthMetricsStore clientHealthMetricsStore) {
        this.i = clientHealthMetricsStore;
    }
}
