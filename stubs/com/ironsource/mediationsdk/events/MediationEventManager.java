// Stand-in for IronSource LevelPlay SDK (not served): the Mediation event manager; with no tracking server here it keeps the events it is sent, in order.
package com.ironsource.mediationsdk.events;

import com.ironsource.environment.events.AdEvent;

import java.util.ArrayList;
import java.util.List;

public class MediationEventManager implements EventSender {
    private static final MediationEventManager instance = new MediationEventManager();

    private final List<AdEvent> events = new ArrayList<>();

    public static MediationEventManager getInstance() {
        return instance;
    }

    @Override
    public synchronized void send(AdEvent event) {
        events.add(event);
    }

    public synchronized List<AdEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
