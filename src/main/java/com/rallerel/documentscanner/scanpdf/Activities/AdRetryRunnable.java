/*
 * Drives the splash screen's wait for an app-open ad. An instance with mode 0 sends a mode-1 check
 * to the UI thread and, until the activity's adHandled flag is set, reposts the activity's
 * pendingRunnable on its handler one second later. The mode-1 check either gives up after the time
 * limit or shows an ad once the application reports one is available. Both outcomes set adHandled
 * and remove pendingRunnable, which ends the reposting.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Application;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

import java.util.concurrent.TimeUnit;

public final class AdRetryRunnable implements Runnable {
    /**
     * 0 selects the scheduling branch in run; any other value selects the check-and-show branch.
     */
    public final int mode;
    public final SplashActivity activity;
    public final Application application;

    @Override
    public final void run() {
        SplashActivity splashActivity;
        Application application;
        switch (this.mode) {
            case 0:
                splashActivity = this.activity;
                application = this.application;
                if (!splashActivity.isFinishing()) {
                    splashActivity.runOnUiThread(new AdRetryRunnable(splashActivity, application, 1));
                    // Reposting stops once a mode-1 check has set adHandled.
                    if (!splashActivity.adHandled) {
                        splashActivity.handler.postDelayed(splashActivity.pendingRunnable, 1000L);
                    }
                }
                return;
            default:
                splashActivity = this.activity;
                application = this.application;
                if (!splashActivity.isFinishing()) {
                    // toSeconds truncates, so 7999 ms gives 7, which is not above 7; the give-up
                    // first happens at 8000 ms or later.
                    if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - splashActivity.timestamp) > 7) {
                        splashActivity.adHandled = true;
                        splashActivity.handler.removeCallbacks(splashActivity.pendingRunnable);
                        splashActivity.adDisplayResult = "no";
                        splashActivity.openNextScreen();
                    } else if (((ClassAppDownloader) application).CheckAdAvailable()) {
                        splashActivity.adHandled = true;
                        splashActivity.handler.removeCallbacks(splashActivity.pendingRunnable);
                        ((ClassAppDownloader) application).showAdIfAvailable(splashActivity, new SplashActivity.AppOpenAdCompleteListener(splashActivity));
                    }
                }
                return;
        }
    }

    public AdRetryRunnable(SplashActivity splashActivity, Application application, int i) {
        this.mode = i;
        this.activity = splashActivity;
        this.application = application;
    }
}
