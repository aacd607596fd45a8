// Stand-in for Google Mobile Ads SDK (not served): the media (image/video) of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
}
