/*
 * Places a freshly loaded native ad into the held activity's top or bottom slot. On load it
 * discards the ad if the activity is going away, replaces and destroys any ad previously held in
 * activity.nativeAdMain, inflates a layout chosen by adStyle, and binds the ad either through
 * activity.populateNativeAdView or inline. The loading label is hidden once the slot is shown, and
 * the slot ends up holding only the new ad view.
 */
package app.ads.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.R;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final MainActivity activity;
    public final TextView loadingView;
    /**
     * Only the exact string "top" selects the top slot; any other value, including other casing,
     * selects the bottom slot.
     */
    public final String placement;
    public final View container;
    /**
     * Styles 1 to 8 pick distinct layouts; any other value reuses the style one layout.
     */
    public final int adStyle;

    public NativeAdLoadedListener(MainActivity activity, String placement, View container, int adStyle, TextView loadingView) {
        this.activity = activity;
        this.placement = placement;
        this.container = container;
        this.adStyle = adStyle;
        this.loadingView = loadingView;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        MainActivity activity = this.activity;
        String placement = this.placement;
        View container = this.container;
        int adStyle = this.adStyle;
        View loadingView = this.loadingView;

        // An ad arriving after the activity is finishing or being recreated is destroyed instead
        // of shown, so it is neither attached to a dead window nor kept alive.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        // The activity holds one native ad at a time, so the previous one is destroyed before the
        // reference is overwritten.
        if (activity.nativeAdMain != null) {
            activity.nativeAdMain.destroy();
        }
        activity.nativeAdMain = nativeAd;
        FrameLayout frameLayout;
        if (placement.equals("top")) {
            frameLayout = container.findViewById(R.id.place_ad);
        } else {
            frameLayout = container.findViewById(R.id.place_ad_bottom);
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        NativeAdView nativeAdView ;
        // Passing frameLayout as parent with attachToRoot false gives the view the frame's layout
        // params without adding it; it is added after binding.
        if (adStyle == 8) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_eight_top_big_btn, frameLayout,
                    false);
        } else if (adStyle == 7) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_seven_normal_btn, frameLayout,
                    false);
        } else if (adStyle == 6) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_six_bottom_big_btn, frameLayout,
                    false);
        } else if (adStyle == 5) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_five_bottom_big_btn, frameLayout,
                    false);
        } else if (adStyle == 4) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_four_top_btn, frameLayout,
                    false);
        } else if (adStyle == 3) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_three_small_btn, frameLayout,
                    false);
        } else if (adStyle == 2) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_two_border_btn, frameLayout,
                    false);
        } else if (adStyle == 1) {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_one_bottom_btn, frameLayout,
                    false);
        } else {
            nativeAdView = (NativeAdView) inflater.inflate(R.layout.native_view_type_one_bottom_btn, frameLayout,
                    false);
        }

        frameLayout.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // Styles 1 to 4 are bound by the activity; every other style, including the fallback ones,
        // is bound inline below.
        if (adStyle == 1 || adStyle == 2 || adStyle == 3 || adStyle == 4) {
            activity.populateNativeAdView(nativeAd, nativeAdView);
        } else {
            // Any failure while binding assets, for example a layout lacking one of these IDs, is
            // printed and skipped, and setNativeAd still runs after it.
            try {
                nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
                nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());

                // Missing body or call to action text is hidden with INVISIBLE, which keeps its
                // space in the layout, while a missing icon uses GONE and collapses it.
                if (nativeAd.getBody() == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                }

                if (nativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                if (nativeAd.getIcon() == null) {
                    nativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Called after the asset views are registered so the ad view tracks clicks on them.
            nativeAdView.setNativeAd(nativeAd);
        }

        // Clearing first keeps the slot from stacking ad views across repeated loads.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }
}
