/*
 * Holds one page from browsing history. The id, title, url, visit time and image bytes come in
 * through the constructor, and only the title and url can be changed later through setters.
 */
package com.rallerel.documentscanner.scanpdf.Models;

import androidx.annotation.Keep;

@Keep
public class History_Model {
    private String titleStr,urlStr;
    private byte[] imgBytes;
    private Long visitedTime;
    private Integer id;
    public History_Model(Integer id, String title, String url, Long visitedTime, byte[] img){
        this.id=id;
        this.titleStr=title;
        this.urlStr=url;
        this.visitedTime=visitedTime;
        this.imgBytes=img;
    }
    public Integer getId() {
        return id;
    }

    /**
     * Hands back the same array the constructor received, so every caller shares it and any change
     * to it shows up here.
     */
    public byte[] getImgBytes() {
        return imgBytes;
    }
    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }
}
