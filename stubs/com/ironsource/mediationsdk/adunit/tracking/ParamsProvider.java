// Stand-in for IronSource LevelPlay SDK (not served): gives the shared parameters sent with each tracking event.
package com.ironsource.mediationsdk.adunit.tracking;

import java.util.Map;

public interface ParamsProvider {
    Map<String, Object> getParams(AdEventType adEventType);
}
