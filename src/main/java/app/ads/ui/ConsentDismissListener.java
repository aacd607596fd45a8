/*
 * Reports consent form dismissal to the user of the held MainActivity by showing any form error as
 * a short toast.
 */
package app.ads.ui;

import android.widget.Toast;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.rallerel.documentscanner.scanpdf.MainActivity;

import java.util.Objects;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;

    public ConsentDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        MainActivity mainActivity = this.activity;
        Objects.requireNonNull(mainActivity);

        // A null FormError means the form closed without error, so nothing is shown.
        if (formError != null) {
            Toast.makeText(mainActivity, formError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
