// Stand-in for Google Play services App Set ID (play-services-appset, not on the class path; the app needs it for nothing else): an app set id.
package com.google.android.gms.appset;

public class AppSetIdInfo {
    private final String id;

    public AppSetIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
