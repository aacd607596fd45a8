package com.rallerel.documentscanner.scanpdf;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Native ad design 6: inflates native_view_type_six_bottom_big_btn and binds the ad's media;
 * MainActivity.populateNativeAdView binds the text, icon and button.
 */
public final class adstyle6 {
    public final Context context;

    public adstyle6(Context context) {
        this.context = context;
    }

    public final NativeAdView setStyle6(NativeAd nativeAd) {
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_view_type_six_bottom_big_btn, null);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        return adView;
    }
}
