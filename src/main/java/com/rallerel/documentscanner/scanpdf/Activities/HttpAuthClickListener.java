/*
 * Answers a WebView HTTP authentication request from a dialog button: mode 0 passes the username
 * and password typed into the dialog to the handler, and any other mode cancels the request.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.rallerel.documentscanner.scanpdf.R;

public final class HttpAuthClickListener implements DialogInterface.OnClickListener {
    public final HttpAuthHandler handler;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                Dialog dialog = (Dialog) dialogInterface;
                // The dialog must contain EditText views with ids username and password, otherwise
                // findViewById returns null and this throws.
                handler.proceed(((EditText) dialog.findViewById(R.id.username)).getText().toString(),
                        ((EditText) dialog.findViewById(R.id.password)).getText().toString());
                return;

            default:
                handler.cancel();
                return;
        }
    }

    public HttpAuthClickListener(HttpAuthHandler httpAuthHandler, int i) {
        this.mode = i;
        this.handler = httpAuthHandler;
    }
}
