/*
 * Runs on the UI thread after an ad-status callback. StatusDispatcher posts it with types 0 to 3
 * and 5, and the type picks how target and extra are cast and what happens next. Most branches
 * open another screen and pass it extras: VideoPlayer gets a file path, and LinkVideoQty gets a
 * URL and a title. Type 4 dismisses a dialog, and any other type updates the web view's buttons
 * from a URL.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UiActionTask implements Runnable {
    public final Object target;
    public final Object extra;
    public final int type;

    public UiActionTask(Object target, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                LocalVideo.VideoAdapter.VideoClickListener source = (LocalVideo.VideoAdapter.VideoClickListener) target;
                String data = (String) extra;
                Objects.requireNonNull(source);
                Intent intent = new Intent(source.owner.activity, VideoPlayer.class);
                // VideoPlayer receives the path in filePath, type_ set to download and an empty
                // fileName.
                intent.putExtra("filePath", data);
                intent.putExtra("type_", "download");
                intent.putExtra("fileName", "");
                source.owner.activity.startActivity(intent);

            }
            case 1 -> {
                SocialMediaVidDownloader.LinkCheckCallback source = (SocialMediaVidDownloader.LinkCheckCallback) target;
                CopyOnWriteArrayList links = (CopyOnWriteArrayList) extra;
                Objects.requireNonNull(source);
                Intent intent = new Intent(source.activity, LinkVideoQty.class);
                intent.putExtra("d_url", source.activity.videoUrl);
                // The title is taken from the first link only, so an empty list throws
                // IndexOutOfBoundsException.
                intent.putExtra("d_title", ((Video_Link_Model.VideoUrlLinks) links.get(0)).getVideo_link_title_str());
                intent.putExtra("type_", "paste_link");
                // Request code 8845 identifies this launch when LinkVideoQty returns its result.
                source.activity.startActivityForResult(intent, 8845);
            }
            case 2 -> {
                SocialMediaVidDownloader.LinkCheckCallback source = (SocialMediaVidDownloader.LinkCheckCallback) target;
                ArrayList links = (ArrayList) extra;
                Objects.requireNonNull(source);
                Intent intent = new Intent(source.activity, LinkVideoQty.class);
                intent.putExtra("d_url", source.activity.videoUrl);
                intent.putExtra("d_title", ((Video_Link_Model.VideoUrlLinks) links.get(0)).getVideo_link_title_str());
                intent.putExtra("type_", "paste_link");
                source.activity.startActivityForResult(intent, 8845);
            }
            case 3 -> {
                DownloadFabClickListener source = (DownloadFabClickListener) target;
                String text = (String) extra;
                Objects.requireNonNull(source);
                Intent intent = new Intent(source.owner, LinkVideoQty.class);
                intent.putExtra("d_url", source.owner.currentPageUrl);
                intent.putExtra("d_title", text);
                // Here type_ is natural, not paste_link as in types 1 and 2, and the request code
                // is 1591 rather than 8845.
                intent.putExtra("type_", "natural");
                source.owner.startActivityForResult(intent, 1591);
            }
            case 4 -> {
                Progress source = (Progress) target;
                Dialog dialog = (Dialog) extra;
                // The dialog is touched only while its activity exists and is not finishing, and
                // it is dismissed only if it is still showing.
                if (source.getActivity() != null && !source.getActivity().isFinishing()) {
                    if (dialog.isShowing()) dialog.dismiss();
                }

            }
            case 5 -> {
                Progress source = (Progress) target;
                String data = (String) extra;
                if (source.getActivity() != null && !source.getActivity().isFinishing()) {
                    Intent intent = new Intent(source.getActivity(), VideoPlayer.class);
                    intent.putExtra("filePath", data);
                    intent.putExtra("type_", "download");
                    intent.putExtra("fileName", "");
                    // The launch goes through source, not its activity, with request code 5911.
                    source.startActivityForResult(intent, 5911);
                }
            }
            default -> {
                WebDataView source = (WebDataView) target;
                String url = (String) extra;
                Objects.requireNonNull(source);
                // about:blank shows the home button and hides reload. A URL starting with http
                // shows reload and is checked for downloads using the current tab's downloadReady
                // flag. Any other URL changes nothing.
                if (url.equals("about:blank")) {
                    source.homeButton.setVisibility(View.VISIBLE);
                    source.reloadButton.setVisibility(View.GONE);
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    source.reloadButton.setVisibility(View.VISIBLE);
                    source.checkUrlForDown(url, source.currentTab().downloadReady);

                }
            }
        }
    }
}
