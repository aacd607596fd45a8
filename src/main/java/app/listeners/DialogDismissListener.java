/*
 * Five shared click listeners kept as static instances. Each one stores only its kind and never
 * reads which button was pressed, so the same instance can be reused across dialogs and buttons.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * The kind values 0 to 2 dismiss the clicked dialog; any other kind leaves it open.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kinds 0, 1 and 2 behave the same. A new kind value falls to the default branch and does
        // nothing unless a case is added for it.
        switch (kind) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            default: {
                break;
            }
        }
    }

    public static final DialogDismissListener bookmarksDismiss = new DialogDismissListener(0);
    public static final DialogDismissListener historyDismiss = new DialogDismissListener(1);
    public static final DialogDismissListener progressDismiss = new DialogDismissListener(2);
    /**
     * webDataCloseA and webDataCloseB use kinds 3 and 4, which reach the default branch, so their
     * onClick performs no action.
     */
    public static final DialogDismissListener webDataCloseA = new DialogDismissListener(3);
    public static final DialogDismissListener webDataCloseB = new DialogDismissListener(4);
}
