package com.rallerel.documentscanner.scanpdf.Activities;

import com.gun0912.tedpermission.PermissionListener;

/**
 * The storage-permission listener of LinkVideoQty; ActivityNavigationTask case 4 starts the
 * download on owner once permission is granted.
 */
public abstract class LinkVideoQty$2 implements PermissionListener {
    public final LinkVideoQty owner;

    public LinkVideoQty$2(LinkVideoQty owner) {
        this.owner = owner;
    }
}
