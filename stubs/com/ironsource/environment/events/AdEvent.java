// Stand-in for IronSource LevelPlay SDK (not served): one tracking event: id, time and its data.
package com.ironsource.environment.events;

import org.json.JSONObject;

public class AdEvent {
    private final int eventId;
    private final long timestamp;
    private final JSONObject additionalData;

    public AdEvent(int eventId, long timestamp, JSONObject additionalData) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.additionalData = additionalData;
    }

    public int getEventId() {
        return eventId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
