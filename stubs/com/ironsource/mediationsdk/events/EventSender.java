// Stand-in for IronSource LevelPlay SDK (not served): where tracking events go.
package com.ironsource.mediationsdk.events;

import com.ironsource.environment.events.AdEvent;

public interface EventSender {
    void send(AdEvent event);
}
