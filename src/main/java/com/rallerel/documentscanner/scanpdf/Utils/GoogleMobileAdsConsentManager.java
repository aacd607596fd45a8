/*
 * Wraps the User Messaging Platform consent flow for ads. gatherConsent first asks for a consent
 * info update. On success it loads and shows the consent form only if one is required, reporting
 * back through a ConsentFormDismissListener built from the caller's listener. On failure it passes
 * the FormError straight to that listener. canRequestAds and isPrivacyOptionsRequired read the
 * current ConsentInformation, so they reflect the state after gathering, and getInstance hands out
 * one shared manager.
 */
package com.rallerel.documentscanner.scanpdf.Utils;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.ConsentFormDismissListener;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class GoogleMobileAdsConsentManager {
    public final ConsentInformation consentInformation;
    public GoogleMobileAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }
    public interface OnConsentGatheringCompleteListener {
        void onConsentGatheringComplete(FormError formError);
    }
    /**
     * The request parameters are built with no options set.
     */
    public void gatherConsent(
            Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        ConsentRequestParameters params = builder.build();
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> ConsentForm.loadAndShowConsentFormIfRequired(
                        activity,
                        new ConsentFormDismissListener(onConsentGatheringCompleteListener)
                ),
                formError -> onConsentGatheringCompleteListener.onConsentGatheringComplete(formError)
        );
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
    @Nullable
    public static GoogleMobileAdsConsentManager instance;
    @NonNull
    public static GoogleMobileAdsConsentManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);

        }
        return instance;
    }
    /**
     * Returns true only when the status is REQUIRED; any other status gives false.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    public void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
