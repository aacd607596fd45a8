/*
 * Inflates the native_view_type_two_border_btn layout on its own and casts its root to
 * NativeAdView, so that layout's root must be a NativeAdView.
 */
package com.rallerel.documentscanner.scanpdf;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Native ad design 2: inflates native_view_type_two_border_btn; MainActivity.populateNativeAdView
 * binds the text, icon and button.
 */
public final class adstyle2 {
    public final Context context;

    public adstyle2(Context context) {
        this.context = context;
    }

    public final NativeAdView setStyle2(NativeAd nativeAd) {
        // With a null parent the view is not attached; the caller places it.
        return (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_view_type_two_border_btn, null);
    }
}
