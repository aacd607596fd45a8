package app.listeners;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.Activities.AppIntro;
import com.rallerel.documentscanner.scanpdf.Activities.PrivacyActivity;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

import java.util.List;

/**
 * A [View.OnClickListener] shared by AppIntro, PrivacyActivity and ClassAppDownloader;
 * its clicks only read a static value of the owning class and perform no action.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;

    public NavigationClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 reads from AppIntro, kind 1 from PrivacyActivity, and any other value from
        // ClassAppDownloader.
        switch (kind) {
            case 0: {
                int telegramFlag = AppIntro.DEFAULT_VALUE;
                break;
            }
            case 1: {
                int checkTypeFlag = PrivacyActivity.NO_CHECK_TYPE;
                break;
            }
            default: {
                List<String> adIds = ClassAppDownloader.allowedAdIds;
                break;
            }
        }
    }

    /**
     * These are shared, stateless instances. Because kind is fixed when each one is built, one
     * instance can be set on many views.
     */
    public static final NavigationClickListener appIntroClick = new NavigationClickListener(0);
    public static final NavigationClickListener privacyClick = new NavigationClickListener(1);
    public static final NavigationClickListener downloaderClick = new NavigationClickListener(2);
}
