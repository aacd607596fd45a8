/*
 * Resolves a WebView SSL error from a dialog button: mode 0 continues loading, and any other mode
 * cancels it.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is ignored; the outcome is fixed by mode.
        switch (this.mode) {

            default:
                handler.cancel();
                return;

            case 0:
                handler.proceed();
                return;
        }
    }

    public SslErrorClickListener(SslErrorHandler sslErrorHandler, int i) {
        this.mode = i;
        this.handler = sslErrorHandler;
    }
}
