package com.rallerel.documentscanner.scanpdf.Activities;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SslErrorHandler sslErrorHandler;
        switch (this.mode) {

            default:
                sslErrorHandler = this.handler;
                sslErrorHandler.cancel();
                return;

            case 0:
                sslErrorHandler = this.handler;
                sslErrorHandler.proceed();
                return;
        }
    }

    public SslErrorClickListener(SslErrorHandler sslErrorHandler, int i) {
        this.mode = i;
        this.handler = sslErrorHandler;
    }
}
