package app.listeners;

import android.view.View;

/**
 * A [View.OnClickListener] shared by AppIntro, PrivacyActivity and ClassAppDownloader; it is set
 * on the loading dialog's full-screen frame and its clicks perform no action.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;

    public NavigationClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
    }

    /**
     * These are shared, stateless instances. Because kind is fixed when each one is built, one
     * instance can be set on many views.
     */
    public static final NavigationClickListener appIntroClick = new NavigationClickListener(0);
    public static final NavigationClickListener privacyClick = new NavigationClickListener(1);
    public static final NavigationClickListener downloaderClick = new NavigationClickListener(2);
}
