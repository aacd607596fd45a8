// Stand-in for Google User Messaging Platform (UMP) SDK (not served): the consent form; as consent is not required, no form shows and the listener gets no error (null) on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public interface ConsentForm {
    static void loadAndShowConsentFormIfRequired(Activity activity, final OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
