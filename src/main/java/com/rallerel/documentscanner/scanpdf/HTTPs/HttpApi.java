/*
 * Declares Retrofit endpoints: plain-text GETs to any URL, optionally with a Cookie or User-Agent
 * header, and form-encoded POSTs for configuration, usage logs and video link lookup, resolved
 * against the base URL.
 */
package com.rallerel.documentscanner.scanpdf.HTTPs;

import com.rallerel.documentscanner.scanpdf.Models.SplashDataPojo;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HttpApi
{
    @GET
    Call<String> fetchurlData(@Url String url);
    @GET
    Call<String> fetchurlData(@retrofit2.http.Header("Cookie") String cookie,
                              @Url String urls);
    @GET
    Call<String> fetchurlDataZ(@Header("User-Agent") String userAgent, @Url String urls);
    /**
     * Sends version, install time, ad click and impression counts, install package, campaign and
     * session as form fields.
     */
    @FormUrlEncoded
    @POST("home/spldatav2")
    Call<SplashDataPojo> Get_Config(@Field("vercode") String vercode, @Field("install_time") long installTime, @Field("ad_click_count") int adClickCount, @Field("ad_imp_count") int adImpCount, @Field("install_pkg") String installPkg, @Field("install_campaign") String installCampaign, @Field("app_session") int appSession);
    @FormUrlEncoded
    @POST("cnt")
    Call<String> sendLogs(@Field("ap_package") String packageName, @Field("ap_screen_name") String sName, @Field("ad_type") String sAdType, @Field("user_session") int sessionId);
    @FormUrlEncoded
    @POST("home/meddata")
    Call<Video_Link_Model> Get_Video_Links(@Field("vercode") String vercode, @Field("urldata") String pageUrl);
}
