/*
 * Holds one bookmarked page as a plain value object. The id, title, url, visit time and image
 * bytes are set through the constructor, and only the title and url can be changed afterwards.
 */
package com.rallerel.documentscanner.scanpdf.Models;

import androidx.annotation.Keep;

@Keep
public class Bookmark_Model {
    private String title,url;
    private byte[] imgBytes;
    private Long visitedTime;
    private Integer id;
    public Bookmark_Model(Integer id, String title, String url, Long visitedTime, byte[] img){
        this.id=id;
        this.title=title;
        this.url=url;
        this.visitedTime=visitedTime;
        this.imgBytes=img;
    }
    public Integer getId() {
        return id;
    }

    /**
     * Returns the stored array itself, not a copy, so any edit a caller makes to it shows up in
     * this model.
     */
    public byte[] getImgBytes() {
        return imgBytes;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String titleStr) {
        this.title = titleStr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String urlStr) {
        this.url = urlStr;
    }
}
