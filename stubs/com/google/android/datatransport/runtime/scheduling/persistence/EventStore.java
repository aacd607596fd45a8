// Stand-in for Google datatransport runtime (transport-runtime: not on the class path, the app needs it for nothing else, and its real types keep these members private): the event store: cleanUp() drops old events and gives their count; loadActiveContexts() the contexts with pending events.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    int cleanUp();

    Iterable<TransportContext> loadActiveContexts();
}
