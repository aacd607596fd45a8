/*
 * Gson target for the "shortcode_media" object of Insta_Graph, describing one media item. It holds
 * the is_video flag, the video and display URLs, a display_resources list of Insta_DisRes sizes, a
 * thumbnail, an accessibility caption and a title. Child items, when the JSON has any, are read
 * from edge_sidecar_to_children as an Insta_EdgeChild. Each of its edges wraps an Insta_Node
 * carrying the same flag, URL and size keys as this class.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Insta_ShortMedia implements Serializable {

    /**
     * False when the key is missing, because Gson leaves the primitive default, so the item then
     * reads as not a video.
     */
    @SerializedName("is_video")
    private boolean is_video_bool;

    @SerializedName("display_resources")
    private List<Insta_DisRes> display_resources_list;

    @SerializedName("video_url")
    private String video_url_str;

    @SerializedName("display_url")
    private String display_url_str;

    @SerializedName("thumbnail_src")
    private String thumbnail_src_str;


    /**
     * Null when the JSON has no "edge_sidecar_to_children" key, so check it before calling
     * getEdges on the result.
     */
    @SerializedName("edge_sidecar_to_children")
    private Insta_EdgeChild edge_sidecar_to_children;

    /**
     * Null unless the JSON carries this key; no other field depends on it.
     */
    @SerializedName("accessibility_caption")
    private String accessibility_caption_str;


    @SerializedName("title")
    private String title_str;

    public String getAccessibility_caption_str() {
        return accessibility_caption_str;
    }

    public List<Insta_DisRes> getDisplay_resources_list() {
        return display_resources_list;
    }

    public String getDisplay_url_str() {
        return display_url_str;
    }

    public Insta_EdgeChild getEdge_sidecar_to_children() {
        return edge_sidecar_to_children;
    }

    public String getThumbnail_src_str() {
        return thumbnail_src_str;
    }

    public String getTitle_str() {
        return title_str;
    }

    public String getVideo_url_str() {
        return video_url_str;
    }

    public boolean isIs_video_bool() {
        return is_video_bool;
    }

    public void setAccessibility_caption_str(String accessibility_caption_str) {
        this.accessibility_caption_str = accessibility_caption_str;
    }

    public void setDisplay_resources_list(List<Insta_DisRes> display_resources_list) {
        this.display_resources_list = display_resources_list;
    }

    public void setDisplay_url_str(String display_url_str) {
        this.display_url_str = display_url_str;
    }

    public void setEdge_sidecar_to_children(Insta_EdgeChild edge_sidecar_to_children) {
        this.edge_sidecar_to_children = edge_sidecar_to_children;
    }

    public void setIs_video_bool(boolean is_video_bool) {
        this.is_video_bool = is_video_bool;
    }

    public void setThumbnail_src_str(String thumbnail_src_str) {
        this.thumbnail_src_str = thumbnail_src_str;
    }

    public void setTitle_str(String title_str) {
        this.title_str = title_str;
    }

    public void setVideo_url_str(String video_url_str) {
        this.video_url_str = video_url_str;
    }
}
