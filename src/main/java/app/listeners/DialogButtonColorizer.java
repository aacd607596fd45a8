/*
 * Show listener that recolours the buttons of the dialog given to the constructor once it is
 * shown. The buttons are read in onShow because an alert dialog creates them only when it is
 * shown. The dialog passed to onShow is not used; kind alone picks the cast and the colours.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final int kind;

    public DialogButtonColorizer(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Kinds 0 to 3 expect an androidx AlertDialog and set the positive button to black and the
        // negative to gray. Any other kind expects the platform android.app.AlertDialog, and
        // casting the other class throws ClassCastException.
        switch (kind) {
            case 0: {
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                break;
            }
            case 1: {
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                break;
            }
            case 2: {
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                break;
            }
            case 3: {
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                break;
            }
            default: {
                // The platform branch also colours the neutral button. Positive is black, negative
                // dark gray and neutral gray, so the three buttons are told apart by shade.
                android.app.AlertDialog alertDialog = (android.app.AlertDialog) this.dialog;
                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
                alertDialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.GRAY);
                break;
            }
        }
    }
}
