// Stand-in for IronSource LevelPlay SDK (not served): the Provider event manager; with no tracking server here it keeps the events it is sent, in order.
package com.ironsource.mediationsdk.events;

import com.ironsource.environment.events.AdEvent;

import java.util.ArrayList;
import java.util.List;

public class ProviderEventManager implements EventSender {
    private static final ProviderEventManager instance = new ProviderEventManager();

    private final List<AdEvent> events = new ArrayList<>();

    public static ProviderEventManager getInstance() {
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
