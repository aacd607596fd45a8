/*
 * One status file: its name, URI string and type ("image" or "video" when LoadStatusTask builds
 * it). Serializable so that lists of it fit in fragment argument Bundles.
 */
package com.rallerel.documentscanner.scanpdf.whatsappdata;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WaWabModel implements Serializable {
    public String fileName;
    public String fileUri,type;

    public WaWabModel(String fileName, String fileUri,String type) {
        this.fileName = fileName;
        this.fileUri = fileUri;
        this.type=type;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

}
