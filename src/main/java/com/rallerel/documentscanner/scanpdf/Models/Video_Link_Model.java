/*
 * Carries a list of video links parsed by Gson from the links_data array. Each link is a
 * VideoUrlLinks with its url, title, image, size, dimensions, format, headers and cookie, plus
 * local-only flags for whether it is a local video and whether it is selected. Several getters
 * normalise what they return. Headers and the two dimensions turn null into an empty string or 0
 * and store that result. The url, image and title go through Utils helpers on every read. The
 * width and height setters ignore null, so once set, a dimension cannot be cleared through them.
 */
package com.rallerel.documentscanner.scanpdf.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.util.List;

public class Video_Link_Model {
    @SerializedName("links_data")
    private List<VideoUrlLinks> linksList = null;
    public List<VideoUrlLinks> getLinksLists() {
        return linksList;
    }
    @Keep
    public static class VideoUrlLinks {
        /**
         * The initial values of false and empty string hold for objects built through the implicit
         * no-argument constructor.
         */
        @SerializedName("is_local_video")
        private boolean is_local_video = false;
        @SerializedName("is_selected")
        private boolean is_video_selected_bool = false;
        @SerializedName("n_headers")
        private String videoHeadersStr;
        @SerializedName("n_cookie")
        private String video_cookie_str;
        @SerializedName("n_link_height")
        private Integer video_link_height_int;
        @SerializedName("n_link_width")
        private Integer video_link_width_int;
        @SerializedName("local_size")
        private String local_file_size_str = "";
        @SerializedName("local_quality")
        private String local_file_quality_str = "";
        @SerializedName("n_link_extension")
        private String video_link_extension_str;
        @SerializedName("n_link_format")
        private String video_link_format_str;
        @SerializedName("n_link_image")
        private String video_link_image_str;
        /**
         * This is a primitive long, so a missing n_link_size reads as 0 rather than null.
         */
        @SerializedName("n_link_size")
        private long video_link_size_long;
        @SerializedName("n_link_title")
        private String video_link_title_str;
        @SerializedName("n_link_url")
        private String video_link_url_str;
        /**
         * Replaces a null value with an empty string on first read and keeps it. After that the
         * field stays non-null until setVideoHeadersStr(null) is called.
         */
        public String getVideoHeadersStr() {
            if (videoHeadersStr == null) {
                videoHeadersStr = "";
            }
            return videoHeadersStr;
        }

        public String getVideo_cookie_str() {
            return video_cookie_str;
        }

        /**
         * Follows the same null-to-0 rule as the width. The 0 is stored, so the field stays
         * non-null after the first read.
         */
        public Integer getVideo_link_height_int() {
            if (video_link_height_int == null) {
                video_link_height_int = 0;
            }
            return video_link_height_int;
        }

        public Integer getVideo_link_width_int() {
            if (video_link_width_int == null) {
                video_link_width_int = 0;
            }
            return video_link_width_int;
        }

        public String getLocal_file_quality_str() {
            return local_file_quality_str;
        }

        public String getLocal_file_size_str() {
            return local_file_size_str;
        }

        public boolean isIs_local_video() {
            return is_local_video;
        }
        public boolean isIs_video_selected_bool() {
            return is_video_selected_bool;
        }

        public String getVideo_link_extension_str() {
            return video_link_extension_str;
        }
        public String getVideo_link_format_str() {
            return video_link_format_str;
        }
        /**
         * The stored image string is kept as given, and Utils.fixURLStr is applied on each read
         * rather than when the value is stored.
         */
        public String getVideo_link_image_str() {
            return Utils.fixURLStr(video_link_image_str);
        }

        public long getVideo_link_size_long() {
            return video_link_size_long;
        }
        /**
         * The title goes through Utils.VerifyTitleStr both here and in the setter. A title set
         * through setVideo_link_title_str is therefore processed twice, while one filled by Gson
         * is processed only here.
         */
        public String getVideo_link_title_str() {
            return Utils.VerifyTitleStr(video_link_title_str);
        }

        public String getVideo_link_url_str() {
            return Utils.fixURLStr(video_link_url_str);
        }

        public void setIs_local_video(boolean is_local_video) {
            this.is_local_video = is_local_video;
        }
        public void setIs_video_selected_bool(boolean is_video_selected_bool) {
            this.is_video_selected_bool = is_video_selected_bool;
        }

        public void setLocal_file_quality_str(String local_file_quality_str) {
            this.local_file_quality_str = local_file_quality_str;
        }
        public void setLocal_file_size_str(String local_file_size_str) {
            this.local_file_size_str = local_file_size_str;
        }

        public void setVideoHeadersStr(String videoHeadersStr) {
            this.videoHeadersStr = videoHeadersStr;
        }

        public void setVideo_cookie_str(String video_cookie_str) {
            this.video_cookie_str = video_cookie_str;
        }
        public void setVideo_link_extension_str(String video_link_extension_str) {
            this.video_link_extension_str = video_link_extension_str;
        }

        public void setVideo_link_format_str(String video_link_format_str) {
            this.video_link_format_str = video_link_format_str;
        }

        /**
         * A null argument is ignored and keeps the old height. To reset the height, pass 0.
         */
        public void setVideo_link_height_int(Integer video_link_height_int) {
            if (video_link_height_int != null) {
                this.video_link_height_int = video_link_height_int;
            }
        }

        public void setVideo_link_image_str(String video_link_image_str) {
            this.video_link_image_str = video_link_image_str;
        }

        public void setVideo_link_size_long(long video_link_size_long) {
            this.video_link_size_long = video_link_size_long;
        }
        public void setVideo_link_title_str(String video_link_title_str) {
            this.video_link_title_str = Utils.VerifyTitleStr(video_link_title_str);
        }
        /**
         * Stores the url unchanged; the fixing happens in getVideo_link_url_str.
         */
        public void setVideo_link_url_str(String video_link_url_str) {
            this.video_link_url_str = video_link_url_str;
        }

        public void setVideo_link_width_int(Integer video_link_width_int) {
            if (video_link_width_int != null) {
                this.video_link_width_int = video_link_width_int;
            }
        }
    }
}
