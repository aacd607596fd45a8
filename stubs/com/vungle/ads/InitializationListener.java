// Stand-in for Vungle (Liftoff) Ads SDK (not served): result of the SDK initialisation.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();
}
