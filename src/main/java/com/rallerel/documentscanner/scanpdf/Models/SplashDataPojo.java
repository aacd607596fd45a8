/*
 * Receives a JSON configuration response through Gson. Each field is bound to its JSON key by
 * @SerializedName, and the getters only read what Gson filled in, since the class has no setters
 * or constructor. The response carries ad unit ids, numeric switches and counters, a status code
 * with a message, a list of strings, and a list of per-screen entries. Each screen entry pairs a
 * screen name with one ScreenAds record of ad type, design id and placement position.
 */
package com.rallerel.documentscanner.scanpdf.Models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SplashDataPojo {

    @SerializedName("apikey_irnsrc")
    private String apikey_irnsrc;
    @SerializedName("banner_ad_id")
    private String banner_ad_id;
    @SerializedName("intro_ad_id")
    private String intro_ad_id;
    @SerializedName("native_ad_id")
    private String native_ad_id;
    @SerializedName("native_advance_ad_id")
    private String native_advance_ad_id;
    @SerializedName("app_open_ad_id")
    private String app_open_ad_id;
    @SerializedName("full_ad_id")
    private String full_ad_id;
    /**
     * Flags and counters are boxed Integer rather than int. A key missing from the JSON is
     * therefore left as null, and callers must check for null before unboxing.
     */
    @SerializedName("is_allow_irnsrc")
    private Integer is_allow_irnsrc;
    @SerializedName("loading_ad_milisec_delay")
    private Integer loading_ad_milisec_delay;
    @SerializedName("splash_ad_type")
    private Integer splash_ad_type;
    @SerializedName("is_increase_ad_count")
    private Integer is_increase_ad_count;
    @SerializedName("ad_starting_count")
    private Integer ad_starting_count;
    @SerializedName("ad_click_count")
    private Integer ad_click_count;
    @SerializedName("loading_ad_waiting_time")
    private Integer loading_ad_waiting_time;
    /**
     * Each element maps one object in the screen_data JSON array. If the array is absent, this
     * field stays null rather than empty.
     */
    @SerializedName("screen_data")
    private ArrayList<ScreenData> screen_data;
    @SerializedName("is_intro_ad")
    private Integer is_intro_ad;
    @SerializedName("splash_fail_intro_ad_id")
    private String splash_fail_intro_ad_id;
    @SerializedName("splash_fail_intro_ad_count")
    private Integer splash_fail_intro_ad_count;
    @SerializedName("msg_code")
    private Integer msg_code;
    @SerializedName("message")
    private String message;
    @SerializedName("is_allow_log")
    private Integer is_allow_log;
    @SerializedName("ads_pos_list")
    private List<String> ads_pos_list;
    public String getApikey_irnsrc() {
        return apikey_irnsrc;
    }
    public String getBanner_ad_id() {
        return banner_ad_id;
    }
    public String getIntro_ad_id() {
        return intro_ad_id;
    }
    public String getNative_ad_id() {
        return native_ad_id;
    }
    public String getNative_advance_ad_id() {
        return native_advance_ad_id;
    }
    public String getApp_open_ad_id() {
        return app_open_ad_id;
    }
    public String getFull_ad_id() {
        return full_ad_id;
    }
    public Integer getIs_allow_irnsrc() {
        return is_allow_irnsrc;
    }
    public Integer getLoading_ad_milisec_delay() {
        return loading_ad_milisec_delay;
    }
    public Integer getSplash_ad_type() {
        return splash_ad_type;
    }
    public Integer getIs_increase_ad_count() {
        return is_increase_ad_count;
    }
    public Integer getAd_starting_count() {
        return ad_starting_count;
    }
    public Integer getAd_click_count() {
        return ad_click_count;
    }
    public Integer getLoading_ad_waiting_time() {
        return loading_ad_waiting_time;
    }
    /**
     * Returns the live list that Gson built, so changes made through it change this object.
     */
    public ArrayList<ScreenData> getScreen_data() {
        return screen_data;
    }
    public Integer getIs_intro_ad() {
        return is_intro_ad;
    }
    public String getSplash_fail_intro_ad_id() {
        return splash_fail_intro_ad_id;
    }
    public Integer getSplash_fail_intro_ad_count() {
        return splash_fail_intro_ad_count;
    }
    public Integer getMsg_code() {
        return msg_code;
    }
    public String getMessage() {
        return message;
    }
    public Integer getIs_allow_log() {
        return is_allow_log;
    }
    public List<String> getAds_pos_list() {
        return ads_pos_list;
    }
    /**
     * This is an inner (non-static) class, so in Java each instance holds a reference to an
     * enclosing SplashDataPojo. Its fields are read-only here as well.
     */
    @Keep
    public class ScreenData {
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("screen_ads")
        private ScreenAds screenAds;
        public String getScreenName() {
            return screenName;
        }
        public ScreenAds getScreenAds() {
            return screenAds;
        }
    }
    /**
     * Reached through ScreenData.getScreenAds, with one object per screen entry. Any of its three
     * values may be null when its key is absent.
     */
    @Keep
    public class ScreenAds {
        @SerializedName("ad_type")
        private String adType;
        @SerializedName("design_id")
        private Integer designId;
        @SerializedName("placement_position")
        private String placementPosition;
        public String getAdType() {
            return adType;
        }
        public Integer getDesignId() {
            return designId;
        }
        public String getPlacementPosition() {
            return placementPosition;
        }
    }
}
