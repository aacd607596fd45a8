package com.rallerel.documentscanner.scanpdf.Activities;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataListener;

/**
 * The download listener of LinkVideoQty; ListenerDispatcher case 4 and ActivityNavigationTask case
 * 5 open the progress screen from owner once the ad after the first progress has finished.
 */
public class LinkVideoQty$5 extends DownloadDataListener {
    public final LinkVideoQty owner;

    public LinkVideoQty$5(LinkVideoQty owner) {
        super(owner);
        this.owner = owner;
    }
}
