/*
 * Connects the consent form's dismiss callback to the consent manager's completion listener. The
 * FormError from the dismissal is passed on unchanged; it is null when the form closed without an
 * error.
 */
package app.callbacks;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.rallerel.documentscanner.scanpdf.Utils.GoogleMobileAdsConsentManager;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener listener;

    public ConsentFormDismissListener(GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        listener.onConsentGatheringComplete(formError);
    }
}
