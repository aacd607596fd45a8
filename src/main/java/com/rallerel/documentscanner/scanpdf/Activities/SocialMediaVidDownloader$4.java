package com.rallerel.documentscanner.scanpdf.Activities;

import com.rallerel.documentscanner.scanpdf.Interfaces.Videos_API;

/**
 * The link-check callback of SocialMediaVidDownloader; StatusDispatcher and UiActionTask reach the
 * screen through activity once the ad before the quality screen has finished.
 */
public abstract class SocialMediaVidDownloader$4 implements Videos_API {
    public final SocialMediaVidDownloader activity;

    public SocialMediaVidDownloader$4(SocialMediaVidDownloader activity) {
        this.activity = activity;
    }
}
