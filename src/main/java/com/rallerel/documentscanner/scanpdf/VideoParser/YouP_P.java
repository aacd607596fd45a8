/*
 * Finds the page_params.video.mediaDefinition array assignment in page text, parses its entries as
 * JSON objects and makes one mp4 link per entry with a non-empty videoUrl, titled with the
 * constructor title plus that entry's quality. The list, empty if the text is empty or the
 * assignment is absent, goes to the listener cast to ParsedLinksHandler.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser;

import android.text.TextUtils;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;

import callback.ParsedLinksHandler;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class YouP_P {

    public final String title;
    public final Default_Parse listener;

    public YouP_P(Default_Parse link, String title_str) {
        this.title = title_str;
        this.listener = link;
    }

    public final void findStrLinks(String string) {
        ArrayList<Video_Link_Model.VideoUrlLinks> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(string)) {

                // The lazy group ends at the first "];", so the captured text is the array body
                // without its brackets.
                Pattern pat = Pattern.compile("page_params.video.mediaDefinition\\s+=\\s+\\[(.*?)\\];");
                Matcher m = pat.matcher(string);
                if (m.find()) {
                    // Brackets are added back so the body parses as a JSON array.
                    JSONArray jsonArray = new JSONArray("[" + m.group(1) + "]");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject job = jsonArray.optJSONObject(j);
                        Video_Link_Model.VideoUrlLinks onlineVideoModel = new Video_Link_Model.VideoUrlLinks();
                        // Entries that are not objects, or have no videoUrl or an empty one, are
                        // skipped.
                        if (job != null && !job.optString("videoUrl").isEmpty()) {
                            onlineVideoModel.setVideo_link_url_str(job.optString("videoUrl"));
                            onlineVideoModel.setVideo_link_format_str(job.optString("quality"));
                            onlineVideoModel.setVideo_link_extension_str("mp4");
                            // For title "clip" and quality "720" this gives "clip_720", and a
                            // missing quality gives "clip_".
                            onlineVideoModel.setVideo_link_title_str(title + "_" + onlineVideoModel.getVideo_link_format_str());
                            list.add(onlineVideoModel);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Throwable is caught, so errors as well as exceptions end here.
            th.printStackTrace();
        }
        // Errors above are only logged, and the listener still receives whatever links were
        // parsed before the failure.
        if (listener != null) {
            ((ParsedLinksHandler) listener).onLinksParsed(list);
        }
    }
}
