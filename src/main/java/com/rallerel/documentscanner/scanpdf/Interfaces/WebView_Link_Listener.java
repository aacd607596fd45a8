/*
 * Callback letting a WebView's current resource URL be checked.
 */
package com.rallerel.documentscanner.scanpdf.Interfaces;

import android.webkit.WebView;

public interface WebView_Link_Listener
{
    void resourceCurUrlChecking(WebView webView, String url);
}
