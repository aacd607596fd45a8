/*
 * Gson target for the "node" object inside each sidecar edge, describing one child media item. It
 * holds the is_video flag, video_url, display_url and a display_resources list of Insta_DisRes
 * sizes. These four keys match the same-named ones in Insta_ShortMedia, but the thumbnail,
 * caption, title and children keys are left out.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Insta_Node implements Serializable {

    /**
     * Gson keeps the primitive default when "is_video" is absent, so such a node reports false
     * from isIs_video_bool.
     */
    @SerializedName("is_video")
    private boolean is_video_bool;

    @SerializedName("display_resources")
    private List<Insta_DisRes> display_resources_list;

    /**
     * Null when the JSON lacks "video_url", which is also the case for any node whose key is
     * missing.
     */
    @SerializedName("video_url")
    private String video_url_str;

    @SerializedName("display_url")
    private String display_url_str;

    public List<Insta_DisRes> getDisplay_resources_list() {
        return display_resources_list;
    }

    public String getDisplay_url_str() {
        return display_url_str;
    }

    public String getVideo_url_str() {
        return video_url_str;
    }

    public boolean isIs_video_bool() {
        return is_video_bool;
    }

    public void setDisplay_resources_list(List<Insta_DisRes> display_resources_list) {
        this.display_resources_list = display_resources_list;
    }

    public void setDisplay_url_str(String display_url_str) {
        this.display_url_str = display_url_str;
    }

    public void setIs_video_bool(boolean is_video_bool) {
        this.is_video_bool = is_video_bool;
    }

    public void setVideo_url_str(String video_url_str) {
        this.video_url_str = video_url_str;
    }
}
