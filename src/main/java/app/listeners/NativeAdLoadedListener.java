/*
 * Receives a loaded native ad and keeps it as the activity's one current ad. It inflates one of
 * eight layouts, chosen by layoutType, for the top or bottom container named by placementPosition,
 * fills in the ad's assets and replaces the container's content. Layout types 1 to 4 bind the
 * icon, headline, body and button. Every other type also binds a media view. A previous ad is
 * destroyed when a new one arrives, and an ad that arrives while the activity is finishing,
 * destroyed or changing configuration is destroyed without being shown.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rallerel.documentscanner.scanpdf.Activities.AdBaseForActivity;
import com.rallerel.documentscanner.scanpdf.R;

/**
 * A [NativeAd.OnNativeAdLoadedListener] that handles the loading state and rendering of a native ad into its parent placeholders.
 */
public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final AdBaseForActivity activity;
    public final int layoutType;

    public NativeAdLoadedListener(AdBaseForActivity activity, int layoutType) {
        this.activity = activity;
        this.layoutType = layoutType;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        AdBaseForActivity activity = this.activity;
        int layoutType = this.layoutType;

        // Destroying the ad here frees its resources, because no view will ever display it once
        // the activity is going away or being recreated.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        // The old ad is destroyed before its reference is replaced, which keeps at most one live
        // ad per activity. Without this step every reload would leave the previous ad undestroyed.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = nativeAd;

        FrameLayout adContainer;
        // Any placementPosition other than "top" selects the bottom container. The same test later
        // decides which placeholder text is hidden.
        if (activity.placementPosition.equals("top")) {
            adContainer = activity.topAdContainer;
        } else {
            adContainer = activity.bottomAdContainer;
        }

        NativeAdView adView;

        // Each layout is inflated with attachToRoot set to false, so the view is added only after
        // removeAllViews at the end. Types 8 to 2 each have their own layout. Type 1 and every
        // other value, including 0, use the type-one layout.
        if (layoutType == 8) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_eight_top_big_btn, adContainer, false);
        } else if (layoutType == 7) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_seven_normal_btn, adContainer, false);
        } else if (layoutType == 6) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_six_bottom_big_btn, adContainer, false);
        } else if (layoutType == 5) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_five_bottom_big_btn, adContainer, false);
        } else if (layoutType == 4) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_four_top_btn, adContainer, false);
        } else if (layoutType == 3) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_three_small_btn, adContainer, false);
        } else if (layoutType == 2) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_two_border_btn, adContainer, false);
        } else if (layoutType == 1) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_one_bottom_btn, adContainer, false);
        } else {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(
                    R.layout.native_view_type_one_bottom_btn, adContainer, false);
        }

        // The container is shown and its placeholder hidden before binding starts. If a binding
        // step then throws, the inflated view is still added and shown.
        adContainer.setVisibility(View.VISIBLE);
        if (activity.placementPosition.equals("top")) {
            if (activity.topPlaceText != null) {
                activity.topPlaceText.setVisibility(View.GONE);
            }
        } else {
            if (activity.bottomPlaceText != null) {
                activity.bottomPlaceText.setVisibility(View.GONE);
            }
        }

        // Types 1 to 4 are bound without ad_media. In this branch setNativeAd is inside the try,
        // so an exception in an earlier step means the ad is never attached to the view.
        if (layoutType == 1 || layoutType == 2 || layoutType == 3 || layoutType == 4) {
            try {
                adView.setIconView(adView.findViewById(R.id.ad_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                // A missing body or call to action is made INVISIBLE, so it keeps its space in the
                // layout. A missing icon is made GONE and gives its space up.
                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }

                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }

                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                // setNativeAd comes after all asset views are registered and filled, which is the
                // order the ads library expects for tracking clicks and impressions.
                adView.setNativeAd(nativeAd);
            } catch (Exception ignored) {
            }
        } else {
            try {
                adView.setMediaView(adView.findViewById(R.id.ad_media));
                adView.setIconView(adView.findViewById(R.id.ad_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                // The media view gets the ad's media content, which may be a video or an image.
                adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }

                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }

                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
            }
            // Here setNativeAd sits outside the try, so the ad is attached even when an asset step
            // failed partway.
            adView.setNativeAd(nativeAd);
        }

        // Clearing the container first means it holds only the newest ad view, even after several
        // reloads for the same placement.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }
}
