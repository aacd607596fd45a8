/*
 * Holds one entry of a JSON "display_resources" array as Gson reads it. @SerializedName maps the
 * keys config_height, config_width and src onto fields with other names. Keys that are absent
 * leave the ints at 0 and src null. Lists of these appear in both Insta_Node and Insta_ShortMedia.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Insta_DisRes implements Serializable {

    /**
     * Stays 0 when the key is missing, because Gson does not fail on absent keys.
     */
    @SerializedName("config_height")
    private int config_height_int;

    @SerializedName("config_width")
    private int config_width_int;

    @SerializedName("src")
    private String srcStr;


    public int getConfig_height_int() {
        return config_height_int;
    }

    public int getConfig_width_int() {
        return config_width_int;
    }

    public String getSrcStr() {
        return srcStr;
    }

    public void setConfig_height_int(int config_height_int) {
        this.config_height_int = config_height_int;
    }

    public void setConfig_width_int(int config_width_int) {
        this.config_width_int = config_width_int;
    }

    public void setSrcStr(String srcStr) {
        this.srcStr = srcStr;
    }
}
