/*
 * Holds a context, a LocationManager and a mutable LocationState with an active flag and
 * timestamp, plus a static slot for a shared instance that this class never assigns itself.
 */
package app.misc;

import android.content.Context;
import android.location.LocationManager;

public final class LocationTracker {
    public static LocationTracker sharedInstance;

    public final Context context;
    public final LocationManager locationManager;
    public final LocationState state = new LocationState();

    public LocationTracker(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public static final class LocationState {
        public boolean active;
        public long timestamp;
    }
}
