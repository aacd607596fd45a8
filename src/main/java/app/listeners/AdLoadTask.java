/*
 * Runnable that stores one ad request's url, name, path and type, and when run asks the activity
 * to load a native or a banner ad. The activity's adType decides which loader is called, and it is
 * read at run time, not at construction.
 */
package app.listeners;

import com.rallerel.documentscanner.scanpdf.Activities.AdBaseForActivity;

public final class AdLoadTask implements Runnable {
    public final AdBaseForActivity activity;
    public final String url;
    public final String name;
    public final String path;
    public final int type;

    public AdLoadTask(AdBaseForActivity activity, String url, String name, String path, int type) {
        this.activity = activity;
        this.url = url;
        this.name = name;
        this.path = path;
        this.type = type;
    }

    @Override
    public final void run() {
        AdBaseForActivity activity = this.activity;
        String url = this.url;
        String name = this.name;
        String path = this.path;
        int type = this.type;

        // Both branches make the same call, so only adType picks the loader: "native" calls
        // loadNativeAd and any other value calls loadBannerAd, each passing true and the
        // activity's current designId.
        if (type == 0) {
            if (activity.adType.equals("native")) {
                activity.loadNativeAd(url, name, path, true, activity.designId);
            } else {
                activity.loadBannerAd(url, name, path, true, activity.designId);
            }
        } else {
            if (activity.adType.equals("native")) {
                activity.loadNativeAd(url, name, path, true, activity.designId);
            } else {
                activity.loadBannerAd(url, name, path, true, activity.designId);
            }
        }
    }
}
