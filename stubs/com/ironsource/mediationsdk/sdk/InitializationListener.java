// Stand-in for IronSource LevelPlay SDK (not served): SDK initialisation done.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
