// Stand-in for Google datatransport runtime (transport-runtime: not on the class path, the app needs it for nothing else, and its real types keep these members private): the store of client health metrics.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;

public interface ClientHealthMetricsStore {
    void resetClientMetrics();

    ClientMetrics loadClientMetrics();
}
