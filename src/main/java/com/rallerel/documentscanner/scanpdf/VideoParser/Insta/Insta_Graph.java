package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Maps the "graphql" object. The "user" key is read into the public insUsr field, which
 * getUser_media returns.
 */
public class Insta_Graph implements Serializable {

    @SerializedName("shortcode_media")
    private Insta_ShortMedia shortcode_media;

    @SerializedName("user")
    public Insta_User insUsr;

    public Insta_ShortMedia getShortcode_media() {
        return shortcode_media;
    }

    public Insta_User getUser_media() {
        return insUsr;
    }

    public void setShortcode_media(Insta_ShortMedia shortcode_media) {
        this.shortcode_media = shortcode_media;
    }
}
