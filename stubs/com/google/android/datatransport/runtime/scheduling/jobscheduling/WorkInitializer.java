// Stand-in for Google datatransport runtime (transport-runtime: not on the class path, the app needs it for nothing else, and its real types keep these members private): reschedules pending uploads at start; b is its event store, c its scheduler.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public class WorkInitializer {
    public final EventStore b;
    public final WorkScheduler c;

    public WorkInitializer(EventStore eventStore, WorkScheduler scheduler) {
        this.b = eventStore;
        this.c = scheduler;
    }
}
