/*
 * Scrapes an HTML page for download links: a regex helper pulls the og:image and og:title meta
 * values and a JSON object of mp4 sources, and each quality in that object becomes one link. When
 * the sources yield no variants, a lone mp4File value is used instead. Every link carries a JSON
 * header string holding the Referer passed to the constructor. The resulting list, empty when the
 * page is empty or nothing matches, goes to the listener cast to ParsedLinksHandler.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser;

import android.text.TextUtils;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;

import callback.ParsedLinksHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Xhms_P {

    public String title;
    public String referer;
    public final Default_Parse listener;

    public Xhms_P(Default_Parse link, String title_str, String referer_str) {
        this.title = title_str;
        this.referer = referer_str;
        this.listener = link;
    }

    /**
     * Returns capture group 1 of the first match, or null when nothing matches; the pattern is
     * compiled on each call and must contain at least one group.
     */
    public final String matchGroup(String patternString, String content) {
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }


    public final void findVideoLinks(String string) {
        ArrayList<Video_Link_Model.VideoUrlLinks> list = new ArrayList();
        Video_Link_Model.VideoUrlLinks link;
        try {
            if (!TextUtils.isEmpty(string)) {
                String image = matchGroup("og:image\" content=\"(.*?)\"", string);

                String titleTemp = matchGroup("og:title\" content=\"(.*?)\"", string);

                // The character class stops the capture at the first brace, so only a flat object
                // such as {"480p":"u1","720p":"u2"} is taken.
                String sourcesMatch = matchGroup("sources\":\\{\"mp4\":(\\{[^\\{\\}]*\\})", string);
                boolean variant = false;

                if (sourcesMatch != null && !TextUtils.isEmpty(sourcesMatch)) {

                    // Holds only the Referer header, and its string form is stored on each link.
                    JSONObject videoHeaders = new JSONObject();
                    videoHeaders.put("Referer", referer);
                    JSONObject sources = new JSONObject(sourcesMatch);

                    // A map with a single entry counts as no variants and falls through to the
                    // mp4File lookup below, unless the page has no usable mp4File.
                    if (sources.length() > 1 || TextUtils.isEmpty(matchGroup("mp4File\":\"(.*?)\"", string))) {

                        Iterator<String> keys = sources.keys();
                        while (keys.hasNext()) {
                            // Each key is a quality label stored as the link's quality, and its
                            // value is the URL; for the two-entry example above this makes two
                            // links labelled 480p and 720p.
                            String key = keys.next();
                            String url = sources.getString(key);

                            link = new Video_Link_Model.VideoUrlLinks();
                            link.setVideo_link_url_str(url);
                            link.setVideo_link_extension_str("mp4");

                            // The page's og:title wins over the constructor title whenever it is
                            // present and non-empty.
                            if (titleTemp == null
                                    || titleTemp.isEmpty()) {
                                link.setVideo_link_title_str(title);
                            } else {
                                link.setVideo_link_title_str(titleTemp);
                            }
                            link.setVideo_link_image_str(image);
                            link.setLocal_file_quality_str(key);
                            link.setVideoHeadersStr(videoHeaders.toString());

                            list.add(link);
                        }
                        variant = true;
                    }
                }


                // Fall back to the single mp4 file when no quality variants were found
                if (!variant) {
                    String singleVideo = matchGroup("mp4File\":\"(.*?)\"", string);

                    if (singleVideo != null && !TextUtils.isEmpty(singleVideo)) {
                        // This single link gets no quality label; for example, sources
                        // {"480p":"a"} plus mp4File "b" ends here with one link to b.
                        Video_Link_Model.VideoUrlLinks link2 = new Video_Link_Model.VideoUrlLinks();

                        JSONObject videoHeaders = new JSONObject();
                        videoHeaders.put("Referer", referer);

                        link2.setVideo_link_url_str(singleVideo);
                        link2.setVideo_link_extension_str("mp4");
                        if (titleTemp == null
                                || titleTemp.isEmpty()) {
                            link2.setVideo_link_title_str(title);
                        } else {
                            link2.setVideo_link_title_str(titleTemp);
                        }
                        link2.setVideo_link_image_str(image);
                        link2.setVideoHeadersStr(videoHeaders.toString());
                        list.add(link2);
                    }
                }

            }
        } catch (Exception e) {
            // Failures are only logged, and the listener still gets the links added so far.
            e.printStackTrace();
        }
        if (listener != null) {
            ((ParsedLinksHandler) listener).onLinksParsed(list);
        }

    }
}
